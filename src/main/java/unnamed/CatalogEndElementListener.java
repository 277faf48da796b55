package unnamed;

import android.sax.EndElementListener;

import com.norbera.voa.model.Book;
import com.norbera.voa.model.Catalog;
import com.norbera.voa.service.CatalogService;

import java.util.ArrayList;

/**
 * Adds a snapshot of the finished catalog, holding the books read inside it, to the result list,
 * and empties the book list for the next catalog.
 */
public final class CatalogEndElementListener implements EndElementListener
{
	final CatalogService service;
	private final Catalog catalog;
	private final ArrayList titles;
	private final ArrayList<Catalog> catalogList;

	public CatalogEndElementListener(CatalogService service, Catalog catalog, ArrayList titles,
			ArrayList<Catalog> catalogList)
	{
		this.service = service;
		this.catalog = catalog;
		this.titles = titles;
		this.catalogList = catalogList;
	}

	@Override
	public final void end()
	{
		Catalog snapshot = catalog.clone();
		ArrayList<Book> books = new ArrayList<Book>(titles);
		for (Book book : books)
		{
			book.setCatalog(snapshot);
		}
		snapshot.setBookList(books);
		catalogList.add(snapshot);
		titles.clear();
	}
}
