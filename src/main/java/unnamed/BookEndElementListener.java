package unnamed;

import android.sax.EndElementListener;

import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Config;
import com.norbera.voa.service.CatalogService;

import java.util.ArrayList;

/**
 * Adds a snapshot of the finished book to the current catalog's books, and a book attribute for
 * it: subscribed when the book is visible by default, with the last link read as its source.
 */
public final class BookEndElementListener implements EndElementListener
{
	final CatalogService service;
	private final Book book;
	private final ArrayList titles;
	private final BookAttr bookAttr;
	private final ArrayList<BookAttr> bookAttrList;

	public BookEndElementListener(CatalogService service, Book book, ArrayList titles, BookAttr bookAttr,
			ArrayList<BookAttr> bookAttrList)
	{
		this.service = service;
		this.book = book;
		this.titles = titles;
		this.bookAttr = bookAttr;
		this.bookAttrList = bookAttrList;
	}

	@Override
	public final void end()
	{
		Book snapshot = book.clone();
		titles.add(snapshot);

		bookAttr.setBook(snapshot);
		bookAttr.setTitle(snapshot.getTitle());
		bookAttr.setType(snapshot.getType());
		bookAttr.setSort(snapshot.getSort());
		bookAttr.setVisibility(snapshot.isVisibility());
		bookAttr.setOfflineDownload(false);
		bookAttr.setOfflineDownloadSize(Config.OFFLINE_DOWNLOAD_SIZE);
		bookAttrList.add(bookAttr.clone());
		bookAttr.setLink(null);
	}
}
