/*
 * Hosts the new-word list screen: onCreate sets the activity layout and puts a NewWordFrament into
 * the content area, and the other lifecycle callbacks only log and defer to the superclass.
 */
package com.norbera.voa.word.app;

import android.os.Bundle;
import android.view.Menu;

import com.norbera.voa.R;
import com.norbera.voa.component.actionbarcompat.ActionBarActivity;
import com.norbera.voa.util.LogUtil;

public class NewWordActivity extends ActionBarActivity {

	/**
	 * Tag under which the fragment is added, so it can be found again through the fragment
	 * manager.
	 */
	public static final String TITLE_FRAGMENT = "NewWordFrament";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newword);
		LogUtil.d("NewWordActivity", "onCreate");
		// After recreation the fragment manager restores the earlier fragment by itself, so adding
		// another here would stack a duplicate list over it.
		if (savedInstanceState == null) {
			NewWordFrament fragment = new NewWordFrament();
			getSupportFragmentManager()
					.beginTransaction()
					.add(android.R.id.content, fragment,
							TITLE_FRAGMENT).commit();
		} else {
			LogUtil.d("NewWordActivity", "savedInstanceState != null");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d("NewWordActivity", "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.d("NewWordActivity", "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.d("NewWordActivity", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d("NewWordActivity",
				"onDestroy()");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

}
