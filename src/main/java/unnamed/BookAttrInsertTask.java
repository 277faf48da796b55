/*
 * Inserts each BookAttr from the collection through the service's DAO, but only when
 * BookAttrService.containsBook reports it is absent from the existing list, then returns null.
 */
package unnamed;

import com.norbera.voa.model.BookAttr;
import com.norbera.voa.service.BookAttrService;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class BookAttrInsertTask implements Callable<Object>
{
	final BookAttrService service;
	
	private final Collection attrs;
	private final List existing;
	
	public BookAttrInsertTask(BookAttrService service, Collection attrs, List existing)
	{
		this.service = service;
		this.attrs = attrs;
		this.existing = existing;
	}
	
	@Override
	public Object call() throws SQLException
	{		
		BookAttr attr;
		for (Iterator iterator = attrs.iterator(); iterator.hasNext();)
		{
			// The collection is raw, so an element that is not a BookAttr throws
			// ClassCastException here and stops the loop.
			attr = (BookAttr) iterator.next();
			
			if (!BookAttrService.containsBook(attr, existing)) 
			{
				// An SQLException from create ends the loop and propagates out of call().
				BookAttrService.getBookAttrDao(service).create(attr);
			}				
		}
		
		return null;
	}
}
