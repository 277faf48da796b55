/*
 * Exercises the subscribe screen, the book info screen and CleanAppService against the app's
 * ORMLite database. Each test gets a fresh helper in setUp. Most then seed two catalogs and three
 * books directly, while the first test launches the app through AppDriver and works on the
 * imported catalog. Screens are built with Robolectric and touched through their views, and the
 * saves they make in the background are awaited with waitFor, which polls the database while
 * idling the main looper. Robolectric only records started services, so the cleaning test builds
 * CleanAppService and starts it by hand.
 */
package com.norbera.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.robolectric.RuntimeEnvironment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norbera.voa.app.BookInfoActivity;
import com.norbera.voa.app.CleanAppService;
import com.norbera.voa.app.SubscribeActivity;
import com.norbera.voa.dao.DatabaseHelper;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Catalog;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Source;
import com.norbera.voa.model.Title;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Subscribe screen, cleaning an unsubscribed book, and the book info screen. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    /**
     * Both are sources of book 101, stored in this order, so its BookAttr link, the last one, is
     * STANDARD_1. The info screen lists STANDARD_1 at spinner position 0 and STANDARD_2 at
     * position 1.
     */
    private static final String STANDARD_1 = "http://www.51voa.com/VOA_Standard_1.html";
    private static final String STANDARD_2 = "http://www.51voa.com/VOA_Standard_2.html";

    private Application app;
    private DatabaseHelper helper;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the helper cached in an earlier test so getHelper binds a new one to this test's
        // application and database.
        OpenHelperManager.setHelper(null);
        helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
    }

    /** The catalog rows the tests below work on, as the first launch would import them. */
    private void seed() throws Exception {
        // Catalog 1 is expanded and holds book 101, subscribed with two sources, and book 103, not
        // subscribed; catalog 2 is of another type, collapsed, and holds subscribed book 201. With
        // catalog 1 alone on screen, flat position 0 is its header, 1 is book 101 and 2 is book
        // 103.
        Catalog news = catalog(1, 1, "新闻", true);
        book(news, 101, 1, "VOA常速英语", "cover_voa_standard", true, STANDARD_2, STANDARD_1);
        book(news, 103, 1, "VOA科技报道", "cover_chinavoa", false, "http://www.chinavoa.com/list/technology.html");
        Catalog books = catalog(2, 2, "听力", false);
        book(books, 201, 2, "英文歌曲", "cover_song", true, "http://www.kekenet.com/song/");
    }

    // ---- job 1: subscribe screen -----------------------------------------------------------

    @Test
    public void moreFooterOpensSubscribeAndTheHeartAddsTheBook() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity main = driver.run(500);
        ListView news = (ListView) main.findViewById(R.id.listViewVOA);
        // Builds a fresh view of the list's last row, the footer, and clicks it, which starts the
        // subscribe screen.
        news.getAdapter().getView(news.getAdapter().getCount() - 1, null, news).performClick();
        SubscribeActivity subscribe = (SubscribeActivity) driver.run(300);
        // showWhich 1 limits the screen to catalog type 1, hence the single group below.
        assertEquals(1, SubscribeActivity.getShowWhich(subscribe));

        ExpandableListView list = (ExpandableListView) subscribe.findViewById(R.id.list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        if (!list.isGroupExpanded(0)) {
            list.expandGroup(0);
        }
        // group header at 0, then 101, 102 and 103
        ImageButton heart = heart(list, 3);
        assertEquals("VOA科技报道", ((TextView) list.getChildAt(3).findViewById(R.id.tvTitle)).getText());
        // The empty heart drawable marks a book not yet subscribed; after the click the full heart
        // does.
        assertEquals(R.drawable.empty_heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        // The click saves in the background. The test waits on the database row, then runs the
        // driver so the row is redrawn, and fetches the button again from the redrawn row.
        waitFor(() -> attr(103).isVisibility());
        driver.run(300);
        assertEquals(R.drawable.heart, shadowOf(heart(list, 3).getDrawable()).getCreatedFromResId());
        // Subscribing starts no CleanAppService; the cleaning test shows that unsubscribing does.
        for (android.app.Service service : driver.services) {
            assertFalse("subscribing cleans nothing", service instanceof CleanAppService);
        }

        // The home item returns to the main screen, whose rebuilt news list must now include the
        // newly subscribed book.
        subscribe.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Activity back = driver.run(500);
        news = (ListView) back.findViewById(R.id.listViewVOA);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < news.getAdapter().getCount(); i++) {
            if (news.getAdapter().getItem(i) instanceof BookAttr) {
                titles.add(((BookAttr) news.getAdapter().getItem(i)).getTitle());
            }
        }
        assertTrue(titles.toString(), titles.contains("VOA科技报道"));
    }

    // ---- job 2: cleaning an unsubscribed book ------------------------------------------------

    @Test
    public void unsubscribingCleansTheBook() throws Exception {
        seed();
        BookAttr stored = attr(101);
        // An empty temp file is the lesson's audio file, so cleaning must delete it from disk.
        File audio = File.createTempFile("audio", ".mp3");
        new FileOutputStream(audio).close();
        Title title = title(stored, "lesson", audio.getPath());
        // A title on book 103, with no audio file, must survive the cleaning of book 101.
        Title other = title(attr(103), "other", null);

        SubscribeActivity activity = openSubscribe(1);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list);
        // Flat position 1 is book 101, which is subscribed, so this click unsubscribes it.
        heart(list, 1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !attr(101).isVisibility();
            }
        });

        // getNextStartedService removes the intent it returns from the shadow's queue of started
        // services.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CleanAppService.class.getName(), started.getComponent().getClassName());
        // The service is created and started by hand with startId 1, and the test then waits until
        // it calls stopSelf, which marks its work done.
        final CleanAppService service = Robolectric.buildService(CleanAppService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
        // The title and course rows are gone and the audio file is deleted, while the other book's
        // title remains.
        assertNull(helper.getTitleDao().queryForId(title.getId()));
        assertNull(helper.getCourseDao().queryForId(title.getCourse().getId()));
        assertFalse(audio.exists());
        assertNotNull("other books keep their titles", helper.getTitleDao().queryForId(other.getId()));
    }

    // ---- job 3: book info --------------------------------------------------------------------

    @Test
    public void bookInfoSavesEachChange() throws Exception {
        seed();
        // Flat position 1 opens the info screen of book 101.
        BookInfoActivity info = openInfoFromSubscribe(1);
        final Spinner spinner = (Spinner) info.findViewById(R.id.spinner_Source);
        assertEquals(2, spinner.getCount());
        assertEquals("服务器 1", spinner.getItemAtPosition(0).toString());
        // Position 0 is selected because the stored link, STANDARD_1, sits there.
        assertEquals(0, spinner.getSelectedItemPosition());
        ToggleButton offline = (ToggleButton) info.findViewById(R.id.toggle_offline);
        assertEquals(View.VISIBLE, offline.getVisibility());
        // The download size choices stay hidden while offline download is off.
        assertEquals(View.GONE, info.findViewById(R.id.radioGroup_size).getVisibility());

        offline.setChecked(true);
        // The size group appears at once, before the save in the background completes.
        assertEquals(View.VISIBLE, info.findViewById(R.id.radioGroup_size).getVisibility());
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return attr(101).isOfflineDownload();
            }
        });
        ((RadioButton) info.findViewById(R.id.radioThree)).setChecked(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The third size button stores a size of 10.
                return attr(101).getOfflineDownloadSize() == 10;
            }
        });
        // Position 1 holds STANDARD_2, which becomes the stored link.
        spinner.setSelection(1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return STANDARD_2.equals(attr(101).getLink());
            }
        });

        // a setting turned back is saved too
        offline.setChecked(false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !attr(101).isOfflineDownload();
            }
        });
        offline.setChecked(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return attr(101).isOfflineDownload();
            }
        });

        // A new info screen for book 101 loads the saved settings: offline on, the third size, and
        // spinner position 1.
        BookInfoActivity again = openInfoFromSubscribe(1);
        assertTrue(((ToggleButton) again.findViewById(R.id.toggle_offline)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radioThree)).isChecked());
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner_Source)).getSelectedItemPosition());
    }

    // ---- rules -------------------------------------------------------------------------------

    @Test
    public void unsubscribeOnBookInfoAsksFirst() throws Exception {
        seed();
        BookAttr stored = attr(101);
        BookInfoActivity info = openInfoFromSubscribe(1);
        ToggleButton subscribed = (ToggleButton) info.findViewById(R.id.toggle_subscribed);
        assertTrue(subscribed.isChecked());

        // Turning the toggle off opens a confirm dialog. The negative button puts the toggle back
        // on, keeps the screen open and starts no service.
        subscribed.setChecked(false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs what the click posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(subscribed.isChecked());
        assertFalse(info.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        subscribed.setChecked(false);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button closes the screen, stores the book as unsubscribed and starts
        // CleanAppService with the stored BookAttr under the key BOOK_ATTR_OBJECT.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.isFinishing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !attr(101).isVisibility();
            }
        });
        Intent clean = shadowOf(app).getNextStartedService();
        assertEquals(CleanAppService.class.getName(), clean.getComponent().getClassName());
        assertEquals(stored.getId(), ((BookAttr) clean.getExtras().get("BOOK_ATTR_OBJECT")).getId());
    }

    @Test
    public void bookStyleListsHaveNoOfflineDownload() throws Exception {
        seed();
        // showWhich 2 shows only catalog 2.
        SubscribeActivity subscribe = openSubscribe(2);
        ExpandableListView list = (ExpandableListView) subscribe.findViewById(R.id.list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("听力", ((Catalog) list.getExpandableListAdapter().getGroup(0)).getDescription());
        // the group is not marked to expand, so it opens on a tap
        assertFalse(list.isGroupExpanded(0));
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // With the group open, flat position 1 is book 201, and the click starts its info screen.
        list.performItemClick(list.getChildAt(1), 1, 0);

        BookInfoActivity info = openInfo(shadowOf(subscribe).getNextStartedActivity());
        // For a book of type 2 the offline toggle and size group are hidden, while the source
        // spinner stays.
        assertEquals(View.GONE, info.findViewById(R.id.toggle_offline).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.radioGroup_size).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.spinner_Source).getVisibility());
    }

    @Test
    public void bookWithoutAttrGetsOneWithItsFirstSourceOnSubscribe() throws Exception {
        seed();
        // Book 104 joins catalog 1 with two sources and no BookAttr row.
        Catalog news = helper.getCatalogDao().queryForId(1);
        Book book = new Book();
        book.setId(104);
        book.setTitle("新书");
        book.setType(1);
        book.setSort(104);
        book.setCoverImageName("cover_voa_special");
        book.setCatalog(news);
        helper.getBookDao().create(book);
        source(book, "http://www.voanews.cn/a/");
        source(book, "http://www.voanews.cn/b/");

        // showWhich 0 shows both catalogs. In group 0, book 104 follows 101 and 103 at flat
        // position 3.
        SubscribeActivity activity = openSubscribe(0);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        heart(list, 3).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return attr(104) != null;
            }
        });
        BookAttr created = attr(104);
        assertTrue(created.isVisibility());
        assertEquals(1, created.getType());
        assertEquals(Integer.valueOf(104), created.getSort());
        // The new attribute copies the book's type and sort and takes the later-stored of its two
        // sources as its link. It also gets an offline download size of 5.
        assertEquals("http://www.voanews.cn/b/", created.getLink());
        assertEquals(Integer.valueOf(5), created.getOfflineDownloadSize());
    }

    // ---- helpers -----------------------------------------------------------------------------

    private SubscribeActivity openSubscribe(int showWhich) throws Exception {
        // setup() takes the activity through create, start and resume. The list fills in the
        // background, so the method waits until the adapter exists and the progress bar is gone.
        Intent intent = new Intent(app, SubscribeActivity.class).putExtra(SubscribeActivity.KEY_SHOW_WHICH, showWhich);
        final SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SubscribeActivity.getAdapter(activity) != null
                        && activity.mLayoutProgressbar.getVisibility() == View.GONE;
            }
        });
        return activity;
    }

    private BookInfoActivity openInfo(Intent intent) throws Exception {
        ActivityController<BookInfoActivity> controller = Robolectric.buildActivity(BookInfoActivity.class, intent);
        final BookInfoActivity info = controller.setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A non-empty spinner means the book's sources have loaded.
                return ((Spinner) info.findViewById(R.id.spinner_Source)).getCount() > 0;
            }
        });
        return info;
    }

    /** Taps the news book row at the flat position on the subscribe screen. */
    private BookInfoActivity openInfoFromSubscribe(int flatPosition) throws Exception {
        SubscribeActivity subscribe = openSubscribe(1);
        ExpandableListView list = (ExpandableListView) subscribe.findViewById(R.id.list);
        // The row's child view and its flat position are passed together, with an id of 0.
        list.performItemClick(list.getChildAt(flatPosition), flatPosition, 0);
        Intent intent = shadowOf(subscribe).getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), intent.getComponent().getClassName());
        return openInfo(intent);
    }

    /**
     * Idles the main looper so pending layout runs. It then turns the flat position into a child
     * index by subtracting the first visible position, since getChildAt counts only the views on
     * screen.
     */
    private static ImageButton heart(ExpandableListView list, int flatPosition) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(flatPosition - list.getFirstVisiblePosition());
        return (ImageButton) row.findViewById(R.id.btnSaveOfflineView);
    }

    private BookAttr attr(int bookId) throws Exception {
        // Returns null when the book has no BookAttr row, which the wait on book 104 relies on.
        return helper.getBookAttrDao().queryForFirst(
                helper.getBookAttrDao().queryBuilder().where().eq("book_id", bookId).prepare());
    }

    /**
     * The sort order follows the id, and the title and description both take the given text.
     */
    private Catalog catalog(int id, int type, String description, boolean expand) throws Exception {
        Catalog c = new Catalog();
        c.setId(id);
        c.setType(type);
        c.setSort(id);
        c.setVisibility(true);
        c.setExpand(expand);
        c.setTitle(description);
        c.setDescription(description);
        helper.getCatalogDao().create(c);
        return c;
    }

    /**
     * Stores the book, one Source per link in the given order, and a BookAttr whose link is the
     * last one. At least one link is needed, or the array index fails.
     */
    private void book(Catalog catalog, int id, int type, String title, String cover, boolean subscribed,
            String... links) throws Exception {
        Book book = new Book();
        book.setId(id);
        book.setTitle(title);
        book.setSubTitle(title + " sub");
        book.setDescription(title + " description");
        book.setCoverImageName(cover);
        book.setWeekyCount(7);
        book.setType(type);
        book.setSort(id);
        book.setCatalog(catalog);
        helper.getBookDao().create(book);
        for (String link : links) {
            source(book, link);
        }
        BookAttr attr = new BookAttr();
        attr.setBook(book);
        attr.setTitle(title);
        attr.setType(type);
        attr.setSort(id);
        attr.setVisibility(subscribed);
        attr.setLink(links[links.length - 1]);
        helper.getBookAttrDao().create(attr);
    }

    private void source(Book book, String link) throws Exception {
        Source source = new Source();
        source.setBook(book);
        source.setLink(link);
        helper.getSourceDao().create(source);
    }

    /**
     * The title row is stored first so the course can refer to it, and is then updated to refer
     * back to the course. Each course gets an audio size of 1000.
     */
    private Title title(BookAttr attr, String name, String audioPath) throws Exception {
        Title title = new Title();
        title.setTitle(name);
        title.setBookAttr(attr);
        helper.getTitleDao().create(title);
        Course course = new Course();
        course.setTitle(title);
        course.setAudioLocalPath(audioPath);
        course.setAudioSize(1000);
        helper.getCourseDao().create(course);
        title.setCourse(course);
        helper.getTitleDao().update(title);
        return title;
    }

    /**
     * Polls the condition for up to about 10 seconds. Each pass idles the main looper so posted
     * callbacks run, then sleeps 20 ms so background threads get time to work. Once the deadline
     * passes, fail throws, which ends the loop.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
