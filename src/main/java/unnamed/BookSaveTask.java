/*
 * Walks the book collection and passes each Book to the service DAO's createOrUpdate, returning
 * null once every element is processed.
 */
package unnamed;

import com.norbera.voa.model.Book;
import com.norbera.voa.service.BookService;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Callable;

public final class BookSaveTask implements Callable<Object>
{
	final BookService service;
	
	private final Collection books;
	
	public BookSaveTask(BookService service, Collection books)
	{
		this.service = service;
		this.books = books;
	}
	
	@Override
	public Object call() throws SQLException
	{
		for (Iterator iterator = books.iterator(); iterator.hasNext();)
		{
			// The collection is raw, so a non-Book element throws ClassCastException.
			Book book = (Book) iterator.next();
			BookService.getBookDao(service).createOrUpdate(book);
		}

		return null;
	}
}
