/*
 * Drives the settings screen, the download settings screen, the daily download alarm and the
 * offline download service under Robolectric, then checks stored preferences, scheduled alarms,
 * notifications, toasts and database rows. setUp gives each test a new DatabaseHelper and makes
 * AsyncTasks run inline, so a call followed by idle() sees the task's posted result. Activities
 * built by start() and services built by service() are recorded, and tearDown destroys them,
 * services first, before releasing the helper. The bookAttr, news and title helpers seed rows, and
 * downloaded() sums up per book what a run stored, checking the audio files as it goes.
 */
package com.norbera.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import org.robolectric.RuntimeEnvironment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norbera.voa.app.AboutActivity;
import com.norbera.voa.app.CacheCheckerService;
import com.norbera.voa.app.DownloadInfoActivity;
import com.norbera.voa.app.MainActivity;
import com.norbera.voa.app.DownloadService;
import com.norbera.voa.app.DownloadSettingsActivity;
import com.norbera.voa.app.SettingsActivity;
import com.norbera.voa.dao.DatabaseHelper;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;
import com.norbera.voa.scheduler.DownloadScheduler;
import com.norbera.voa.service.PreferenceService;
import com.norbera.voa.util.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.SiteServer;
import unnamed.DownloadStatus;

/** Settings, download settings and schedule, offline download, cleaning. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSettingsTest {

	/**
	 * One day in milliseconds, 24*60*60*1000 = 86,400,000. It is the repeat interval expected of
	 * the alarm and the upper bound of the window in assertAlarmAt.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private Application app;
	private DatabaseHelper helper;
	/**
	 * Holds each controller made by start(), so tearDown can take every activity down after the
	 * test.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
	/**
	 * Holds each controller made by service(). tearDown destroys these before any activity.
	 */
	private final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Setting the shared helper to null makes getHelper below build a new one for this test's
		// application instead of reusing one from an earlier test. releaseHelper in tearDown pairs
		// with this getHelper.
		OpenHelperManager.setHelper(null);
		helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
		// AsyncTasks run at once on the calling thread; their results come through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		// Destroys each service built through service(), whether or not a command was started on
		// it.
		for (ServiceController<?> c : services) {
			c.destroy();
		}
		for (ActivityController<?> c : controllers) {
			// setup() left each activity resumed, so it is taken down in lifecycle order: pause,
			// stop, destroy.
			c.pause().stop().destroy();
		}
		OpenHelperManager.releaseHelper();
	}

	/**
	 * Builds the activity with the intent, which is null for a plain launch, and runs it to
	 * resumed with setup(). The controller is kept for tearDown, and the main looper is drained so
	 * posted work and AsyncTask results are on screen before the test reads it.
	 */
	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		idle();
		return c.get();
	}

	private static void idle() {
		// Runs every task on the main looper that is due now. Without it, results posted by
		// AsyncTasks, dialogs and click handlers would not yet be visible to the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the preference's row in the screen's list. */
	@SuppressWarnings("deprecation")
	private static void click(PreferenceActivity a, int keyId) {
		// Finds the preference object by its key string, then the list row whose adapter item is
		// that same object (an identity comparison). The tap goes through the ListView as a user's
		// would. If no row matches, the test fails with the key in the message.
		Object pref = a.findPreference(a.getString(keyId));
		ListView list = a.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == pref) {
				shadowOf(list).performItemClick(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row for " + a.getString(keyId));
	}

	@SuppressWarnings("deprecation")
	private static boolean checked(PreferenceActivity a, int keyId) {
		// The cast assumes the key names a CheckBoxPreference. Any other preference type throws
		// ClassCastException.
		return ((CheckBoxPreference) a.findPreference(a.getString(keyId))).isChecked();
	}

	private Intent nextStarted() {
		// Each call consumes one queued activity intent, so tests read them in the order their
		// clicks produced them.
		return shadowOf(app).getNextStartedActivity();
	}

	private ShadowAlarmManager alarms() {
		// Shadow of the system AlarmManager, used to inspect what the scheduler registered or
		// cancelled.
		return shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
	}

	private ServiceController<DownloadService> service(Intent intent) {
		// Only create() runs here. The caller decides when to call startCommand, and with which
		// intent.
		ServiceController<DownloadService> c = Robolectric.buildService(DownloadService.class, intent).create();
		services.add(c);
		return c;
	}

	/** Starts the download service with the action and lets its task run to the end. */
	private void download(String action) {
		// startCommand(0, 1) passes flags 0 and start id 1. Because AsyncTasks run inline, idle()
		// then applies everything the finished task posted.
		service(new Intent(app, DownloadService.class).setAction(action)).startCommand(0, 1);
		idle();
	}

	private Notification notice() {
		// The download notification is posted under the id R.string.download_running. The result
		// is null when no such notice is showing.
		return shadowOf((NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.download_running);
	}

	/** "titles/downloaded" per book, in the order given. */
	private String downloaded(BookAttr... attrs) throws Exception {
		// Builds space-separated "titles/downloaded" pairs: a book with two titles, one of them
		// with audio, gives "2/1", and a book with none gives "0/0". For each title flagged as
		// downloaded it also asserts that the course's local audio file exists.
		StringBuilder sb = new StringBuilder();
		for (BookAttr attr : attrs) {
			List<Title> titles = helper.getTitleDao().queryForEq("bookAttr_id", attr.getId());
			int done = 0;
			for (Title t : titles) {
				if (t.isDownloadAudio()) {
					assertTrue(new File(helper.getCourseDao().queryForId(t.getCourse().getId()).getAudioLocalPath()).exists());
					done++;
				}
			}
			sb.append(titles.size()).append('/').append(done).append(' ');
		}
		return sb.toString().trim();
	}

	private BookAttr news(int id, boolean subscribed, boolean offline, int size, String link) throws Exception {
		// A type-1 book whose link must be set after creation, so the link is saved with a
		// separate update call.
		BookAttr attr = bookAttr(id, 1, subscribed, offline, size);
		attr.setLink(link);
		helper.getBookAttrDao().update(attr);
		return attr;
	}

	private BookAttr bookAttr(int id, int type, boolean subscribed, boolean offline, int size)
			throws Exception {
		// Creates the Book with the given id and type, then a BookAttr pointing at it. Visibility
		// carries the subscribed flag, together with the offline switch and the offline list size.
		Book book = new Book();
		book.setId(id);
		book.setType(type);
		book.setSubTitle("book " + id);
		helper.getBookDao().create(book);
		BookAttr attr = new BookAttr();
		attr.setBook(book);
		attr.setType(type);
		attr.setVisibility(subscribed);
		attr.setOfflineDownload(offline);
		attr.setOfflineDownloadSize(size);
		helper.getBookAttrDao().create(attr);
		return attr;
	}

	private Title title(BookAttr attr, String name, int monthsAgo, boolean favorite) throws Exception {
		// The publication date is now minus monthsAgo months. A title created with 5 falls before
		// a 3-month cut and one created with 1 falls after it.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -monthsAgo);
		Title t = new Title();
		t.setTitle(name);
		t.setPubDate(cal.getTime());
		t.setFavorites(favorite);
		t.setBookAttr(attr);
		helper.getTitleDao().create(t);
		return t;
	}

	// ---- job 1: settings ----

	@Test
	public void settingsShowTheCodeDefaultsAndOpenEachEntry() {
		// Each default is read before any screen opens, so the checkboxes are compared with what
		// PreferenceService returns when nothing is stored. The order matches keys below.
		boolean[] defaults = { PreferenceService.isAutoDownloadAudio(app),
				PreferenceService.isAutoPlayAudio(app), PreferenceService.isMobilNetNeedConfirm(app),
				PreferenceService.isOnlyPlayOffline(app), PreferenceService.isAutoRefreshTitleList(app) };
		MainActivity main = start(MainActivity.class, null);
		// The menu item only asks for SettingsActivity. The queued intent is then used to build
		// that activity.
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		SettingsActivity a = start(SettingsActivity.class, nextStarted());
		int[] keys = { R.string.pref_auto_download_audio, R.string.pref_auto_play_on_line_open,
				R.string.pref_mobile_net_need_confirm, R.string.pref_only_play_offline,
				R.string.pref_auto_refresh_title };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(a.getString(keys[i]), defaults[i], checked(a, keys[i]));
		}
		// The tap toggles the checkbox. The assertion that it is now on holds because its default,
		// checked in the loop above, was off.
		click(a, R.string.pref_only_play_offline);
		assertTrue(PreferenceService.isOnlyPlayOffline(app));

		click(a, R.string.key_download_setting);
		assertEquals(DownloadSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(a, R.string.key_feedback);
		// Feedback starts a chooser, and the mail intent travels inside its EXTRA_INTENT extra.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:" + a.getString(R.string.mail_address), mail.getDataString());
		click(a, R.string.key_rate_app);
		assertEquals("market://details?id=" + a.getPackageName(), nextStarted().getDataString());
		click(a, R.string.key_system_voice);
		assertEquals(a.getString(R.string.url_google_tts_download), nextStarted().getDataString());

		click(a, R.string.key_about);
		Intent about = nextStarted();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity info = start(AboutActivity.class, about);
		// The version line is the about_version string formatted with "1.0".
		assertEquals(a.getString(R.string.about_version, "1.0"),
				((TextView) info.findViewById(R.id.textView_version)).getText().toString());
	}

	@Test
	public void cleanHistoryRemovesOlderTitlesButFavoritesAndReportsTheSpace() throws Exception {
		// Seeds type-1 book 101 with three titles: 5 months old, 5 months old and a favourite, and
		// 1 month old. Type-2 book 201 gets one 5-month-old title. Only the old non-favourite
		// title gets a course with a 3000-byte audio file.
		BookAttr news = bookAttr(101, 1, true, false, 5);
		Title old = title(news, "old", 5, false);
		File audio = File.createTempFile("old", ".mp3");
		FileOutputStream out = new FileOutputStream(audio);
		out.write(new byte[3000]);
		out.close();
		Course course = new Course();
		course.setTitle(old);
		course.setAudioLocalPath(audio.getPath());
		course.setAudioSize(3000);
		helper.getCourseDao().create(course);
		old.setCourse(course);
		helper.getTitleDao().update(old);
		title(news, "old favorite", 5, true);
		title(news, "recent", 1, false);
		title(bookAttr(201, 2, true, false, 5), "old book", 5, false);

		SettingsActivity a = start(SettingsActivity.class, null);
		click(a, R.string.key_clean_history);
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Row 1 of the choice list is taken as the 3-month option, so only titles older than 3
		// months are cleaned.
		shadowOf(choose.getListView()).performItemClick(1); // 3 months
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// The toast reports one title removed and the 3000 freed bytes, formatted by StringUtil.
		// Only "old" goes: the favourite and the recent title stay, and so does "old book" of
		// type-2 book 201, even though it is just as old.
		assertEquals(a.getString(R.string.clean_result, 1L, StringUtil.formatByteToString(3000)),
				ShadowToast.getTextOfLatestToast());
		// progressDialog is read straight from the activity. The task must have dismissed it
		// before its result was shown.
		assertFalse(a.progressDialog.isShowing());
		assertFalse(audio.exists());
		assertEquals(0, helper.getCourseDao().countOf());
		List<String> left = new ArrayList<String>();
		for (Title t : helper.getTitleDao().queryForAll()) {
			left.add(t.getTitle());
		}
		assertEquals("[old favorite, recent, old book]", left.toString());
	}

	// ---- job 2: download settings and the daily alarm ----

	@Test
	public void downloadTaskSwitchSetsAndCancelsTheDailyAlarm() {
		DownloadSettingsActivity a = start(DownloadSettingsActivity.class, null);
		// The first tap turns the task on and registers a repeating RTC_WAKEUP alarm with a
		// one-day interval. Its PendingIntent starts DownloadService with ACTION_AUTO_START. The
		// second tap turns the task off and leaves no alarm scheduled.
		click(a, R.string.key_download_task);
		assertTrue(PreferenceService.isOfflineDownload(app));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(DAY, alarm.getIntervalMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(DownloadService.ACTION_AUTO_START, fired.getAction());
		assertEquals(DownloadService.class.getName(), fired.getComponent().getClassName());

		click(a, R.string.key_download_task);
		assertFalse(PreferenceService.isOfflineDownload(app));
		assertNull(alarms().peekNextScheduledAlarm());

		// The mobile-data switch is stored on its own and still turns on while the task switch is
		// off.
		click(a, R.string.pref_offline_download_mobile);
		assertTrue(PreferenceService.isOfflineDownloadMobile(app));
	}

	@Test
	public void pickedTimeIsStoredAndSchedulesTheAlarmAtThatTime() {
		DownloadSettingsActivity a = start(DownloadSettingsActivity.class, null);
		// The time row opens a dialog holding a TimePicker. After 6:30 is set and confirmed, the
		// stored millisecond value must read hour 6 and minute 30, and the alarm must fire at that
		// time.
		click(a, R.string.key_interval_num);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.time_picker);
		picker.setCurrentHour(6);
		picker.setCurrentMinute(30);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		Calendar stored = Calendar.getInstance();
		stored.setTimeInMillis(PreferenceService.getOfflineDownloadTime(app));
		assertEquals(6, stored.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, stored.get(Calendar.MINUTE));
		assertAlarmAt(6, 30);
	}

	private void assertAlarmAt(int hour, int minute) {
		// The trigger is compared as "hour:minute:second" so a failure shows all three at once,
		// for example "6:30:0"; the seconds must be zero. The trigger must also fall between one
		// minute before now and one day after now. The minute of slack allows for a time in the
		// current minute whose seconds were cut to zero.
		long now = System.currentTimeMillis();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertNotNull(alarm);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(hour + ":" + minute + ":0", at.get(Calendar.HOUR_OF_DAY) + ":"
				+ at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));
		assertTrue("not within the next day: " + at.getTime(), alarm.getTriggerAtMs() > now - 60000
				&& alarm.getTriggerAtMs() <= now + DAY);
	}

	@Test
	public void alarmGoesToTheNextOccurrenceOfTheSetTimeAndIsSetAgainAfterBoot() {
		// Offsets are 2 hours back and ahead, 1 minute back and ahead, and 13 hours back, so some
		// set times have already passed today and others are still to come. Each call replaces the
		// alarm. For -2h the alarm must land about 22 hours ahead, tomorrow, and for +2h later
		// today; each must lie in the future.
		long[] offsets = { -2 * 3600000L, 2 * 3600000L, -60000L, 60000L, -13 * 3600000L };
		for (long offset : offsets) {
			long setting = System.currentTimeMillis() + offset;
			DownloadScheduler.addDownloadScheduler(app, setting);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(setting);
			assertAlarmAt(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
			assertTrue(alarms().peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
		}

		Calendar eight = Calendar.getInstance();
		eight.set(Calendar.HOUR_OF_DAY, 8);
		eight.set(Calendar.MINUTE, 5);
		// Writes 08:05 straight into the preference, bypassing the scheduler, then sends
		// BOOT_COMPLETED. An alarm at 8:05 afterwards shows that the boot broadcast rescheduled
		// from the stored time.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putLong(app.getString(R.string.pref_offline_download_time), eight.getTimeInMillis()).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertAlarmAt(8, 5);
	}

	// ---- job 3: offline download ----

	@Test
	public void downloadNowFetchesTheCoursesAndTheNoticeOpensTheDoneScreen() throws Exception {
		SiteServer.start();
		// A subscribed type-1 book with offline download on and a list size of 5.
		BookAttr standard = news(101, true, true, 5, "http://www.51voa.com/VOA_Standard_1.html");
		MainActivity main = start(MainActivity.class, null);
		shadowOf(main).clickMenuItem(R.id.menu_download_now);
		// The menu item only queues the service intent. The test builds the service from it, runs
		// the command, and idles so the inline task and its results complete.
		service(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		idle();

		assertEquals(app.getString(R.string.start_background_download), ShadowToast.getTextOfLatestToast());
		assertEquals("2/2", downloaded(standard));
		// Once the run ends, CacheCheckerService is the next service the application starts.
		assertEquals(CacheCheckerService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		Notification done = notice();
		// The finished notice auto-cancels when tapped. The running notice in the next test
		// carries FLAG_ONGOING_EVENT instead.
		assertEquals(Notification.FLAG_AUTO_CANCEL, done.flags);
		assertEquals("获取目录2条,下载内容2篇", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The notice's content intent opens the progress screen in its finished state: the cancel
		// button reads as done and the status says finished.
		DownloadInfoActivity info = start(DownloadInfoActivity.class, shadowOf(done.contentIntent).getSavedIntent());
		Button button = (Button) info.findViewById(R.id.btnCancelLoading);
		assertEquals(app.getString(R.string.strDone), button.getText().toString());
		assertEquals(app.getString(R.string.finished_download),
				((TextView) info.findViewById(R.id.textViewStatus)).getText().toString());
		button.performClick();
		// The done button asks the service to clear the notice and returns to MainActivity.
		assertEquals(DownloadService.ACTION_CLEAR_NOTICE, shadowOf(app).getNextStartedService().getAction());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void progressScreenFollowsTheStatusAndCancelsTheRun() throws Exception {
		// The screen opened through its own launcher, with no status in its intent, shows the network.
		MainActivity main = start(MainActivity.class, null);
		// callMe starts the screen from main, so the started intent is read from main's shadow
		// rather than the application's.
		DownloadInfoActivity.callMe(main);
		DownloadInfoActivity blank = start(DownloadInfoActivity.class, shadowOf(main).getNextStartedActivity());
		// With no network set by this test, the screen shows "Mobile" for the active network.
		assertEquals("Mobile", ((TextView) blank.findViewById(R.id.textView_networkType)).getText().toString());

		// A run whose task is still under way.
		ShadowPausedAsyncTask.overrideExecutor(r -> { });
		ServiceController<DownloadService> running = service(
				new Intent(app, DownloadService.class).setAction(DownloadService.ACTION_MANUAL_START)).startCommand(0, 1);
		// DownloadStatus is built through its declared no-argument constructor, made accessible by
		// reflection, and its public fields are then filled in.
		Constructor<DownloadStatus> make = DownloadStatus.class.getDeclaredConstructor();
		make.setAccessible(true);
		DownloadStatus status = make.newInstance();
		status.subTitle = "VOA常速英语";
		status.stage = "flag_download_course";
		status.totalCount = 1;
		status.updatedCount = 1;
		status.lastUpdateCount = 4;
		status.downloadCount = 2;
		status.currentIndex = 1;
		// sendProgressInfo posts the ongoing notice whose content intent carries the status the
		// screen shows.
		DownloadService.sendProgressInfo(running.get(), status);
		Notification ongoing = notice();
		assertEquals(Notification.FLAG_ONGOING_EVENT, ongoing.flags);

		DownloadInfoActivity info = start(DownloadInfoActivity.class, shadowOf(ongoing.contentIntent).getSavedIntent());
		ProgressBar bar = (ProgressBar) info.findViewById(R.id.progressBar);
		assertEquals("Mobile", ((TextView) info.findViewById(R.id.textView_networkType)).getText().toString());
		assertEquals("VOA常速英语 -- (4 ,1/2) --1/1",
				((TextView) info.findViewById(R.id.textViewStatus)).getText().toString());
		// With currentIndex 1 of downloadCount 2 the bar reads 52. After currentIndex is set to 2
		// and sent again, the already open screen updates to 100.
		assertEquals(52, bar.getProgress());
		status.currentIndex = 2;
		DownloadService.sendProgressInfo(running.get(), status);
		idle();
		assertEquals(100, bar.getProgress());

		info.findViewById(R.id.btnCancelLoading).performClick();
		Intent cancel = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.ACTION_CANCEL, cancel.getAction());
		// The cancel intent goes to the same running controller with start id 2. The service marks
		// itself cancelled and removes the notice.
		running.withIntent(cancel).startCommand(0, 2);
		assertTrue(DownloadService.isCancelled(running.get()));
		assertNull(notice());
	}

	@Test
	public void onlySubscribedNewsWithOfflineOnAreDownloadedUpToTheirListSize() throws Exception {
		SiteServer.start();
		// Only standard and special are type 1, subscribed and offline-on. offlineOff,
		// unsubscribed and the type-2 song each fail exactly one of these conditions.
		BookAttr standard = news(101, true, true, 1, "http://www.51voa.com/VOA_Standard_1.html");
		BookAttr special = news(102, true, true, 5, "http://www.voanews.cn/special/");
		BookAttr offlineOff = news(103, true, false, 5, "http://www.chinavoa.com/list/technology.html");
		BookAttr unsubscribed = news(104, false, true, 5, "http://www.chinavoa.com/list/technology.html");
		BookAttr song = bookAttr(201, 2, true, true, 5);
		song.setLink("http://www.kekenet.com/song/");
		helper.getBookAttrDao().update(song);

		download(DownloadService.ACTION_MANUAL_START);
		// standard, whose list size is 1, stores two titles but downloads audio for one. special
		// stores and downloads two. The other three get no titles at all.
		assertEquals("2/1 2/2 0/0 0/0 0/0", downloaded(standard, special, offlineOff, unsubscribed, song));
		// The one downloaded is the newest: the first of the site's list.
		Title newest = helper.getTitleDao().queryBuilder().orderBy("id", false).where()
				.eq("bookAttr_id", standard.getId()).queryForFirst();
		// The title with the highest id for standard must be the one whose audio was downloaded.
		assertTrue(newest.isDownloadAudio());
		assertEquals("获取目录4条,下载内容3篇", notice().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void alarmStartRunsOnlyWithTheTaskOnAndMobileDownloadAllowed() throws Exception {
		SiteServer.start();
		BookAttr standard = news(101, true, true, 5, "http://www.51voa.com/VOA_Standard_1.html");
		// A connected mobile network, so the rule on downloading over mobile data decides each
		// run.
		shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app);

		// Three alarm starts. With neither preference set nothing is fetched, and with only the
		// task on nothing is fetched either. Only once mobile download is also allowed does the
		// run store two titles and download two.
		download(DownloadService.ACTION_AUTO_START);
		assertEquals("0/0", downloaded(standard));
		prefs.edit().putBoolean(app.getString(R.string.pref_offline_download), true).commit();
		download(DownloadService.ACTION_AUTO_START);
		assertEquals("0/0", downloaded(standard));
		prefs.edit().putBoolean(app.getString(R.string.pref_offline_download_mobile), true).commit();
		download(DownloadService.ACTION_AUTO_START);
		assertEquals("2/2", downloaded(standard));
	}
}
