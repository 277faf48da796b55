/*
 * PreferenceActivity counterpart of ActionBarActivity, with the same helper creation, menu
 * inflater, menu merge, title forwarding, home-button routing to MainActivity and Umeng session
 * pairing. It has no database helper and logs only on resume and pause.
 */
package com.norbera.voa.component.actionbarcompat;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;
import com.norbera.voa.app.MainActivity;
import com.norbera.voa.util.LogUtil;

public abstract class ActionBarPerferenceActivity extends PreferenceActivity
{
	protected String mTAG = ActionBarPerferenceActivity.class.getSimpleName();
	final ActionBarHelper actionBarHelper = ActionBarHelper
			.createInstance(this);

	protected ActionBarHelper getActionBarHelper()
	{
		return actionBarHelper;
	}

	
	@Override
	public MenuInflater getMenuInflater()
	{
		return actionBarHelper.getMenuInflater(super.getMenuInflater());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Unlike ActionBarActivity, the helper's onCreate runs before super.onCreate here, so it
		// acts before the preference screen's own setup.
		actionBarHelper.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);		
		getActionBarHelper().setHomeButtonEnabled(true);		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		actionBarHelper.onPostCreate(savedInstanceState);
		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The helper's onPrepareOptionsMenu is not consulted; only the framework's answer counts.
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean result = false;
		// Both sides are always called, and the result is true if either wants the menu shown.
		result |= actionBarHelper.onCreateOptionsMenu(menu);
		result |= super.onCreateOptionsMenu(menu);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		switch (item.getItemId())
		{
		case android.R.id.home:
			MainActivity.callMe(this);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{
		
		// The helper sees the new title before the framework applies it.
		actionBarHelper.onTitleChanged(title, color);
		super.onTitleChanged(title, color);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below to bracket the visible span for Umeng analytics.
		MobclickAgent.onResume(this);
		LogUtil.d(mTAG, "onResume");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		LogUtil.d(mTAG, "onPause");
	}

}
