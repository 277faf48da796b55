/*
 * SAX end-of-text callback that parses the body text as an integer and stores it as the Book's
 * weekly count.
 */
package unnamed;

import android.sax.EndTextElementListener;

import com.norbera.voa.model.Book;
import com.norbera.voa.service.CatalogService;

/**
 * Book Weekly Count
 *
 */
public final class BookWeeklyCountListener implements EndTextElementListener
{
	final CatalogService service;
	private final Book book;
	
	public BookWeeklyCountListener(CatalogService service, Book book)
	{
		this.service = service;
		this.book = book;
	}

	@Override
	public final void end(String body) 
	{
		// Non-numeric text throws NumberFormatException.
		book.setWeekyCount(Integer.parseInt(body));
	}	
}
