/*
 * SAX end-of-text callback that copies the element's body text into the title of the Catalog
 * instance given at construction.
 */
package unnamed;

import android.sax.EndTextElementListener;

import com.norbera.voa.model.Catalog;
import com.norbera.voa.service.CatalogService;

public final class CatalogTitleListener implements EndTextElementListener
{
	final CatalogService service;
	private final Catalog catalog;
	
	public CatalogTitleListener(CatalogService service, Catalog catalog)
	{
		this.service = service;
		this.catalog = catalog;
	}

	@Override
	public final void end(String body) 
	{
		catalog.setTitle(body);
	}	
}
