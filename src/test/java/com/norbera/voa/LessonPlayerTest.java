/*
 * Exercises the lesson player screen, its LyricPlayerService, the Player, the LRC LyricAdapter and
 * the lesson provider's play modes under Robolectric. setUp makes every media source report
 * TRACK_MS, keeps the AppDriver's player service as service, opens a new DatabaseHelper and saves
 * one visible book attribute that the titles here belong to. Tests seed titles and courses, open
 * CourseUseServiceActivity with a title and an optional list, and advance the main looper so
 * playback, timers and loaded results take effect. The service's state, the screen's views, toasts
 * and the database rows are then checked, and tearDown releases the helper.
 */
package com.norbera.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.app.TitleListActivity;
import com.norbera.voa.component.LyricAdapter;
import com.norbera.voa.component.LyricPlayerService;
import com.norbera.voa.component.PlayList;
import com.norbera.voa.component.Player;
import com.norbera.voa.component.PlayState;
import com.norbera.voa.dao.DatabaseHelper;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;
import com.norbera.voa.service.PreferenceService;
import com.norbera.voa.service.SDCardService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import stubs.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class LessonPlayerTest {

    /**
     * Length that every source reports: 10,000 ms, which the duration label shows as "00:10".
     * Waiting TRACK_MS + 100 on the looper runs a track to its end.
     */
    private static final int TRACK_MS = 10000;
    /**
     * Two timed lines, at 1 s and 3 s, plus a ti metadata tag that does not appear in the lyric
     * view's text.
     */
    private static final String LRC = "[ti:Solar cars]\n[00:01.00]Cars powered by the sun\n"
            + "[00:03.00]raced across Australia.\n";

    private DatabaseHelper helper;
    private BookAttr bookAttr;
    private AppDriver driver;
    private LyricPlayerService service;

    /** The sites stand-in; another test run on this machine may already serve it. */
    private static void startSites() throws Exception {
        // A BindException means the port is already taken. The test then goes on using the server
        // that is already listening.
        try {
            SiteServer.start();
        } catch (java.net.BindException e) {
            // served by the other run
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        // The device's decoder: every source plays for TRACK_MS.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        // The AppDriver's player is the service whose state and foreground notification the tests
        // check.
        driver = new AppDriver();
        service = driver.player;
        // Setting the shared helper to null makes getHelper build a new one for this test's
        // application. releaseHelper in tearDown pairs with it.
        OpenHelperManager.setHelper(null);
        helper = OpenHelperManager.getHelper(app(), DatabaseHelper.class);
        Book book = new Book();
        book.setId(102);
        // createOrUpdate replaces any row already holding id 102 instead of failing on a duplicate
        // key.
        helper.getBookDao().createOrUpdate(book);
        bookAttr = new BookAttr();
        bookAttr.setBook(book);
        bookAttr.setTitle("VOA慢速英语");
        bookAttr.setLink("http://www.voanews.cn/special/");
        bookAttr.setVisibility(true);
        helper.getBookAttrDao().create(bookAttr);
    }

    @After
    public void tearDown() {
        OpenHelperManager.releaseHelper();
    }

    /**
     * A title of the shared bookAttr that has no course saved. Opening it makes the screen load
     * the lesson from the title's link.
     */
    private Title title(String text, String link) throws Exception {
        Title title = new Title();
        title.setTitle(text);
        title.setLink(link);
        title.setBookAttr(bookAttr);
        helper.getTitleDao().create(title);
        return title;
    }

    /** A lesson already in the database; with audio, its file is on the SD card. */
    private Title lesson(String text, String lyric, boolean audio) throws Exception {
        // The link and the audio file name use the text's length, so "Solar cars" (10 characters)
        // gives 10.html and 10.mp3. Lessons used together in one test have texts of different
        // lengths ("Solar cars" 10, "Electric bikes" 14).
        Title title = title(text, "http://www.voanews.cn/special/2012/" + text.length() + ".html");
        Course course = new Course();
        course.setTitle(title);
        course.setText("<p>" + text + " article</p>");
        course.setExplainContent("<p>" + text + " 译文</p>");
        course.setLyricContent(lyric);
        course.setAudioUrl("http://www.voanews.cn/mp3/2012/1.mp3");
        if (audio) {
            File file = new File(SDCardService.getAudioPath(), text.length() + ".mp3");
            // An empty file is enough, because the MediaInfo provider set in setUp reports
            // TRACK_MS for any source.
            new FileOutputStream(file).close();
            course.setAudioLocalPath(file.getPath());
        }
        helper.getCourseDao().create(course);
        return title;
    }

    private CourseUseServiceActivity open(Title title, ArrayList<Title> list) {
        // createIntent carries the title and the list (which may be null). setup() runs the
        // activity to resumed, and idle() lets the lesson load and playback start.
        Intent intent = CourseUseServiceActivity.createIntent(app(), title, list);
        CourseUseServiceActivity activity = Robolectric.buildActivity(CourseUseServiceActivity.class, intent)
                .setup().get();
        idle();
        return activity;
    }

    private static View content(CourseUseServiceActivity activity) {
        // The ScrollView holds one child at a time: the view of the selected tab, which is the
        // lyric, the article or the translation.
        return ((ScrollView) activity.findViewById(R.id.sv_activity_course_player_content)).getChildAt(0);
    }

    private static View playerView(CourseUseServiceActivity activity, int id) {
        // The lookup is scoped to the player panel, so ids such as the play button are found
        // inside it.
        return activity.findViewById(R.id.rl_activity_course_player_player_panel).findViewById(id);
    }

    private static void click(CourseUseServiceActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Plays on for the given time, then lets the position timer tick. */
    private static void play(long millis) throws InterruptedException {
        // idleFor moves the looper clock forward and runs what comes due, which advances playback.
        // The real 700 ms sleep gives the position timer, which runs on real time, a chance to
        // tick, and the last idle() applies what it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(700);
        idle();
    }

    private static void setMobileNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Passing null removes the active network, so the screen sees no connection.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    // A lesson opens with its article, translation and lyric; the title is marked read.
    @Test
    public void openingALessonShowsItsTextsAndMarksTheTitleRead() throws Exception {
        Title title = lesson("Solar cars", LRC, true);
        CourseUseServiceActivity activity = open(title, null);

        // The lyric tab is shown first. The ti tag is dropped and each timed line ends in CRLF.
        assertEquals("Solar cars", activity.getTitle().toString());
        assertEquals("Solar cars article", CourseUseServiceActivity.getCourseText(activity).getText().toString().trim());
        assertSame(CourseUseServiceActivity.getLyricView(activity), content(activity));
        assertEquals("Cars powered by the sun\r\nraced across Australia.\r\n",
                CourseUseServiceActivity.getLyricView(activity).getText().toString());
        // The title is read back from the database, so the read flag must have been stored, not
        // only set on the object in memory.
        assertTrue(helper.getTitleDao().queryForId(title.getId()).isReaded());

        // Each tab button swaps the ScrollView's single child for that tab's view.
        click(activity, R.id.ll_activity_course_player_explain);
        assertSame(CourseUseServiceActivity.getExplainText(activity), content(activity));
        assertEquals("Solar cars 译文", CourseUseServiceActivity.getExplainText(activity).getText().toString().trim());
        click(activity, R.id.ll_activity_course_player_course);
        assertSame(CourseUseServiceActivity.getCourseText(activity), content(activity));
    }

    // A title row opens its lesson with the list; a lesson not yet in the database is
    // parsed from its site and saved.
    @Test
    public void aTitleRowOpensItsLessonParsedFromTheSite() throws Exception {
        startSites();
        PreferenceService.setPlayMode(app(), 0);
        Activity titles = driver.start(new Intent(app(), TitleListActivity.class).putExtra("book.attr", bookAttr));
        ListView rows = (ListView) titles.findViewById(R.id.list);
        // Taps the first row. driver.run(100) then runs the looper and returns the activity that
        // is now in front: the lesson screen.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        CourseUseServiceActivity activity = (CourseUseServiceActivity) driver.run(100);

        Title title = CourseUseServiceActivity.getCurrentTitle(activity);
        assertEquals(rows.getItemAtPosition(0), title);
        // The lesson receives the whole row list: its second entry is the list's second row.
        assertEquals(rows.getItemAtPosition(1), CourseUseServiceActivity.getTitleList(activity).get(1));
        assertTrue(CourseUseServiceActivity.getCourseText(activity).getText().length() > 0);
        assertSame(CourseUseServiceActivity.getLyricView(activity), content(activity));
        // getCourseFromDB finding a course for the title shows that the lesson parsed from the
        // site was saved.
        assertNotNull(CourseUseServiceActivity.getCourseService(activity).getCourseFromDB(title));
    }

    // A failed load shows LoadCourseTask's message.
    @Test
    public void aFailedLoadShowsItsMessage() throws Exception {
        // A link on an unknown host, with no course saved, makes the load fail.
        Title title = title("Nowhere", "http://unknown.example/lesson.html");
        open(title, null);

        assertEquals(app().getString(R.string.tip_msg_unknown_error), ShadowToast.getTextOfLatestToast());
    }

    // On a mobile network the download waits for the dialog, then the file is saved and
    // the player panel replaces the download panel.
    @Test
    public void downloadingTheAudioAfterConfirmingShowsThePlayer() throws Exception {
        startSites();
        // A connected mobile network is what makes the screen ask before downloading the audio.
        setMobileNetwork(true);
        Title title = lesson("Solar cars", LRC, false);
        CourseUseServiceActivity activity = open(title, null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_activity_course_player_audio_panel).getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app().getString(R.string.title_dialog_confirm_download), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Course course = CourseUseServiceActivity.getCourse(activity);
        assertTrue(new File(course.getAudioLocalPath()).length() > 0);
        // The file is saved under SDCardService.AUDIO_PATH, and the title is flagged as downloaded
        // in the database.
        assertTrue(course.getAudioLocalPath().startsWith(SDCardService.AUDIO_PATH));
        assertTrue(helper.getTitleDao().queryForId(title.getId()).isDownloadAudio());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_activity_course_player_audio_panel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_activity_course_player_player_panel).getVisibility());
        // Playback starts by itself once the downloaded file is in place.
        assertEquals(PlayState.STARTED, service.getState());
    }

    // With no network the download button only explains why.
    @Test
    public void downloadingWithoutNetworkShowsTheToast() throws Exception {
        setMobileNetwork(false);
        CourseUseServiceActivity activity = open(lesson("Solar cars", LRC, false), null);
        click(activity, R.id.bt_audio_panel_downalod);

        assertEquals(app().getString(R.string.tip_msg_no_network), ShadowToast.getTextOfLatestToast());
        // No local path is stored when the download is refused for lack of a network.
        assertNull(CourseUseServiceActivity.getCourse(activity).getAudioLocalPath());
    }

    // Play / pause with its icon and the status-bar notification.
    @Test
    public void playAndPauseWithTheNotification() throws Exception {
        CourseUseServiceActivity activity = open(lesson("Solar cars", LRC, true), null);
        ImageButton play = (ImageButton) playerView(activity, R.id.bt_player_panel_play);

        assertEquals(PlayState.STARTED, service.getState());
        // getCreatedFromResId tells which drawable the button now shows: the pause image while
        // playing and the play image while paused.
        assertEquals(R.drawable.img_button_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The service runs in the foreground with a notification that shows the lesson title and a
        // play icon.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.drawable.play_icon, notification.icon);
        assertEquals("Solar cars", shadowOf(notification).getContentText().toString());
        assertEquals("00:10", ((TextView) playerView(activity, R.id.tv_duration)).getText().toString());

        play.performClick();
        idle();
        assertEquals(PlayState.PAUSED, service.getState());
        assertEquals(R.drawable.menu_button_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // After the pause, the first notification posted through the NotificationManager carries
        // the pause icon.
        assertEquals(R.drawable.pause_icon, shadowOf(app().getSystemService(android.app.NotificationManager.class))
                .getAllNotifications().get(0).icon);
    }

    // The seek bar moves playback; prev / next change the lesson.
    @Test
    public void seekAndNextAndPrevious() throws Exception {
        Title first = lesson("Solar cars", LRC, true);
        Title second = lesson("Electric bikes", null, true);
        ArrayList<Title> list = new ArrayList<Title>();
        list.add(first);
        list.add(second);
        CourseUseServiceActivity activity = open(first, list);

        android.widget.SeekBar bar = (android.widget.SeekBar) playerView(activity, R.id.sb_rogress);
        // The listener's start-tracking and stop-tracking callbacks are called around setProgress,
        // as a drag would make them. 6000 ms then shows as "00:06".
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(6000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        assertEquals("00:06", ((TextView) playerView(activity, R.id.tv_position)).getText().toString());
        play(500);
        // After another 500 ms of play the bar is at or past 6000, so playback went on from the
        // seek point.
        assertTrue(bar.getProgress() >= 6000);

        click(activity, R.id.bt_player_panel_next);
        assertEquals("Electric bikes", activity.getTitle().toString());
        assertEquals(PlayState.STARTED, service.getState());
        // The notification opens the lesson now playing.
        Intent opens = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals("Electric bikes",
                ((Title) opens.getSerializableExtra(CourseUseServiceActivity.TITLE_DATA)).getTitle());
        click(activity, R.id.bt_player_panel_prev);
        assertEquals("Solar cars", activity.getTitle().toString());
        assertEquals(PlayState.STARTED, service.getState());
    }

    // The play mode button cycles the four modes with icon and toast, and saves the mode;
    // at a track's end playback goes on as the mode says.
    @Test
    public void playModesCycleAndDecideWhatFollowsATrack() throws Exception {
        // Mode 3 is stored first, so the first tap wraps round to 0. Each tap moves to the next
        // mode: 0, 1, 2, 3, and the loop checks the stored mode, icon and toast for each.
        PreferenceService.setPlayMode(app(), 3);
        Title first = lesson("Solar cars", LRC, true);
        Title second = lesson("Electric bikes", null, true);
        ArrayList<Title> list = new ArrayList<Title>();
        list.add(first);
        list.add(second);
        CourseUseServiceActivity activity = open(first, list);
        ImageButton mode = (ImageButton) playerView(activity, R.id.bt_player_panel_play_mode);

        int[] icons = {R.drawable.img_player_panel_play_mode_list, R.drawable.img_player_panel_play_mode_repeat,
                R.drawable.img_player_panel_play_mode_random, R.drawable.img_player_panel_play_mode_autoplay};
        int[] names = {R.string.playback_mode_list, R.string.playback_mode_single,
                R.string.playback_mode_random, R.string.playback_mode_autoplay};
        for (int expected = 0; expected < 4; expected++) {
            mode.performClick();
            assertEquals(expected, PreferenceService.getPlayMode(app()));
            assertEquals(icons[expected], shadowOf(mode.getDrawable()).getCreatedFromResId());
            assertEquals(app().getString(names[expected]), ShadowToast.getTextOfLatestToast());
        }

        // Mode 1 (single) repeats the track.
        mode.performClick();
        // The loop ended on mode 3, so these two taps pass through 0 and land on 1.
        mode.performClick();
        // Running just past the track's end. In mode 1 the same lesson plays on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS + 100));
        assertEquals("Solar cars", activity.getTitle().toString());
        assertEquals(PlayState.STARTED, service.getState());

        // Mode 0 (list) goes on to the next lesson, and stops after the last.
        mode.performClick();
        // Three taps in all from mode 1: 2, then 3, then 0.
        mode.performClick();
        mode.performClick();
        assertEquals(0, PreferenceService.getPlayMode(app()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS + 100));
        assertEquals("Electric bikes", activity.getTitle().toString());
        assertEquals(PlayState.STARTED, service.getState());
        // After the last lesson ends there is no next one. The title stays, and the service sits
        // in PLAYBACKCOMPLETED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS + 100));
        assertEquals("Electric bikes", activity.getTitle().toString());
        assertEquals(PlayState.PLAYBACKCOMPLETED, service.getState());
    }

    // The line at the playing time is highlighted; while the text is touched it does not
    // scroll along (the scroll bar stays).
    @Test
    public void theLyricFollowsPlaybackUntilTouched() throws Exception {
        CourseUseServiceActivity activity = open(lesson("Solar cars", LRC, true), null);
        Spanned lyric = CourseUseServiceActivity.getLyricView(activity).getText();
        ScrollView scroll = (ScrollView) activity.findViewById(R.id.sv_activity_course_player_content);

        // At 1.5 s the first line, timed at 1 s, is highlighted, so its span starts at 0. At 3.5 s
        // the same span object covers the second line.
        play(1500);
        ForegroundColorSpan span = lyric.getSpans(0, lyric.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, lyric.getSpanStart(span));
        play(2000);
        assertEquals("raced across Australia.\r\n", lyric.subSequence(lyric.getSpanStart(span), lyric.getSpanEnd(span)).toString());
        // While the view follows playback, the scroll bar is off.
        assertFalse(scroll.isVerticalScrollBarEnabled());

        View lyricView = CourseUseServiceActivity.getLyricView(activity);
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN with no UP stands for a touch in progress. After a pause and play, the
        // scroll bar is on. ACTION_CANCEL ends the touch, and after the next pause and play the
        // bar is off again.
        lyricView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        click(activity, R.id.bt_player_panel_play);
        click(activity, R.id.bt_player_panel_play);
        assertTrue(scroll.isVerticalScrollBarEnabled());
        lyricView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        click(activity, R.id.bt_player_panel_play);
        click(activity, R.id.bt_player_panel_play);
        assertFalse(scroll.isVerticalScrollBarEnabled());
    }

    // The lyric scrolls the lyric tab only; on the article tab the view stays put.
    @Test
    public void theLyricScrollsOnlyTheLyricTab() throws Exception {
        StringBuilder lrc = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            lrc.append(String.format("[00:%02d.00]Line %d of the lesson\n", i / 2, i));
        }
        Title title = lesson("Long lesson", lrc.toString(), true);
        Course course = helper.getCourseDao().queryForEq("title_id", title.getId()).get(0);
        // The article gets the same lines as paragraphs with the tags stripped, so both tabs are
        // long enough to scroll.
        course.setText(lrc.toString().replaceAll("\\[[^]]*\\]([^\n]*)\n", "<p>$1</p>"));
        helper.getCourseDao().update(course);
        CourseUseServiceActivity activity = open(title, null);
        ScrollView scroll = (ScrollView) activity.findViewById(R.id.sv_activity_course_player_content);

        activity.onLyricChanged(90);
        idle();
        assertTrue(scroll.getScrollY() > 0);

        click(activity, R.id.ll_activity_course_player_course);
        scroll.scrollTo(0, 0);
        activity.onLyricChanged(95);
        idle();
        assertEquals(0, scroll.getScrollY());
    }

    // Share, font size and favourite.
    @Test
    public void shareFontSizeAndFavourite() throws Exception {
        Title title = lesson("Solar cars", LRC, true);
        CourseUseServiceActivity activity = open(title, null);

        click(activity, R.id.bt_player_panel_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Solar cars", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Solar cars article "));

        shadowOf(activity).clickMenuItem(R.id.menu_settings_fontsize);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 4 of the font dialog stores size 4, which gives the lyric view 22 sp. The expected
        // text size in pixels is 22 times scaledDensity.
        shadowOf(dialog).clickOnItem(4);
        idle();
        assertEquals(4, PreferenceService.getFontSize(app()));
        float sp = app().getResources().getDisplayMetrics().scaledDensity;
        assertEquals(22 * sp, CourseUseServiceActivity.getLyricView(activity).getTextSize(), 0.01);

        shadowOf(activity).clickMenuItem(R.id.menu_add_to_favorites);
        idle();
        assertEquals(app().getString(R.string.menu_add_to_favorites), ShadowToast.getTextOfLatestToast());
        assertTrue(helper.getTitleDao().queryForId(title.getId()).isFavorites());
        // The favourite must be stored in the database and also be returned by the title service's
        // favourites query.
        assertTrue(CourseUseServiceActivity.getTitleService(activity).queryByFavorites(1).contains(title));
    }

    // LRC: time tags (several on a line), metadata tags skipped, lines sorted by time; text with no
    // time tag is kept but is never the current line.
    @Test
    public void lrcTextBecomesTimedLines() {
        LyricAdapter adapter = new LyricAdapter();
        // The input holds a byte order mark, two metadata tags, one line with two time tags, an
        // untimed line and an hour-long tag. The result is four entries sorted by time: first at 2
        // s, chorus at 10 s, chorus at 80.5 s and late at 3,600,000 ms.
        adapter.loadLyric("\uFEFF[ti:Song]\r\n[ar:Someone]\r\n[00:10.00][01:20.50]chorus\r\n[00:02.00]first\r\n"
                + "untimed line\r\n[1:00:00.00]late\r\n");
        assertEquals(4, adapter.getCount());
        assertEquals("first", adapter.getText(0));
        assertEquals("chorus", adapter.getText(1));
        assertEquals(80500, adapter.getTime(2));
        assertEquals(3600000, adapter.getTime(3));

        // indexOf gives the last line whose time is at or before the given time, or -1 before the
        // first line: 1999 gives -1, 2000 gives 0, 80499 gives 1, 80500 gives 2, and
        // Long.MAX_VALUE gives the last line.
        assertEquals(-1, adapter.indexOf(1999));
        assertEquals(0, adapter.indexOf(2000));
        assertEquals(1, adapter.indexOf(80499));
        assertEquals(2, adapter.indexOf(80500));
        assertEquals(3, adapter.indexOf(Long.MAX_VALUE));

        // With no time tags the blank line is dropped and two lines remain, and indexOf stays -1
        // for any time.
        adapter.loadLyric("one\n\ntwo\n");
        assertEquals(2, adapter.getCount());
        assertEquals("two", adapter.getText(1));
        assertEquals(-1, adapter.indexOf(5000));

        // A null text empties the adapter.
        adapter.loadLyric(null);
        assertEquals(0, adapter.getCount());
    }

    // The Player takes a second course into its MediaPlayer; a source that fails, an empty list,
    // an index out of range and requests after finish leave it as it is.
    @Test
    public void playerSwitchesCoursesAndSkipsWhatItCannotPlay() throws Exception {
        String[] urls = {"http://www.voanews.cn/mp3/2012/1.mp3", "http://www.voanews.cn/mp3/2012/2.mp3", "http://www.voanews.cn/mp3/none.mp3"};
        ArrayList<Course> courses = new ArrayList<Course>();
        for (String url : urls) {
            Course course = new Course();
            course.setAudioUrl(url);
            courses.add(course);
        }
        // Setting the third source throws IOException, so play(2) leaves the player IDLE. play(3)
        // lies past the end of the three courses and changes nothing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(urls[2]), new java.io.IOException("not found"));
        Player player = new Player(app(), new PlayList(courses));

        player.play(0);
        idle();
        assertEquals(PlayState.STARTED, player.getState());
        player.play(1);
        idle();
        assertEquals(PlayState.STARTED, player.getState());
        // getMediaPlayer shows that the player's MediaPlayer now holds the second source.
        assertEquals(DataSource.toDataSource(urls[1]), shadowOf(Player.getMediaPlayer(player)).getDataSource());
        player.play(2);
        idle();
        assertEquals(PlayState.IDLE, player.getState());
        player.play(3);
        assertEquals(PlayState.IDLE, player.getState());

        player.play(0);
        idle();
        // After finish, seekTo and play(PAUSED) leave the state at END. play() on an empty
        // PlayList must not throw.
        player.finish();
        player.seekTo(1000);
        player.play(PlayState.PAUSED);
        assertEquals(PlayState.END, player.getState());
        new Player(app(), new PlayList()).play();
    }

    // The provider's next / previous per play mode: 0 stops at both ends, 1 wraps, 2 picks a
    // lesson of the list.
    @Test
    public void nextAndPreviousFollowThePlayMode() throws Exception {
        ArrayList<Title> list = new ArrayList<Title>();
        list.add(lesson("One", null, false));
        list.add(lesson("Two two", null, false));
        PreferenceService.setPlayMode(app(), 0);
        CourseUseServiceActivity activity = open(list.get(0), list);
        // The screen's provider is fetched so its moves can be called directly. Each move changes
        // the lesson the screen holds.
        unnamed.CourseLyricInfoProvider provider = CourseUseServiceActivity.getLyricInfoProvider(activity);

        // In mode 0 the first lesson has no previous one and the second has no next one, and a
        // refused move returns false.
        assertFalse(provider.hasPrev());
        assertFalse(provider.moveToPrev());
        assertTrue(provider.moveToNext());
        assertEquals("Two two", provider.getTitleText());
        assertFalse(provider.hasNext());
        assertFalse(provider.moveToNext());

        // Mode 1 wraps both ways: next from the last lesson gives the first, and previous from the
        // first gives the last.
        provider.setPlayMode(1);
        assertTrue(provider.moveToNext());
        assertEquals("One", provider.getTitleText());
        assertTrue(provider.moveToPrev());
        assertEquals("Two two", provider.getTitleText());

        provider.setPlayMode(2);
        // In mode 2 each of ten moves succeeds and lands on a lesson of the list. After idle() the
        // screen's title matches the provider's current title.
        for (int i = 0; i < 10; i++) {
            assertTrue(provider.moveToNext());
            assertTrue(list.contains(CourseUseServiceActivity.getCurrentTitle(activity)));
        }
        idle();
        assertEquals(provider.getTitleText(), activity.getTitle().toString());
    }
}
