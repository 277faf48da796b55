package unnamed;

import android.sax.StartElementListener;

import com.norbera.voa.model.Book;
import com.norbera.voa.service.CatalogService;

import org.xml.sax.Attributes;

/**
 * Reads id, sort and visibility attributes into the book and clears the values of the previous
 * book, so a book missing a child element does not inherit them.
 */
public final class BookStartElementListener implements StartElementListener
{
	final CatalogService service;
	private final Book book;

	public BookStartElementListener(CatalogService service, Book book)
	{
		this.service = service;
		this.book = book;
	}

	@Override
	public final void start(Attributes attributes)
	{
		book.setId(Integer.parseInt(attributes.getValue("id")));
		book.setSort(Integer.parseInt(attributes.getValue("sort")));
		book.setVisibility(Boolean.parseBoolean(attributes.getValue("visibility")));

		book.setTitle(null);
		book.setSubTitle(null);
		book.setDescription(null);
		book.setCoverImageName(null);
		book.setWeekyCount(0);
	}
}
