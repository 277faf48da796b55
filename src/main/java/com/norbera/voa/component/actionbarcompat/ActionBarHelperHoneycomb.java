/*
 * ActionBar helper for API 11 to 13: the activity's own ActionBar, which has no
 * setHomeButtonEnabled before API 14, so the home flag is only kept.
 */
package com.norbera.voa.component.actionbarcompat;

import android.app.ActionBar;
import android.app.Activity;

public class ActionBarHelperHoneycomb extends ActionBarHelperICS
{
	protected ActionBarHelperHoneycomb(Activity activity)
	{
		super(activity);
	}

	@Override
	public void setHomeButtonEnabled(boolean enabled)
	{
		mhomeButtonEnabled = enabled;
	}
}
