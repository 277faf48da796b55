/*
 * Base activity that routes ActionBar work through a version-specific ActionBarHelper, and adds
 * lifecycle logging, Umeng session tracking and a lazily opened ORMLite database helper. The
 * helper is built when the activity object is constructed. It then receives onCreate,
 * onPostCreate, menu creation, title changes and the menu inflater in step with the framework.
 * Subclasses call getHelper for database access, and onDestroy releases that helper only if it was
 * taken.
 */
package com.norbera.voa.component.actionbarcompat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.umeng.analytics.MobclickAgent;
import com.norbera.voa.app.MainActivity;
import com.norbera.voa.dao.DatabaseHelper;
import com.norbera.voa.util.LogUtil;

/**
 * 
 * @description 支持低于3.0版本的ActionBar<br>
 * 
 *              如果你想让所有的Activity都支持ActionBar,你可以让所有的Activity都继承自该类<br>
 *              如果你只想让部分Activity支持ActionBar,你可以让部分Activity继承自该类<br>
 *
 */
public abstract class ActionBarActivity extends FragmentActivity
{
	protected String mTAG = ActionBarActivity.class.getSimpleName();
	/**
	 * Created in the field initializer, so the API-level check runs at construction, before
	 * onCreate, and every later hook reuses this one instance.
	 */
	final ActionBarHelper actionBarHelper = ActionBarHelper
			.createInstance(this);

	public ActionBarHelper getActionBarHelper()
	{
		return actionBarHelper;
	}

	@Override
	public MenuInflater getMenuInflater()
	{
		// The helper may wrap or replace the framework inflater; the base helper returns it
		// unchanged.
		return actionBarHelper.getMenuInflater(super.getMenuInflater());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d(mTAG, "onCreate");
		// Runs after super.onCreate, so the helper sees an activity whose base setup is done; the
		// home button is then enabled for every subclass.
		actionBarHelper.onCreate(savedInstanceState);
		//默认开启是 home为true
		getActionBarHelper().setHomeButtonEnabled(true);
		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		LogUtil.d(mTAG, "onPostCreate");
		actionBarHelper.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		LogUtil.d(mTAG, "onPrepareOptionsMenu");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean ret = false;

		// The non-short-circuit |= means super is always called too; the menu is shown if either
		// call returns true.
		ret |= actionBarHelper.onCreateOptionsMenu(menu);
		ret |= super.onCreateOptionsMenu(menu);

		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		switch (item.getItemId())
		{
		case android.R.id.home:
			// A home tap opens MainActivity through its static helper, then still passes to super,
			// whose result is returned.
			MainActivity.callMe(this);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{

		actionBarHelper.onTitleChanged(title, color);
		super.onTitleChanged(title, color);

	}

	@Override
	public void onStart()
	{
		super.onStart();
		LogUtil.d(mTAG, "onStart");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		LogUtil.d(mTAG, "onResume");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		LogUtil.d(mTAG, "onPause");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		LogUtil.d(mTAG, "onStop");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LogUtil.d(mTAG, "onDestroy");
		// Releases only a helper that getHelper acquired, keeping ORMLite's reference count
		// balanced; nulling the field lets a later getHelper acquire again.
		if (mDatabaseHelper != null)
		{
			OpenHelperManager.releaseHelper();
			mDatabaseHelper = null;
		}

	}

	protected DatabaseHelper mDatabaseHelper;

	protected DatabaseHelper getHelper()
	{
		// The first call acquires the shared helper and later calls return the cached one.
		if (mDatabaseHelper == null)
		{
			mDatabaseHelper = OpenHelperManager.getHelper(this,
					DatabaseHelper.class);
		}
		return mDatabaseHelper;
	}

}
