/*
 * On an element's start, reads its type attribute as an integer and sets that value on both the
 * catalog and the book.
 */
package unnamed;

import android.sax.StartElementListener;

import com.norbera.voa.model.Book;
import com.norbera.voa.model.Catalog;
import com.norbera.voa.service.CatalogService;

import org.xml.sax.Attributes;

public final class BookTypeStartListener implements StartElementListener
{
	final CatalogService service;
	private final Catalog catalog;
	private final Book book;
	
	public BookTypeStartListener(CatalogService service, Catalog catalog, Book book)
	{
		this.service = service;
		this.catalog = catalog;
		this.book = book;
	}
	
	@Override
	public final void start(Attributes attributes) 
	{
		// A missing or non-numeric type throws NumberFormatException, so neither object is
		// updated.
		Integer type = Integer.parseInt(attributes.getValue("type"));
		catalog.setType(type);
		book.setType(type);
	}	
}
