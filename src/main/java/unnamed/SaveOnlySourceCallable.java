package unnamed;

import com.norbera.voa.model.Source;
import com.norbera.voa.service.SourceService;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Inserts only the sources whose link is not stored yet, so a catalog update adds no duplicates.
 */
public final class SaveOnlySourceCallable implements Callable<Object>
{
	final SourceService service;

	private final Collection datas;
	private final List allSources;

	public SaveOnlySourceCallable(SourceService service, Collection datas, List allSources)
	{
		this.service = service;
		this.datas = datas;
		this.allSources = allSources;
	}

	@Override
	public Object call() throws SQLException
	{
		for (Object data : datas)
		{
			Source source = (Source) data;
			if (!SourceService.containsLink(source, allSources))
			{
				SourceService.getDao(service).create(source);
			}
		}

		return null;
	}
}
