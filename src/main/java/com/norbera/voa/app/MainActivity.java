/*
 * Opens the main screen: a ViewPager of tabs from MainPagerAdapter bound to a TabPageIndicator,
 * with an optional app update check. onCreate also builds several database services through the
 * helper from BaseMainActivity. callMe starts the activity with CLEAR_TOP and an extra that
 * decides whether the update check runs.
 */
package com.norbera.voa.app;

import com.norbera.voa.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.umeng.update.UmengUpdateAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.norbera.voa.service.BookAttrService;
import com.norbera.voa.service.BookService;
import com.norbera.voa.service.CatalogService;
import com.norbera.voa.service.SourceService;

import java.sql.SQLException;

import unnamed.MainPagerAdapter;

public class MainActivity extends BaseMainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		//检测更新
		if(getIntent().getBooleanExtra("MainActivity.checkAppUpdate", false)) {
			// Runs only when the launching intent asked for it; setUpdateOnlyWifi(false) allows
			// the check over non-WiFi networks.
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateOnlyWifi(false);
		}
		pagerAdapter = new MainPagerAdapter(this, this, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator = (TabPageIndicator) findViewById(R.id.titles);
        // Bound after the pager has its adapter, because the indicator reads its pages from that
        // adapter.
        tabIndicator.setViewPager(viewPager);
		getActionBarHelper().setHomeButtonEnabled(false);
		
        try {
			// The services are not kept in fields; a SQLException from any DAO lookup is logged
			// and the screen still opens.
			new CatalogService(
					getHelper().getCatalogDao());
			new BookService(getHelper().getBookDao());
			new SourceService(
					getHelper().getSourceDao());
			new BookAttrService(
					getHelper().getBookAttrDao(), getHelper().getBookDao());
		} catch (SQLException e) {
			Log.e("MainActivity", e.getMessage(), e);
		}
	}
	/**
	 * 默认不检查更新
	 * */
	public static void callMe(Context context) {
		callMe(context, false);
	}
	
	public static void callMe(Context context, boolean checkAppUpdate) {
		Intent intent = new Intent(context, MainActivity.class);
		// Clears activities above an existing MainActivity in the task before delivering the
		// intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("MainActivity.checkAppUpdate", checkAppUpdate);
		context.startActivity(intent);
	}
}
