package com.norbera.voa.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norbera.voa.R;
import com.norbera.voa.dao.DatabaseHelper;

/**
 * Base of the main screen's fragments: a tag for logging, a database helper acquired on first use
 * and released in onDestroy, and a hidden progress overlay over the fragment's view.
 */
public abstract class BaseFragment extends Fragment {

	public String mTag = "BaseFragment";

	/** Loading overlay, added hidden over the fragment's root view in onActivityCreated. */
	public LinearLayout mLayoutProgressbar;

	private DatabaseHelper mDatabaseHelper;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mLayoutProgressbar = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.progressbar, null);
		mLayoutProgressbar.setVisibility(LinearLayout.GONE);
		((ViewGroup) getView()).addView(mLayoutProgressbar, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setProgressbarVisibility(int visibility) {
		mLayoutProgressbar.setVisibility(visibility);
	}

	protected DatabaseHelper getHelper() {
		if (mDatabaseHelper == null) {
			mDatabaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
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
