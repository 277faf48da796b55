package com.norbera.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norbera.voa.app.CacheCheckerService;
import com.norbera.voa.app.MainActivity;
import com.norbera.voa.app.SplashActivity;
import com.norbera.voa.dao.DatabaseHelper;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Source;
import com.norbera.voa.service.PreferenceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshDatabase() {
        OpenHelperManager.setHelper(null);
    }

    /** The texts of a book list's rows. */
    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BookAttr) {
                titles.add(((BookAttr) item).getTitle());
            }
        }
        return titles;
    }

    @Test
    public void firstLaunchImportsTheCatalogAndListsTheSubscribedBooks() throws Exception {
        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        assertTrue(splash instanceof SplashActivity);
        Activity main = driver.run(500);

        assertTrue(main instanceof MainActivity);
        assertTrue(splash.isFinishing());
        assertTrue(driver.services.get(0) instanceof CacheCheckerService);
        assertEquals(13, PreferenceService.getCatalogVersion(splash));

        DatabaseHelper helper = OpenHelperManager.getHelper(main, DatabaseHelper.class);
        assertEquals(2, helper.getCatalogDao().countOf());
        assertEquals(6, helper.getBookDao().countOf());
        assertEquals(6, helper.getBookAttrDao().countOf());
        List<Source> sources = helper.getSourceDao().queryForAll();
        assertEquals(7, sources.size());
        OpenHelperManager.releaseHelper();

        // The news tab sits next to the first tab, so its list is already built.
        ListView news = (ListView) main.findViewById(R.id.listViewVOA);
        assertEquals(java.util.Arrays.asList("VOA常速英语", "VOA慢速英语"), rows(news));
    }

    @Test
    public void laterLaunchOpensTheMainScreenAfterTheDelay() {
        AppDriver first = new AppDriver();
        first.launch();
        first.run(500);

        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        driver.run(1000);
        assertTrue(driver.top() instanceof SplashActivity);
        Activity main = driver.run(1000);
        assertTrue(main instanceof MainActivity);
        assertTrue(splash.isFinishing());
    }
}
