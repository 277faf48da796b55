/*
 * Robolectric tests for the book title list screens, the favourites and newest tabs, menu refresh
 * and download, auto refresh, batch download and the site parsers, each run against a new
 * database. setUp starts the stub site, makes async tasks run inline and takes a database helper.
 * Helpers such as book and lessons seed rows through that helper, and host and open attach
 * fragments to real activities and drain the main looper. rows, row and footer read what the list
 * adapter renders. tearDown destroys every recorded activity, then releases the helper and stops
 * any local HttpServer so that no state reaches the next test.
 */
package com.norbera.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norbera.voa.app.AbstractTitleFragment;
import com.norbera.voa.app.BookInfoActivity;
import com.norbera.voa.app.FavoritesFragment;
import com.norbera.voa.app.NewestFragment;
import com.norbera.voa.app.TitleFragment;
import com.norbera.voa.app.TitleListActivity;
import com.norbera.voa.common.MyHttpClient;
import com.norbera.voa.dao.ParseRuntimeException;
import com.norbera.voa.dao.SourceChinavoa;
import com.norbera.voa.dao.SourceKekeSong;
import com.norbera.voa.dao.DatabaseHelper;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Source;
import com.norbera.voa.model.Title;
import com.norbera.voa.service.TitleService;
import com.norbera.voa.util.URLUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class TitleListTest {

    /**
     * List link used by most tests for the main news book; refresh tests expect two titles from
     * it, dated 12-03-05 and 12-03-04.
     */
    private static final String VOA51 = "http://www.51voa.com/VOA_Standard_1.html";

    /**
     * Taken in setUp; every DAO read and write in the tests goes through it.
     */
    private DatabaseHelper helper;
    /**
     * Every controller built by host is added here so that tearDown can take each activity through
     * pause, stop and destroy.
     */
    private final List<ActivityController<FragmentActivity>> hosts = new ArrayList<ActivityController<FragmentActivity>>();
    /** The pages of a test's own site, by path. */
    private final Map<String, String> pages = new HashMap<String, String>();
    /**
     * Stays null unless a test calls site(); tearDown stops the server only when it was started.
     */
    private HttpServer site;

    @Before
    public void setUp() throws Exception {
        // The stub site is started before any fragment or service is built, because refreshes and
        // downloads in these tests fetch pages.
        SiteServer.start();
        // With an inline executor, background work runs at execute time and its result is posted
        // to the main looper, which idle() then drains; the cancel test swaps in a queuing
        // executor instead.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Clearing any helper left behind makes getHelper build a new DatabaseHelper for this
        // test's application.
        OpenHelperManager.setHelper(null);
        helper = OpenHelperManager.getHelper(app(), DatabaseHelper.class);
    }

    @After
    public void tearDown() {
        // Destroyed fragments release their database helpers, so the next test opens a new database.
        for (ActivityController<FragmentActivity> c : hosts) {
            c.pause().stop().destroy();
        }
        // Released after the hosts are destroyed, so that their own releases happen first.
        OpenHelperManager.releaseHelper();
        if (site != null) {
            site.stop(0);
        }
    }

    /**
     * Serves the test's pages on 127.0.0.1 at a free port, and at /echo the query it was sent;
     * returns the site's address.
     */
    private String site() throws Exception {
        // Port 0 lets the system pick a free port, and 4 is the backlog; with no executor set,
        // exchanges are handled on the server's own thread.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 4);
        site.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /echo answers with the raw, undecoded query, so the test sees exactly the bytes the
            // client sent; any other path answers with that path's entry in pages.
            byte[] body = ("/echo".equals(path) ? exchange.getRequestURI().getRawQuery() : pages.get(path)).getBytes("UTF-8");
            // The length is taken from the encoded bytes, not the string, because multi-byte
            // characters make the two differ.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        return "http://127.0.0.1:" + site.getAddress().getPort();
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Creates a Book and its BookAttr with the same title, type and visibility, with subscribed
     * stored as visibility on both; a null lastUpdate marks a book never refreshed, which the auto
     * refresh test treats as due.
     */
    private BookAttr book(int id, int type, boolean subscribed, String title, String link, Date lastUpdate) throws Exception {
        Book book = new Book();
        book.setId(id);
        book.setTitle(title);
        book.setType(type);
        book.setVisibility(subscribed);
        book.setCoverImageName("cover_voa_standard");
        helper.getBookDao().create(book);
        BookAttr attr = new BookAttr();
        attr.setBook(book);
        attr.setTitle(title);
        attr.setType(type);
        attr.setVisibility(subscribed);
        attr.setLink(link);
        attr.setLastUpdateDate(lastUpdate);
        helper.getBookAttrDao().create(attr);
        return attr;
    }

    /**
     * Keeps the current time of day; comparisons through day() look only at the date.
     */
    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    /** Stores "Lesson 1".."Lesson n", Lesson i dated i days before the newest. */
    private void lessons(BookAttr attr, int n, Date newest) throws Exception {
        for (int i = 1; i <= n; i++) {
            Title t = new Title();
            t.setTitle("Lesson " + i);
            t.setLink("http://www.51voa.com/lesson-" + i + ".html");
            // The int (n - i) is widened by the long literal, so the product cannot overflow; for
            // n = 25 Lesson 25 gets newest, Lesson 6 newest minus 19 days and Lesson 1 newest
            // minus 24 days.
            t.setPubDate(new Date(newest.getTime() - (n - i) * 86400000L));
            t.setBookAttr(attr);
            helper.getTitleDao().create(t);
        }
    }

    private FragmentActivity host(Fragment fragment) {
        // setup() takes the activity through create, start and resume, so the fragment is added to
        // a resumed host.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        hosts.add(controller);
        FragmentActivity activity = controller.get();
        // commit only schedules the transaction; idle() then runs it, together with the fragment's
        // first load and any results it posts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "f").commit();
        idle();
        return activity;
    }

    private TitleFragment open(BookAttr attr) {
        TitleFragment fragment = TitleFragment.newInstance(attr);
        host(fragment);
        return fragment;
    }

    /** The book's title list screen, as a book row opens it. */
    private static Activity titleList(AppDriver driver, BookAttr attr) {
        // The BookAttr travels under the "book.attr" extra, the same way a book row opens the
        // screen; driver.start returns the started activity.
        return driver.start(new Intent(app(), TitleListActivity.class).putExtra("book.attr", attr));
    }

    private static TitleFragment fragment(Activity titleList) {
        return (TitleFragment) ((FragmentActivity) titleList).getSupportFragmentManager()
                .findFragmentByTag(TitleListActivity.TITLE_FRAGMENT);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, including fragment transactions and
        // posted async results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.list);
    }

    private static View row(Fragment f, int i) {
        // Each call builds a fresh row view from adapter position i with no convertView, so it
        // reflects the current data rather than an on-screen child; tests click buttons in these
        // views.
        ListView list = list(f);
        return list.getAdapter().getView(i, null, list);
    }

    /** The texts the list's rows show (the footer excluded). */
    private static List<String> rows(Fragment f) {
        List<String> texts = new ArrayList<String>();
        // Counts mAdapter rather than the ListView's adapter, whose extra last position is the
        // footer, so the footer is left out.
        for (int i = 0; i < ((AbstractTitleFragment) f).mAdapter.getCount(); i++) {
            texts.add(((TextView) row(f, i).findViewById(R.id.tv_title)).getText().toString());
        }
        return texts;
    }

    private static View footer(Fragment f) {
        ListView list = list(f);
        // The last position of the ListView's adapter is the load-more footer.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static void click(Fragment f, int id) {
        // The click is followed by idle() so that any work it posts has finished before the test
        // reads the screen.
        f.getView().findViewById(id).performClick();
        idle();
    }

    private BookAttr stored(BookAttr attr) throws Exception {
        // Re-reads the row, so the test sees what the fragment saved rather than its own copy.
        return helper.getBookAttrDao().queryForId(attr.getId());
    }

    private static String day(Date date) {
        // Same yy-MM-dd form the rows append in parentheses, for example 12-03-05.
        return new SimpleDateFormat("yy-MM-dd").format(date);
    }

    @Test
    public void titleListShowsTheBooksTitlesNewestFirstTwentyAPage() throws Exception {
        Date newest = daysAgo(1);
        BookAttr attr = book(101, 1, true, "VOA常速英语", VOA51, new Date());
        lessons(attr, 25, newest);

        TitleFragment fragment = open(attr);

        List<String> rows = rows(fragment);
        // With 25 stored lessons and 20 per page, the first page runs from Lesson 25 down to
        // Lesson 6 (25 - 19), and the footer stays visible because more remain.
        assertEquals(20, rows.size());
        assertEquals("Lesson 25 (" + day(newest) + ")", rows.get(0));
        assertEquals("Lesson 6 (" + day(daysAgo(20)) + ")", rows.get(19));
        assertEquals(View.VISIBLE, footer(fragment).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void bookTitlesHaveNoDateAndAnEmptyBookShowsTheEmptyText() throws Exception {
        BookAttr songs = book(201, 2, true, "英文歌曲", "http://www.kekenet.com/song/", new Date());
        // A type 2 book shows the bare title with no date suffix.
        lessons(songs, 1, new Date());
        assertEquals(Arrays.asList("Lesson 1"), rows(open(songs)));

        BookAttr empty = book(203, 2, true, "走遍美国", "http://www.wwenglish.com/family/", new Date());
        // A book with no titles shows no rows and makes the empty text visible.
        TitleFragment fragment = open(empty);
        assertTrue(rows(fragment).isEmpty());
        TextView emptyView = (TextView) fragment.getView().findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals(app().getString(R.string.empty_no_data), emptyView.getText().toString());
    }

    @Test
    public void loadMoreShowsTheNextPage() throws Exception {
        BookAttr attr = book(101, 1, true, "VOA常速英语", VOA51, new Date());
        lessons(attr, 25, daysAgo(1));
        TitleFragment fragment = open(attr);

        // A footer click loads page 2, appending the last 5 lessons for 25 rows ending at Lesson
        // 1; the footer then hides because no page remains.
        footer(fragment).performClick();
        idle();

        assertEquals(2, fragment.mCurrentPageNumber);
        List<String> rows = rows(fragment);
        assertEquals(25, rows.size());
        assertTrue(rows.get(24).startsWith("Lesson 1 ("));
        assertEquals(View.GONE, footer(fragment).getVisibility());
    }

    @Test
    public void aBookRowOnTheMainScreenOpensItsTitleList() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launch();
        // run(500) lets the app run and returns the current activity, here the main screen; the
        // first row of its list is clicked, and run(200) returns the screen that opened.
        ListView news = (ListView) driver.run(500).findViewById(R.id.listViewVOA);
        news.performItemClick(news.getChildAt(0), 0, 0);
        Activity titles = driver.run(200);

        assertTrue(titles instanceof TitleListActivity);
        assertEquals("VOA常速英语", titles.getTitle().toString());
        assertEquals(Arrays.asList("Scientists Map the Ocean Floor (12-03-05)", "Farmers Try New Seeds (12-03-04)"),
                rows(fragment(titles)));
    }

    @Test
    public void menuRefreshNeedsANetworkThenFillsTheListFromTheSite() throws Exception {
        // A recent last update keeps the screen from refreshing on open, which is why the list is
        // still empty after the offline attempt.
        Date hourAgo = new Date(System.currentTimeMillis() - 30 * 60000L);
        BookAttr attr = book(101, 1, true, "VOA常速英语", VOA51, hourAgo);
        Activity titles = titleList(new AppDriver(), attr);
        TitleFragment fragment = fragment(titles);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network, the refresh item only shows the warning toast and fetches
        // nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(titles).clickMenuItem(R.id.menu_refresh);
        idle();
        assertEquals(app().getString(R.string.warn_network_notavailable), ShadowToast.getTextOfLatestToast());
        assertTrue(rows(fragment).isEmpty());

        // Once a connected wifi network exists, the same item fills both titles and shows a toast
        // with the count 2. It also advances lastUpdateDate and stores the newest title's date,
        // 12-03-05, as the book's pubDate.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(titles).clickMenuItem(R.id.menu_refresh);
        idle();
        assertEquals(Arrays.asList("Scientists Map the Ocean Floor (12-03-05)", "Farmers Try New Seeds (12-03-04)"),
                rows(fragment));
        assertEquals("更新了2个课程", ShadowToast.getTextOfLatestToast());
        BookAttr saved = stored(attr);
        assertTrue(saved.getLastUpdateDate().after(hourAgo));
        assertEquals("12-03-05", day(saved.getPubDate()));
    }

    @Test
    public void menuDownloadOpensTheBooksInfo() throws Exception {
        BookAttr attr = book(101, 1, true, "VOA常速英语", VOA51, new Date());
        // A Source row for the book is stored before the screen opens; the download item then
        // opens BookInfoActivity for the same attr, read back through its static getBookAttr.
        Source source = new Source();
        source.setBook(attr.getBook());
        source.setLink(VOA51);
        helper.getSourceDao().create(source);
        AppDriver driver = new AppDriver();
        shadowOf(titleList(driver, attr)).clickMenuItem(R.id.menu_mp3_download);
        Activity info = driver.run(100);

        assertTrue(info instanceof BookInfoActivity);
        assertEquals("VOA常速英语", info.getTitle().toString());
        assertEquals(attr.getId(), BookInfoActivity.getBookAttr().getId());
    }

    @Test
    public void autoRefreshRunsWhenDueAndEnabledOnly() throws Exception {
        // A null last update makes opening the screen refresh by itself, giving two rows and a
        // recorded update date.
        BookAttr due = book(101, 1, true, "VOA常速英语", VOA51, null);
        assertEquals(2, rows(open(due)).size());
        assertNotNull(stored(due).getLastUpdateDate());

        BookAttr fresh = book(102, 1, true, "VOA慢速英语", "http://www.voanews.cn/special/", new Date());
        // A last update of now makes the refresh not due, so the list stays empty.
        assertTrue(rows(open(fresh)).isEmpty());

        // With the auto refresh preference off, the third book is not refreshed although its last
        // update is null; that book is also unsubscribed.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean(app().getString(R.string.pref_auto_refresh_title), false).commit();
        BookAttr off = book(103, 1, false, "VOA科技报道", "http://www.chinavoa.com/list/technology.html", null);
        assertTrue(rows(open(off)).isEmpty());
    }

    @Test
    public void failedRefreshSaysSoAndRecordsNoUpdate() throws Exception {
        // The link names a page the fetch does not succeed on, so the opening refresh fails,
        // leaves the list empty, shows the failure toast and keeps lastUpdateDate null.
        BookAttr attr = book(101, 1, true, "VOA常速英语", "http://www.51voa.com/missing.html", null);
        TitleFragment fragment = open(attr);

        assertTrue(rows(fragment).isEmpty());
        assertEquals(app().getString(R.string.refresh_failed), ShadowToast.getTextOfLatestToast());
        assertNull(stored(attr).getLastUpdateDate());
    }

    // A page is fetched at the port its link names, with its query sent as given: encoded once,
    // a value may hold "=" and a name may stand alone. A link joined to an https page keeps its
    // scheme.
    @Test
    public void linksKeepTheirPortQueryAndScheme() throws Exception {
        String site = site();
        // The echo shows what was sent: %20 arrives as +, the second = inside eq's value as %3D,
        // and flag goes with no = at all.
        assertEquals("q=a+b&eq=1%3D2&flag", new MyHttpClient().getHtmlByGet(site + "/echo?q=a%20b&eq=1=2&flag"));
        // The relative show-1.html is resolved against the https page's directory, keeping the
        // https scheme.
        assertEquals("https://www.chinavoa.com/list/show-1.html",
                URLUtil.formatUrl("https://www.chinavoa.com/list/technology.html", "show-1.html"));
    }

    // Pages unlike the usual ones: a chapter with no date, or a ":" in its date part, still gets
    // its name; a lesson or translation page without its text says it cannot be parsed; an mp3
    // line written "= 'path'" gives that path.
    @Test
    public void parsersReadOddPagesOrSayTheyCannot() throws Exception {
        // Expected names are the text after "VOA:" in the first item and the text before "(" in
        // the second, with their spaces kept.
        pages.put("/list.html", "<ul id=\"list\"><li><a target=\"_blank\" href=\"/show-9.html\">VOA: Robots Walk</a></li>"
                + "<li><a target=\"_blank\" href=\"/show-8.html\">Cars (Part: 2)</a></li></ul>");
        // This page has an mp3 link but none of the text the chinavoa parsers need, so both
        // parseCourse and parseTranslation must throw.
        pages.put("/show-9.html", "<div class=\"jp-help clearfix\"><a href=\"/9.mp3\">mp3</a></div>");
        // The audio path in the single-quoted thunder_url value is expected on the kekenet host,
        // with its space encoded as %20.
        pages.put("/song.html", "<div style=\"margin-bottom:4px;\">var thunder_url= 'Sound/2012/hello again.mp3';</div>"
                + "<div id=\"article_eng\"><p>Hello</p></div>");
        String site = site();
        BookAttr attr = new BookAttr();
        attr.setLink(site + "/list.html");
        List<Title> titles = new SourceChinavoa().parseTitleList(attr);
        assertEquals(" Robots Walk", titles.get(0).getTitle());
        assertEquals("Cars ", titles.get(1).getTitle());

        try {
            new SourceChinavoa().parseCourse(titles.get(0));
            fail();
        } catch (ParseRuntimeException e) {
            // no chinavoa_content
        }
        Course course = new Course();
        course.setExplainUrl(site + "/show-9.html");
        try {
            new SourceChinavoa().parseTranslation(course);
            fail();
        } catch (ParseRuntimeException e) {
            // no chinavoa_content
        }

        Title song = new Title();
        song.setLink(site + "/song.html");
        assertEquals("http://d7.kekenet.com/Sound/2012/hello%20again.mp3", new SourceKekeSong().parseCourse(song).getAudioUrl());
    }

    @Test
    public void everyParserFillsItsBooksListFromItsSite() throws Exception {
        TitleService service = new TitleService(helper.getTitleDao(), helper.getBookAttrDao());
        // Each row gives the list link, the expected first title, its link and its yy-MM-dd date,
        // or null where that site's list is not checked for a date.
        String[][] books = {
                {VOA51, "Scientists Map the Ocean Floor", "http://www.51voa.com/VOA_Standard_English/ocean-floor-101.html", "12-03-05"},
                {"http://www.voanews.cn/special/", "Solar Cars Race Across Australia", "http://www.voanews.cn/special/2012/1.html", "12-03-05"},
                {"http://www.chinavoa.com/list/technology.html", " Robots Learn to Walk ", "http://www.chinavoa.com/show-1.html", "12-03-05"},
                {"http://www.kekenet.com/song/", " Hello Again", "http://www.kekenet.com/song/2012/1.shtml", "12-03-05"},
                {"http://www.rrting.com/listening/", "Lesson One: At the Station", "http://www.rrting.net/listening/2012/1", null},
                {"http://www.wwenglish.com/family/", "Episode 1: A Story to Remember", "http://www.wwenglish.com/family/1.htm", null},
        };
        int id = 300;
        List<BookAttr> attrs = new ArrayList<BookAttr>();
        for (String[] b : books) {
            // Ids count up from 300, and the link also serves as the book's title.
            BookAttr attr = book(id++, 1, true, b[0], b[0], null);
            attrs.add(attr);
            // The first update must store two titles, and the second at 428 must store none, so
            // titles already saved are not added again.
            assertEquals(b[0], 2, service.updateList(attr));
            Title first = service.queryByBookAttrId(attr, 1, 0).get(0);
            assertEquals(b[0], b[1], first.getTitle());
            assertEquals(b[0], b[2], first.getLink());
            if (b[3] != null) {
                assertEquals(b[0], b[3], day(first.getPubDate()));
            }
            assertEquals(b[0], 0, service.updateList(attr));
        }
        // The chinavoa book, third in the table, must give a title flagged as both lyric and
        // translation.
        Title title = service.queryByBookAttrId(attrs.get(2), 1, 0).get(0);
        assertTrue(title.isLyric() && title.isTranslate());
    }

    @Test
    public void starMarksAFavouriteAndTheFavouritesTabUnmarksIt() throws Exception {
        BookAttr attr = book(101, 1, true, "VOA常速英语", VOA51, new Date());
        lessons(attr, 2, daysAgo(1));
        TitleFragment fragment = open(attr);

        // Row 0 is Lesson 2, the newer of the two lessons, so the star marks that title.
        row(fragment, 0).findViewById(R.id.ib_favorite).performClick();
        idle();
        assertEquals(app().getString(R.string.favorite_add), ShadowToast.getTextOfLatestToast());
        assertTrue(helper.getTitleDao().queryForEq("title", "Lesson 2").get(0).isFavorites());

        FavoritesFragment favorites = FavoritesFragment.newInstance();
        host(favorites);
        // Favourite rows add " - " and the book title after the dated title.
        assertEquals(Arrays.asList("Lesson 2 (" + day(daysAgo(1)) + ") - VOA常速英语"), rows(favorites));

        // Unstarring in the favourites tab clears the flag and drops the row at once.
        row(favorites, 0).findViewById(R.id.ib_favorite).performClick();
        idle();
        assertTrue(rows(favorites).isEmpty());
        assertFalse(helper.getTitleDao().queryForEq("title", "Lesson 2").get(0).isFavorites());
    }

    @Test
    public void newestTabListsTheLatestTitlesOfSubscribedNewsBooks() throws Exception {
        lessons(book(101, 1, true, "VOA常速英语", VOA51, new Date()), 2, daysAgo(3));
        lessons(book(103, 1, false, "VOA科技报道", "http://www.chinavoa.com/list/technology.html", new Date()), 1, daysAgo(1));
        lessons(book(201, 2, true, "英文歌曲", "http://www.kekenet.com/song/", new Date()), 1, daysAgo(1));
        NewestFragment newest = NewestFragment.newInstance();
        host(newest);
        // Only the subscribed type 1 book appears, although the other two books have newer titles;
        // its Lesson 1 is one day older than Lesson 2, so it is dated four days ago.
        assertEquals(Arrays.asList("Lesson 2 (" + day(daysAgo(3)) + ") - VOA常速英语",
                "Lesson 1 (" + day(daysAgo(4)) + ") - VOA常速英语"), rows(newest));
    }

    /** Batch mode on, all rows checked through select all, then the confirm dialog's OK. */
    private AlertDialog confirmBatchOfAll(TitleFragment fragment) {
        // Batch mode shows check boxes, and the download button stays disabled until a row is
        // checked. Select all then checks every row and relabels its button. Download opens a
        // confirm dialog, and its OK starts the task whose dialog the fragment keeps in
        // mDownloadDialog.
        click(fragment, R.id.btn_batch);
        assertEquals(View.VISIBLE, row(fragment, 0).findViewById(R.id.ib_check).getVisibility());
        Button download = (Button) fragment.getView().findViewById(R.id.btn_batch_download);
        assertFalse(download.isEnabled());
        row(fragment, 0).findViewById(R.id.ib_check).performClick();
        assertTrue(download.isEnabled());
        click(fragment, R.id.btn_select_all);
        assertEquals("全不选", ((Button) fragment.getView().findViewById(R.id.btn_select_all)).getText().toString());
        click(fragment, R.id.btn_batch_download);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return fragment.mDownloadDialog;
    }

    @Test
    public void batchDownloadFetchesEachCheckedTitlesCourseAndAudio() throws Exception {
        // The null last update makes opening the screen fetch two titles; with the inline
        // executor, the whole batch has finished by the time confirmBatchOfAll returns.
        BookAttr attr = book(101, 1, true, "VOA常速英语", VOA51, null);
        TitleFragment fragment = open(attr);

        AlertDialog progress = confirmBatchOfAll(fragment);

        assertEquals("下载完成，共2个课程", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertEquals(2, ((android.app.ProgressDialog) progress).getMax());
        for (Title title : helper.getTitleDao().queryForAll()) {
            assertTrue(title.isDownloadAudio());
            Course course = helper.getCourseDao().queryForEq("title_id", title.getId()).get(0);
            // Each title must end with a Course row whose local audio file holds more than 2000
            // bytes.
            assertTrue(new File(course.getAudioLocalPath()).length() > 2000);
        }
        // After the batch, rows leave batch mode, hiding the check box and showing the play icon.
        assertEquals(View.VISIBLE, row(fragment, 0).findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, row(fragment, 0).findViewById(R.id.ib_check).getVisibility());
    }

    @Test
    public void cancelledBatchSaysAbortedClosesItsDialogAndReloads() throws Exception {
        BookAttr attr = book(101, 1, true, "VOA常速英语", VOA51, null);
        TitleFragment fragment = open(attr);
        final List<Runnable> queued = new ArrayList<Runnable>();
        // From here on, tasks are only queued, so the progress dialog is still open when the
        // cancel button is pressed.
        ShadowPausedAsyncTask.overrideExecutor(command -> queued.add(command));

        AlertDialog progress = confirmBatchOfAll(fragment);
        assertTrue(progress.isShowing());
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // A copy is iterated, so a task that queues another while running does not disturb the
        // loop; tasks queued that way are not run.
        for (Runnable r : new ArrayList<Runnable>(queued)) {
            r.run();
        }
        idle();

        assertEquals("下载已取消，已处理0个课程", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        // The cancelled batch reports 0 titles handled, and no title is marked as downloaded.
        assertFalse(helper.getTitleDao().queryForAll().get(0).isDownloadAudio());
    }
}
