/*
 * SAX end-of-text callback that copies the element's body text into the subtitle of the Book
 * instance given at construction.
 */
package unnamed;

import android.sax.EndTextElementListener;

import com.norbera.voa.model.Book;
import com.norbera.voa.service.CatalogService;

/**
 * Book Sub Title
 *
 */
public final class BookSubTitleListener implements EndTextElementListener
{
	final CatalogService service;
	private final Book book;
	
	public BookSubTitleListener(CatalogService service, Book book)
	{
		this.service = service;
		this.book = book;
	}

	@Override
	public final void end(String body) 
	{
		book.setSubTitle(body);
	}	
}
