/*
 * Shows the download preferences and keeps the download scheduler in step with them: switching the
 * download task on registers the schedule, switching it off cancels it, and a new interval
 * registers it again with that value.
 */
package com.norbera.voa.app;

import com.norbera.voa.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.norbera.voa.component.actionbarcompat.ActionBarPerferenceActivity;
import com.norbera.voa.scheduler.DownloadScheduler;

public class DownloadSettingsActivity extends ActionBarPerferenceActivity implements
Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.download_settings);
        findPreference(getString(R.string.key_download_task)).setOnPreferenceChangeListener(this);
        findPreference(getString(R.string.key_interval_num)).setOnPreferenceChangeListener(this);
	}
	
	public static void callMe(Context context) {
		Intent intent = new Intent(context, DownloadSettingsActivity.class);
		context.startActivity(intent);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		// Returns false so clicks get default handling; onCreate registers no click listener here.
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		final String key = preference.getKey();
		if (key.equals(getString(R.string.key_download_task))) {
			// The task preference delivers a Boolean, cast and unboxed here.
			if (Boolean.class.cast(newValue)) {
				DownloadScheduler.addDownloadScheduler(this);
			} else {
				DownloadScheduler.cancelDownloadScheduler(this);
			}			
		}
		
		if (key.equals(getString(R.string.key_interval_num))) {
			// The interval arrives as text and is parsed to a long; a non-numeric value throws
			// NumberFormatException.
			DownloadScheduler.addDownloadScheduler(this, Long.parseLong(newValue.toString()));
		}
		// Returning true lets the preference store the new value after the scheduler has been
		// updated.
		return true;
	}
}
