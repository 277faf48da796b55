package com.norbera.voa;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SiteServer;

/**
 * The README's start command: runs the app from its launcher activity under Robolectric and
 * prints what each screen shows. Not part of the test suite (run it with -Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        SiteServer.start();
        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        System.out.println(AppDriver.describe(splash));
        Activity main = driver.run(3000);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            driver.run(500);
            System.out.println("--- tab " + pager.getAdapter().getPageTitle(page));
            System.out.println(AppDriver.describe(main));
        }
    }
}
