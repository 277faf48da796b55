/*
 * Passes every BookAttr in the collection to the service DAO's createOrUpdate, in iteration order,
 * and returns null; unlike the insert task, no existing list is checked first.
 */
package unnamed;

import com.norbera.voa.model.BookAttr;
import com.norbera.voa.service.BookAttrService;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Callable;

public final class BookAttrSaveTask implements Callable<Object>
{
	final BookAttrService service;
	
	private final Collection attrs;
	
	public BookAttrSaveTask(BookAttrService service, Collection attrs)
	{
		this.service = service;
		this.attrs = attrs;
	}
	
	@Override
	public Object call() throws SQLException
	{
		
		BookAttr attr;
		for (Iterator iterator = attrs.iterator(); iterator.hasNext();)
		{
			attr = (BookAttr) iterator.next();
			// The DAO is fetched from the service on every pass.
			BookAttrService.getBookAttrDao(service).createOrUpdate(attr);
		}
		
		return null;
	}
}
