/*
 * On an element's start, fills the catalog's id, sort, visibility and expand fields from
 * attributes of the same names.
 */
package unnamed;

import android.sax.StartElementListener;

import com.norbera.voa.model.Catalog;
import com.norbera.voa.service.CatalogService;

import org.xml.sax.Attributes;

public final class CatalogAttrStartListener implements StartElementListener
{
	final CatalogService service;
	private final Catalog catalog;
	
	public CatalogAttrStartListener(CatalogService service, Catalog catalog)
	{
		this.service = service;
		this.catalog = catalog;
	}
	
	@Override
	public final void start(Attributes attributes) 
	{
		// A missing or non-numeric id or sort throws NumberFormatException, so every field after
		// it stays unset.
		Integer id = Integer.parseInt(attributes.getValue("id"));
		catalog.setId(id);
		
		Integer sort = Integer.parseInt(attributes.getValue("sort"));
		catalog.setSort(sort);
		
		// parseBoolean returns true only for "true" in any letter case; a missing attribute gives
		// false.
		boolean visibility = Boolean.parseBoolean(attributes.getValue("visibility"));
		catalog.setVisibility(visibility);
		
		boolean expand = Boolean.parseBoolean(attributes.getValue("expand"));
		catalog.setExpand(expand);
	}	
}
