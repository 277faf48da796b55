/*
 * SAX end-of-text callback that copies the element's body text into the description of the Catalog
 * instance given at construction.
 */
package unnamed;

import android.sax.EndTextElementListener;

import com.norbera.voa.model.Catalog;
import com.norbera.voa.service.CatalogService;

public final class CatalogDescriptionListener implements EndTextElementListener
{
	final CatalogService service;
	private final Catalog catalog;
	
	public CatalogDescriptionListener(CatalogService service, Catalog catalog)
	{
		this.service = service;
		this.catalog = catalog;
	}

	@Override
	public final void end(String body) 
	{
		catalog.setDescription(body);
	}	
}
