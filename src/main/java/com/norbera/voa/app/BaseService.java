package com.norbera.voa.app;

import android.app.Service;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norbera.voa.dao.DatabaseHelper;

/**
 * Base of the app's own services: a database helper acquired on first use and released in
 * onDestroy.
 */
public abstract class BaseService extends Service {

	private DatabaseHelper mDatabaseHelper;

	protected DatabaseHelper getHelper() {
		if (mDatabaseHelper == null) {
			mDatabaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}
		return mDatabaseHelper;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDatabaseHelper != null) {
			OpenHelperManager.releaseHelper();
			mDatabaseHelper = null;
		}
	}
}
