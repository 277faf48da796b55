package com.norbera.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.app.MainActivity;
import com.norbera.voa.app.TranslateActivity;
import com.norbera.voa.component.LyricPlayerService;
import com.norbera.voa.dao.DatabaseHelper;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;
import com.norbera.voa.service.SDCardService;
import com.norbera.voa.util.MD5Hash;
import com.norbera.voa.word.app.NewWordActivity;
import com.norbera.voa.word.model.NewWord;
import com.norbera.voa.word.model.SearchHistory;
import com.norbera.voa.word.model.Word;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class WordsTest {

	private Application app;
	private DatabaseHelper helper;
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		OpenHelperManager.setHelper(null);
		helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
		// AsyncTasks run in place; their onPostExecute waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		// The screens end as they would on leaving: helpers released, the dictionary closed.
		for (ActivityController<?> controller : started) {
			controller.pause().stop().destroy();
		}
		OpenHelperManager.releaseHelper();
	}

	private void addNewWord(String text, String phonetic, String meaning) throws Exception {
		NewWord newWord = new NewWord();
		newWord.setText(text);
		newWord.setCreateTime(new Date());
		helper.getNewWordDao().create(newWord);
		if (meaning != null) {
			Word word = new Word();
			word.setText(text);
			word.setPhonetic(phonetic);
			word.setMeaning(meaning);
			helper.getWordDao().create(word);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the new-word book the way the user does: from the main screen's menu. */
	private ListView openNewWordBook() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		started.add(main);
		idle();
		shadowOf(main.get()).clickMenuItem(R.id.menu_new_word);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(NewWordActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<NewWordActivity> controller = Robolectric.buildActivity(NewWordActivity.class, intent).setup();
		started.add(controller);
		idle();
		return (ListView) controller.get().findViewById(R.id.lv_new_word);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The load-more footer when the list shows it, else null. */
	private static View loadMore(ListView list) {
		if (list.getFooterViewsCount() == 0) {
			return null;
		}
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return footer.getVisibility() == View.VISIBLE ? footer : null;
	}

	// The book lists saved words with phonetic and meaning; a row opens the online page.
	@Test
	public void newWordBookListsWordsAndOpensOnlineDictionary() throws Exception {
		addNewWord("report", "rɪˈpɔːt", "n. 报道");
		addNewWord("Apple", null, null);

		ListView list = openNewWordBook();

		assertEquals(2, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("Apple", text(first, R.id.tv_word));
		View second = row(list, 1);
		assertEquals("report", text(second, R.id.tv_word));
		assertEquals("[rɪˈpɔːt]", text(second, R.id.tv_phonetic));
		assertEquals("n. 报道", text(second, R.id.tv_source));
		assertNull(loadMore(list));

		list.performItemClick(second, 1, 1);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(TranslateActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://dict.youdao.com/dp/dp?q=report", started.getStringExtra("data"));
	}

	// The online dictionary page loads the URL and keeps followed links inside.
	@Test
	public void translatePageKeepsLinksInside() {
		Intent intent = new Intent(app, TranslateActivity.class).putExtra("data", "http://dict.youdao.com/dp/dp?q=run");
		ActivityController<TranslateActivity> controller = Robolectric.buildActivity(TranslateActivity.class, intent).setup();
		started.add(controller);
		TranslateActivity activity = controller.get();
		WebView webView = (WebView) activity.findViewById(R.id.webView);

		assertEquals("http://dict.youdao.com/dp/dp?q=run", shadowOf(webView).getLastLoadedUrl());
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://dict.youdao.com/w/ran/"));
		assertEquals("http://dict.youdao.com/w/ran/", shadowOf(webView).getLastLoadedUrl());
	}

	// Paging: 20 words a page; a 21st shows the load-more footer, which brings the rest.
	@Test
	public void newWordBookPagesByTwenty() throws Exception {
		for (int i = 0; i < 22; i++) {
			addNewWord(String.format("w%02d", i), null, null);
		}
		ListView list = openNewWordBook();

		assertEquals(21, list.getAdapter().getCount()); // 20 words + the footer
		assertEquals("w19", text(row(list, 19), R.id.tv_word));

		loadMore(list).performClick();
		idle();
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("w21", text(row(list, 21), R.id.tv_word));
		assertNull(loadMore(list));
	}

	// Delete: the word leaves the book, with a toast.
	@Test
	public void deleteRemovesWordWithToast() throws Exception {
		addNewWord("peace", "piːs", "n. 和平");
		addNewWord("war", "wɔː", "n. 战争");
		ListView list = openNewWordBook();

		row(list, 0).findViewById(R.id.ib_delete).performClick();
		idle();

		assertEquals(app.getString(R.string.message_delete_word_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("war", text(row(list, 0), R.id.tv_word));
		assertFalse(helper.getNewWordDao().queryForEq("text", "peace").size() > 0);

		// Deleting the last word leaves an empty book showing its empty text.
		row(list, 0).findViewById(R.id.ib_delete).performClick();
		idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
	}

	// ---- the lesson screen: word lookup, new words, images ----

	private BookAttr bookAttr;

	private CourseUseServiceActivity openLesson(String html) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		LyricPlayerService service = Robolectric.buildService(LyricPlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, LyricPlayerService.class), service.onBind(null));
		if (bookAttr == null) {
			Book book = new Book();
			book.setId(101);
			helper.getBookDao().createOrUpdate(book);
			bookAttr = new BookAttr();
			bookAttr.setBook(book);
			bookAttr.setLink("http://www.51voa.com/VOA_Standard_1.html");
			helper.getBookAttrDao().create(bookAttr);
		}
		Title title = new Title();
		title.setTitle("Ocean floor");
		title.setLink("http://www.51voa.com/VOA_Standard_English/ocean-floor-101.html");
		title.setBookAttr(bookAttr);
		helper.getTitleDao().create(title);
		File audio = new File(SDCardService.getAudioPath(), "ocean-floor.mp3");
		new FileOutputStream(audio).close();
		Course course = new Course();
		course.setTitle(title);
		course.setText(html);
		course.setAudioUrl("http://www.51voa.com/201203/ocean-floor.mp3");
		course.setAudioLocalPath(audio.getPath());
		helper.getCourseDao().create(course);

		Intent intent = CourseUseServiceActivity.createIntent(app, title, null);
		ActivityController<CourseUseServiceActivity> controller =
				Robolectric.buildActivity(CourseUseServiceActivity.class, intent).setup();
		started.add(controller);
		idle();
		return controller.get();
	}

	/**
	 * Taps a word: the article's TextViewExt hands it to the screen's onWordSelected (Robolectric's
	 * default graphics lay no text out, so the tap is given as the word it finds). Then waits for
	 * the dictionary's answer.
	 */
	private static void tapWord(CourseUseServiceActivity activity, String word) throws Exception {
		activity.onWordSelected(word);
		View panel = activity.findViewById(R.id.rl_activity_course_player_dict_panel);
		TextView title = (TextView) activity.findViewById(R.id.tv_dict_panel_title);
		// The lookup runs on its own thread and answers through the main looper.
		for (int i = 0; i < 100 && !(panel.getVisibility() == View.VISIBLE && title.getText().toString().equals(word)); i++) {
			Thread.sleep(20);
			idle();
		}
	}

	private static String shown(CourseUseServiceActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// A tapped word opens the dictionary panel with its phonetic and meaning; the search is
	// recorded; the back button closes the panel.
	@Test
	public void tappingAWordShowsItsMeaning() throws Exception {
		CourseUseServiceActivity activity = openLesson("<p>Scientists have made a new map of the ocean floor.</p>");

		tapWord(activity, "Scientists");

		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_activity_course_player_dict_panel).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_activity_course_player_content).getVisibility());
		assertEquals("Scientists", shown(activity, R.id.tv_dict_panel_title));
		assertEquals("[ˈsaɪəntɪst]", shown(activity, R.id.tv_dict_panel_word_text));
		assertEquals("n. 科学家", shown(activity, R.id.tv_dict_panel_word_meaning_text));
		assertEquals(1, helper.getSearchHistoryDao().queryForEq("text", "Scientists").get(0).getCount());

		activity.findViewById(R.id.bt_action_bar_back).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.rl_activity_course_player_dict_panel).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_activity_course_player_content).getVisibility());
	}

	// The lookup: inflected forms find their base word, a hyphenated word its parts; a word not in
	// the dictionary says so; a word searched again counts up in the history.
	@Test
	public void lookupFindsBaseFormsAndCountsRepeatedSearches() throws Exception {
		CourseUseServiceActivity activity = openLesson("<p>Mountains raced Xyzzy, studies well-known mountains.</p>");

		tapWord(activity, "raced");
		assertEquals("n. 赛跑；种族 v. 比赛", shown(activity, R.id.tv_dict_panel_word_meaning_text));
		tapWord(activity, "studies");
		assertEquals("n. 研究；学习 v. 学习；研究", shown(activity, R.id.tv_dict_panel_word_meaning_text));
		tapWord(activity, "well-known");
		assertEquals("well: adv. 好地 adj. 健康的 n. 井\nknown: v. know 的过去分词 adj. 已知的",
				shown(activity, R.id.tv_dict_panel_word_meaning_text));
		tapWord(activity, "Xyzzy");
		assertEquals(app.getString(R.string.dict_word_not_found), shown(activity, R.id.tv_dict_panel_word_meaning_text));
		assertEquals("", shown(activity, R.id.tv_dict_panel_word_text));

		tapWord(activity, "Mountains");
		tapWord(activity, "Mountains");
		List<SearchHistory> history = helper.getSearchHistoryDao().queryForEq("text", "Mountains");
		assertEquals(1, history.size());
		assertEquals(2, history.get(0).getCount());
	}

	// The favourite button saves the word with its phonetic and meaning; a second time it
	// says the word is already there.
	@Test
	public void favouriteKeepsTheWordInTheNewWordBook() throws Exception {
		CourseUseServiceActivity activity = openLesson("<p>The map shows valleys.</p>");
		tapWord(activity, "valleys");

		activity.findViewById(R.id.bt_dict_panel_favorite).performClick();
		idle();
		assertEquals(app.getString(R.string.title_word_save_succ), ShadowToast.getTextOfLatestToast());
		assertEquals(1, helper.getNewWordDao().queryForEq("text", "valleys").size());
		Word word = helper.getWordDao().queryForEq("text", "valleys").get(0);
		assertEquals("ˈvæli", word.getPhonetic());
		assertEquals("n. 山谷", word.getMeaning());

		activity.findViewById(R.id.bt_dict_panel_favorite).performClick();
		idle();
		assertEquals(app.getString(R.string.title_word_exist), ShadowToast.getTextOfLatestToast());
		assertEquals(1, helper.getNewWordDao().queryForEq("text", "valleys").size());
	}

	// An article image is fetched, scaled to the screen width less 16 px, saved under the
	// MD5 of its URL in the image folder, and read from there the next time.
	@Test
	public void articleImageIsScaledSavedAndReusedFromTheCard() throws Exception {
		try {
			SiteServer.start();
		} catch (java.net.BindException e) {
			// another run serves it
		}
		String url = "http://www.51voa.com/images/ocean-floor.png";
		File cached = new File(SDCardService.getImagePath(), MD5Hash.md5(url));
		cached.delete();
		String html = "<p><img src=\"/images/ocean-floor.png\"></p><p>The map</p>";
		CourseUseServiceActivity activity = openLesson(html);

		ImageSpan[] images = CourseUseServiceActivity.getCourseText(activity).getText().getSpans(0, 1, ImageSpan.class);
		assertEquals(1, images.length);
		assertEquals(400 - 16, images[0].getDrawable().getBounds().width());
		assertEquals(400 - 16, BitmapFactory.decodeFile(cached.getPath()).getWidth());

		// The second time the image comes from that file: it is not fetched and written again.
		assertTrue(cached.setLastModified(1000));
		CourseUseServiceActivity again = openLesson(html);
		assertEquals(1000, cached.lastModified());
		assertTrue(CourseUseServiceActivity.getCourseText(again).getText().getSpans(0, 1, ImageSpan.class)[0]
				.getDrawable().getBounds().width() > 0);
	}
}
