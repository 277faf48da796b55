/*
 * ActionBar helper for API 14 and up: the activity's own ActionBar does the work. The home flags
 * are kept and applied again once the window has its bar, since the first call comes before
 * setContentView.
 */
package com.norbera.voa.component.actionbarcompat;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.norbera.voa.R;

public class ActionBarHelperICS extends ActionBarHelper
{
	/** The options menu, kept so the refresh item can be found later. */
	protected Menu mOptionsMenu;

	protected ActionBarHelperICS(Activity activity)
	{
		super(activity);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		setHomeButtonEnabled(mhomeButtonEnabled);
		setDisplayHomeAsUpEnabled(mShowHomeAsUp);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		mOptionsMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void setRefreshActionItemState(boolean refreshing)
	{
		if (mOptionsMenu == null)
		{
			return;
		}
		MenuItem refreshItem = mOptionsMenu.findItem(R.id.menu_refresh);
		if (refreshItem != null)
		{
			refreshItem.setActionView(refreshing ? new ProgressBar(mActivity) : null);
		}
	}

	@Override
	public void setHomeButtonEnabled(boolean enabled)
	{
		mhomeButtonEnabled = enabled;
		ActionBar actionBar = mActivity.getActionBar();
		if (actionBar != null)
		{
			actionBar.setHomeButtonEnabled(enabled);
		}
	}

	@Override
	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp)
	{
		mShowHomeAsUp = showHomeAsUp;
		ActionBar actionBar = mActivity.getActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
		}
	}
}
