/*
 * Shows the about layout and fills its version line with the installed package's versionName
 * through the about_version format string; callMe opens the screen from any Context.
 */
package com.norbera.voa.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.norbera.voa.R;
import com.norbera.voa.component.actionbarcompat.ActionBarActivity;

/**
 * Plain screen with the app's name and version, opened from the settings.
 */
public class AboutActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Empty default, so the format string still fills in (with no version) when the package
		// lookup fails and only a log entry is left.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AboutActivity", e.getMessage(), e);
		}
		((TextView) findViewById(R.id.textView_version)).setText(getString(R.string.about_version, version));
	}

	public static void callMe(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}
}
