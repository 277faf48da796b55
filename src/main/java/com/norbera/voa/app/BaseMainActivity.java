package com.norbera.voa.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.norbera.voa.R;
import com.norbera.voa.component.actionbarcompat.ActionBarActivity;
import com.viewpagerindicator.TabPageIndicator;

import unnamed.CloseDialogListener;
import unnamed.ExitDialogListener;

/**
 * The main screen's frame: a pager of tabs, an options menu, and Back asking before the app exits.
 */
public abstract class BaseMainActivity extends ActionBarActivity {

	protected PagerAdapter pagerAdapter;
	protected ViewPager viewPager;
	protected TabPageIndicator tabIndicator;

	public static void doExit(BaseMainActivity activity) {
		activity.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_exit:
			showExitDialog();
			return true;
		case R.id.menu_settings:
			SettingsActivity.callMe(this);
			return true;
		case R.id.menu_download_now:
			startService(new Intent(this, DownloadService.class).setAction(DownloadService.ACTION_MANUAL_START));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showExitDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.title_dialog_exit)
				.setPositiveButton(R.string.title_dialog_confirm, new ExitDialogListener(this))
				.setNegativeButton(R.string.title_dialog_cancel, new CloseDialogListener(this)).show();
	}
}
