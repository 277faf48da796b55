/*
 * Walks datas and writes each Source through the service's DAO with createOrUpdate, so a stored
 * source is updated rather than duplicated.
 */
package unnamed;

import com.norbera.voa.model.Source;
import com.norbera.voa.service.SourceService;

import java.sql.SQLException;
import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * Inserts or updates every source in order; elements must be Source instances.
 */
public final class SaveSourceCallable implements Callable<Object>
{
	final SourceService service;

	private final Collection datas;

	public SaveSourceCallable(SourceService service, Collection datas)
	{
		this.service = service;
		this.datas = datas;
	}

	@Override
	public Object call() throws SQLException
	{
		for (Object data : datas)
		{
			// An element that is not a Source throws ClassCastException here and ends the loop at
			// that element.
			SourceService.getDao(service).createOrUpdate((Source) data);
		}

		return null;
	}
}
