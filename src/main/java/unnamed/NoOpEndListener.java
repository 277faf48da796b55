/*
 * End-of-text callback with an empty body, so an element it is registered on has its text
 * discarded.
 */
package unnamed;

import android.sax.EndTextElementListener;

import com.norbera.voa.service.CatalogService;

/**
 * No Operation
 */
public final class NoOpEndListener implements EndTextElementListener 
{
	final CatalogService service;
	
	public NoOpEndListener(CatalogService service)
	{
		this.service = service;
	}
	
	@Override
	public final void end(String body) 
	{
		
	}	
}
