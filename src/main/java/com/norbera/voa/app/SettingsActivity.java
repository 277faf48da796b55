/*
 * Hosts the main settings screen. Clicks open About, a feedback mail chooser, the download
 * settings, the app's market page or a speech engine download link. Choosing a history-cleaning
 * period launches a CleanTask for records older than that many months. onCreate wires the
 * listeners and builds a CleanService over title and course services from one lazily obtained
 * database helper, which onDestroy releases. Static accessors expose the CleanService, a task
 * state and progress dialog setup to code holding the activity.
 */
package com.norbera.voa.app;

import com.norbera.voa.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norbera.voa.common.ShareComm;
import com.norbera.voa.component.actionbarcompat.ActionBarPerferenceActivity;
import com.norbera.voa.dao.DatabaseHelper;
import com.norbera.voa.service.CleanService;
import com.norbera.voa.service.CourseService;
import com.norbera.voa.service.TitleService;
import com.norbera.voa.util.LogUtil;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import unnamed.CleanTask;
import unnamed.TaskProgressDialog;

public class SettingsActivity extends ActionBarPerferenceActivity implements
Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	
	protected DatabaseHelper mDatabaseHelper;
	private CleanService cleanService;
	/**
	 * Reset to 0 each time showProgressDialog builds a dialog; any other value comes only through
	 * setTaskState.
	 */
	private int taskState = 0;
	public ProgressDialog progressDialog;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
        findPreference(getString(R.string.key_clean_history)).setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.key_about)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.key_feedback)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.key_download_setting)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.key_system_voice)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.key_rate_app)).setOnPreferenceClickListener(this);
        try {
			final TitleService titleService = new TitleService(getHelper().getTitleDao(),
					getHelper().getBookAttrDao());
			final CourseService courseService = new CourseService(getHelper().getCourseDao(),
					titleService);
			// If a DAO lookup throws, cleanService stays null and getCleanService returns null.
			cleanService = new CleanService(titleService, courseService);
		} catch (SQLException e) {
			Log.e("SettingsActivity", e.getMessage(), e);
		}
	}
	
	public static void callMe(Context context) {
		Intent intent = new Intent(context, SettingsActivity.class);
		context.startActivity(intent);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		boolean result = false;
		// Each handled key returns true to consume the click; any other key returns false for
		// default handling.
		if (key.equals(getString(R.string.key_about))) {
			AboutActivity.callMe(this);
			result = true;
		} else if (key.equals(getString(R.string.key_feedback))) {
			final Intent emailIntent = new ShareComm(this).getFeedbackMailIntent();
			startActivity(Intent.createChooser(emailIntent, "发送反馈邮件"));
			result = true;
		} else if (key.equals(getString(R.string.key_download_setting))) {
			DownloadSettingsActivity.callMe(this);
			result = true;
		} else if (key.equals(getString(R.string.key_rate_app))) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + getPackageName()));
			startActivity(intent);
			result = true;
		} else if (key.equals(getString(R.string.key_system_voice))) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getString(R.string.url_google_tts_download)));
			startActivity(intent);
			result = true;	
		}
		return result;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d("SettingsActivity", "onDestroy()");
		if (mDatabaseHelper != null) {
			OpenHelperManager.releaseHelper();
			mDatabaseHelper = null;
		}
	}
	

	/**
	 * Caches one helper reference, so onDestroy releases exactly the one it acquired.
	 */
	protected DatabaseHelper getHelper() {
		if (mDatabaseHelper == null) {
			mDatabaseHelper = OpenHelperManager.getHelper(SettingsActivity.this,
					DatabaseHelper.class);
		}
		return mDatabaseHelper;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		final String key = preference.getKey();
		if (key.equals(getString(R.string.key_clean_history))) {
			Log.d("SettingsActivity", "newValue: " + newValue);
			// Example: a stored value of "3" becomes -3, and Calendar.add moves the current time
			// back three months to give the cutoff passed to CleanTask.
			final int month = 0 - Integer.parseInt(newValue.toString());
			final Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MONTH, month);
			final Date date = calendar.getTime();			
			new CleanTask(this, date).execute();
		}
		// Always true, so the chosen period is saved while the cleaning runs in the background.
		return true;
	}
	
	public static CleanService getCleanService(SettingsActivity activity) {
		return activity.cleanService;
	}

	/**
	 * Lets code outside the activity record the cleaning task's state; getTaskState reads it back.
	 */
	public static void setTaskState(SettingsActivity activity, int state) {
		activity.taskState = state;		
	}
	
	public static int getTaskState(SettingsActivity activity) {
		return activity.taskState; 
	}
	
	/**
	 * Builds a horizontal, cancelable progress dialog tied to the given task and resets taskState
	 * to 0; it configures the dialog but does not show it.
	 */
	public static void showProgressDialog(SettingsActivity activity,
			AsyncTask task) {
		activity.progressDialog = new TaskProgressDialog(activity, activity,
				task);
		activity.taskState = 0;
		activity.progressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.progressDialog.setTitle(R.string.clean_task_title);
		activity.progressDialog.setMessage(activity
				.getString(R.string.clean_are_you_sure));
		activity.progressDialog.setCancelable(true);
	}
}
