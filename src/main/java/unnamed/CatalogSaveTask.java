/*
 * Walks the catalog list and passes each Catalog to the service DAO's createOrUpdate, returning
 * null after the last one.
 */
package unnamed;

import com.norbera.voa.model.Catalog;
import com.norbera.voa.service.CatalogService;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class CatalogSaveTask implements Callable<Object>
{
	final CatalogService service;
	
	private final List catalogs;
	
	public CatalogSaveTask(CatalogService service, List catalogs)
	{
		this.service = service;
		this.catalogs = catalogs;
	}
	
	@Override
	public Object call() throws SQLException
	{
		Catalog catalog;
		for (Iterator iterator = catalogs.iterator(); iterator.hasNext();)
		{
			catalog = (Catalog) iterator.next();
			// An SQLException here ends the loop and propagates out of call().
			CatalogService.getCatalogDao(service).createOrUpdate(catalog);
		}
		
		return null;
	}
}
