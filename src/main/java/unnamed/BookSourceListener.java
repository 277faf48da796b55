/*
 * On the end of a source element, sets the body text as the link on both the attribute and the
 * held Source. It then gives the Source a clone of the current Book and appends a clone of that
 * Source to the shared sources list, so each such element adds one entry.
 */
package unnamed;

import android.sax.EndTextElementListener;

import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Source;
import com.norbera.voa.service.CatalogService;

import java.util.ArrayList;

public final class BookSourceListener implements EndTextElementListener
{
	final CatalogService service;
	private final BookAttr attr;
	private final Source source;
	private final Book book;
	private final ArrayList sources;
	
	public BookSourceListener(CatalogService service, BookAttr attr, Source source, Book book, ArrayList sources)
	{
		this.service = service;
		this.attr = attr;
		this.source = source;
		this.book = book;
		this.sources = sources;
	}

	@Override
	public final void end(String body) 
	{
		attr.setLink(body);
		
		source.setBook(book.clone());
		source.setLink(body);
		sources.add(source.clone());
	}	
}
