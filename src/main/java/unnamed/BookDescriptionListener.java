/*
 * SAX end-of-text callback that copies the element's body text into the description of the Book
 * instance given at construction.
 */
package unnamed;

import android.sax.EndTextElementListener;

import com.norbera.voa.model.Book;
import com.norbera.voa.service.CatalogService;

/**
 * Book Description
 *
 */
public final class BookDescriptionListener implements EndTextElementListener
{
	final CatalogService service;
	private final Book book;
	
	public BookDescriptionListener(CatalogService service, Book book)
	{
		this.service = service;
		this.book = book;
	}

	@Override
	public final void end(String body) 
	{
		book.setDescription(body);
	}	
}
