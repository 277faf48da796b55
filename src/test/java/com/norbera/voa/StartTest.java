/*
 * Runs the app from its launcher screen through AppDriver and checks what first and later launches
 * leave behind. That covers the imported catalog rows in the ORMLite database, the catalog version
 * in preferences, the started CacheCheckerService, the main screen's book list and a cache-size
 * notification. Each test starts from a cleared helper, usually builds one or more drivers, calls
 * launch() and then run() with a span of milliseconds, and checks the activity that ends up on
 * top. Tests that open a DatabaseHelper themselves release it before returning.
 */
package com.norbera.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norbera.voa.app.CacheCheckerService;
import com.norbera.voa.app.MainActivity;
import com.norbera.voa.app.SettingsActivity;
import com.norbera.voa.app.SplashActivity;
import com.norbera.voa.dao.DatabaseHelper;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;
import com.norbera.voa.model.Source;
import com.norbera.voa.service.PreferenceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshDatabase() {
        // Drops any helper that OpenHelperManager cached in an earlier test, so the next getHelper
        // call builds one on this test's database.
        OpenHelperManager.setHelper(null);
    }

    /** The texts of a book list's rows. */
    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<String>();
        // Rows of any other item type are skipped, so the result can be shorter than the adapter's
        // count.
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
        // 13 is the catalog version the import records; a launch that has not imported leaves 0.
        assertEquals(13, PreferenceService.getCatalogVersion(splash));

        DatabaseHelper helper = OpenHelperManager.getHelper(main, DatabaseHelper.class);
        // The import stores 2 catalogs, 6 books each with one BookAttr, and 7 sources.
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
    public void aLaunchCutShortBeforeTheImportImportsAgainNextTime() {
        AppDriver first = new AppDriver();
        // Every runnable handed to the AsyncTask executor from here on is dropped, so the first
        // launch, which is also never run forward, records no catalog version.
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        Activity splash = first.launch();
        assertEquals(0, PreferenceService.getCatalogVersion(splash));

        AppDriver again = new AppDriver();
        again.launch();
        assertTrue(again.run(500) instanceof MainActivity);
        // The version written by the second launch is read back through the first splash's
        // context.
        assertEquals(13, PreferenceService.getCatalogVersion(splash));
    }

    @Test
    public void laterLaunchOpensTheMainScreenAfterTheDelay() {
        AppDriver first = new AppDriver();
        first.launch();
        // This launch does the import, so the driver below sees a later launch.
        first.run(500);

        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        // After 1000 ms the splash is still on top and after 2000 ms the main screen is, so the
        // delay falls between the two.
        driver.run(1000);
        assertTrue(driver.top() instanceof SplashActivity);
        Activity main = driver.run(1000);
        assertTrue(main instanceof MainActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void catalogUpdateKeepsTheUsersSubscriptionsAndAddsNoDuplicates() throws Exception {
        AppDriver first = new AppDriver();
        Activity splash = first.launch();
        first.run(500);
        DatabaseHelper helper = OpenHelperManager.getHelper(splash, DatabaseHelper.class);
        BookAttr standard = helper.getBookAttrDao().queryForEq("title", "VOA常速英语").get(0);
        // The last link of a book is its source; each link is a server of its own.
        assertEquals("http://www.51voa.com/VOA_Standard_1.html", standard.getLink());
        // The book is unsubscribed, then the stored version is set one below 13 so the next launch
        // treats the catalog as outdated and imports it again.
        standard.setVisibility(false);
        helper.getBookAttrDao().update(standard);
        PreferenceService.setCatalogVersion(splash, 12);

        AppDriver update = new AppDriver();
        update.launch();
        update.run(500);
        assertTrue(update.top() instanceof MainActivity);
        // Counts stay at 6 attributes and 7 sources, so the second import adds no rows, and the
        // unsubscribed book stays hidden.
        assertEquals(6, helper.getBookAttrDao().countOf());
        assertEquals(7, helper.getSourceDao().countOf());
        assertEquals(false, helper.getBookAttrDao().queryForId(standard.getId()).isVisibility());
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void updatePromptNeedsADayAfterInstallAndMoreThanThreeStarts() {
        SplashActivity splash = (SplashActivity) new AppDriver().launch();
        long now = System.currentTimeMillis();
        PreferenceService.setAppStartupTimes(splash, 4);
        // Two days is 2 * 24 * 3600 * 1000 = 172,800,000 ms. With 4 starts the prompt shows, with
        // 3 it does not, and with 4 starts but an install only an hour ago it does not either.
        PreferenceService.setAppInstallDay(splash, now - 2 * 24 * 3600 * 1000L);
        assertTrue(SplashActivity.shouldShowPrompt(splash));
        PreferenceService.setAppStartupTimes(splash, 3);
        assertEquals(false, SplashActivity.shouldShowPrompt(splash));
        PreferenceService.setAppStartupTimes(splash, 4);
        PreferenceService.setAppInstallDay(splash, now - 3600 * 1000L);
        assertEquals(false, SplashActivity.shouldShowPrompt(splash));
    }

    @Test
    public void aLargeAudioCacheIsReportedWithALinkToTheSettings() throws Exception {
        // The helper is opened on the application before any launch, so a title and its course
        // already exist when the launches below check the cache size.
        DatabaseHelper helper = OpenHelperManager.getHelper(AppDriver.app(), DatabaseHelper.class);
        Title title = new Title();
        BookAttr attr = new BookAttr();
        attr.setId(1);
        title.setBookAttr(attr);
        helper.getTitleDao().create(title);
        Course course = new Course();
        course.setTitle(title);
        // 40 * 1024 * 1024 = 41,943,040 bytes, small enough that no notification is posted.
        course.setAudioSize(40 * 1024 * 1024);
        helper.getCourseDao().create(course);
        NotificationManager notices = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);

        AppDriver small = new AppDriver();
        small.launch();
        small.run(500);
        assertEquals(0, shadowOf(notices).size());

        // 1100 * 1024 * 1024 = 1,153,433,600 bytes, which still fits in an int and is large enough
        // to be reported.
        course.setAudioSize(1100 * 1024 * 1024);
        helper.getCourseDao().update(course);
        AppDriver large = new AppDriver();
        large.launch();
        large.run(500);
        Notification notice = shadowOf(notices).getNotification(R.string.no_cache_space);
        // The size is shown in MB with one decimal: 1,153,433,600 / 1,048,576 = 1100.0.
        assertEquals("已缓存 1100.0 MB，点击清理历史数据", shadowOf(notice).getContentText().toString());
        Intent settings = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        OpenHelperManager.releaseHelper();
    }
}
