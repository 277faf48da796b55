/*
 * SAX end-of-text callback that converts the body text with DateUtil.parseDateLong and stores the
 * result as the catalog's last build date.
 */
package unnamed;

import android.sax.EndTextElementListener;

import com.norbera.voa.model.Catalog;
import com.norbera.voa.service.CatalogService;
import com.norbera.voa.util.DateUtil;

public final class CatalogLastBuildDateListener implements EndTextElementListener
{
	final CatalogService service;
	private final Catalog catalog;
	
	public CatalogLastBuildDateListener(CatalogService service, Catalog catalog)
	{
		this.service = service;
		this.catalog = catalog;
	}

	@Override
	public final void end(String body) 
	{
		catalog.setLastBuildDate(DateUtil.parseDateLong(body));
	}	
}
