/*
 * Shows one course title's article, lyric and translation in three tabs, plays its audio through a
 * bound lyric player service, and looks up tapped words in a local dictionary. onCreate reads the
 * title and an optional title list from the intent, wires the views to separate listener objects,
 * builds the database services, opens the dictionary and starts and binds the player service.
 * onStart then builds a CourseLyricInfoProvider from the titles and hands it to the player proxy.
 * The proxy reports back through the LyricPlayerListener callbacks, which drive the seek bar, the
 * duration text, the buttons and the lyric highlight and scrolling. onDestroy detaches the
 * listeners, stops the service and sets playerProxy to null, so methods called later check it for
 * null first.
 */
package com.norbera.voa.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norbera.dict.Dict;
import com.norbera.dict.DictInputStream;
import com.norbera.voa.R;
import com.norbera.voa.component.LyricPlayerService.LyricPlayerListener;
import com.norbera.voa.component.LyricPlayerServiceProxy;
import com.norbera.voa.component.LyricPlayerServiceProxy.ServiceConnectionListener;
import com.norbera.voa.component.LyricView;
import com.norbera.voa.component.PlayerHelper;
import com.norbera.voa.component.TextViewExt;
import com.norbera.voa.component.TextViewExt.OnWordTapListener;
import com.norbera.voa.component.URLImageParser;
import com.norbera.voa.component.actionbarcompat.ActionBarActivity;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;
import com.norbera.voa.service.CourseService;
import com.norbera.voa.service.NetworkService;
import com.norbera.voa.service.PreferenceService;
import com.norbera.voa.service.SDCardService;
import com.norbera.voa.service.TitleService;
import com.norbera.voa.util.DateUtil;
import com.norbera.voa.util.LogUtil;
import com.norbera.voa.word.model.NewWord;
import com.norbera.voa.word.model.SearchHistory;
import com.norbera.voa.word.model.Word;
import com.norbera.voa.word.service.NewWordService;
import com.norbera.voa.word.service.SearchHistoryService;
import com.norbera.voa.word.service.WordService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import unnamed.DictResultHandler;
import unnamed.LyricTouchListener;
import unnamed.TranslationTouchListener;
import unnamed.TabOneClickListener;
import unnamed.TabTwoClickListener;
import unnamed.TabThreeClickListener;
import unnamed.BackClickListener;
import unnamed.DictFavoriteClickListener;
import unnamed.PlayerNotificationBuilder;
import unnamed.SaveTitleTask;
import unnamed.DownloadAudioTask;
import unnamed.FontSizeDialogListener;
import unnamed.ExecuteTaskDialogListener;
import unnamed.DismissDialogListener;
import unnamed.ImageZoomListener;
import unnamed.ImageSaveListener;
import unnamed.SaveWordTask;
import unnamed.SaveNewWordTask;
import unnamed.SaveSearchHistoryTask;
import unnamed.PlayClickListener;
import unnamed.StopClickListener;
import unnamed.PlayModeClickListener;
import unnamed.ShareClickListener;
import unnamed.PrevClickListener;
import unnamed.CourseNextClickListener;
import unnamed.CourseTouchListener;
import unnamed.LoadCourseTask;
import unnamed.CourseLyricInfoProvider;
import unnamed.DictQueryRunnable;
import unnamed.CourseSeekBarListener;

/**
 * Receives player callbacks (LyricPlayerListener), service connection events
 * (ServiceConnectionListener) and word taps from the three text views (OnWordTapListener). The
 * static accessors further down exist so the external listener and task classes can read and
 * change this activity's private fields; they pass values straight through without any checks.
 */
public class CourseUseServiceActivity extends ActionBarActivity implements LyricPlayerListener, ServiceConnectionListener, OnWordTapListener {

	/**
	 * Intent extra keys. buildIntent always stores TITLE_DATA, but stores TITLE_LIST_DATA only
	 * when a list is given, so onCreate has to cope with a missing list.
	 */
	public static final String TITLE_DATA = "title_data";
	public static final String TITLE_LIST_DATA = "title_list_data";

	public static final String CURR_PLAY_STATE_KEY = "curr_play_state_key";
	public static final String CURR_PLAY_LENGTH_KEY = "curr_play_length_key";
	
	/**
	 * Set through setSeeking by the seek bar listener. While it is true, onPositionChanged leaves
	 * the position text and seek bar alone, so a user drag is not overwritten by playback updates.
	 */
	private boolean seeking = false;
	/**
	 * Set only by updateScrollLock. When true, onLyricChanged still highlights the current line
	 * but does not auto-scroll, and the scroll bar stays enabled.
	 */
	private boolean scrollLocked = false;
	/**
	 * True only after onLyricLoaded produced non-empty lyric text. It decides whether the scroll
	 * bar is hidden during playback.
	 */
	private boolean hasLyric = false;
	/**
	 * Playback length as reported by playerProxy.getDuration(). It stays 0 until a non-zero value
	 * arrives; it is then used as the seek bar maximum and as the base for buffering progress.
	 */
	private int duration;
	
	private Title title;
	private ArrayList<Title> titleList;
	private Course course;

	private TitleService titleService;
	private CourseService courseService;
	private WordService wordService;
	private NewWordService newWordService;
	private SearchHistoryService searchHistoryService;
	
	/**
	 * Running end offsets of each lyric line inside the lyricView text, each line including its
	 * trailing "\r\n". For example, lines "ab" and "cde" give "ab\r\n" (length 4) and then 4+5=9,
	 * so the list is [4, 9]. Line i covers characters from offsets[i-1] (or 0 for the first line)
	 * up to offsets[i].
	 */
	private ArrayList<Integer> lyricOffsets = new ArrayList<Integer>();
	
	private CourseLyricInfoProvider lyricInfoProvider;
	private LyricPlayerServiceProxy playerProxy;
	
	private ScrollView contentScroll;
	private LinearLayout mainContent;
	private LinearLayout mLayoutProgressbar; // 课程文章loading状态布局
	
	private RelativeLayout audioPanel;
	private RelativeLayout playerPanel;
	
	private ImageButton playPauseButton;
	private ImageButton prevButton;
	private ImageButton nextButton;
	private ImageButton playModeButton;
	private ImageButton shareButton;
	private SeekBar progressSeekBar;
	private TextView positionText;
	private TextView durationText;
	
	private Button downloadButton;
	private TextView loadingMessageText;
	private TextView loadingPositionText;
	private TextView loadingDurationText;
	private TextView loadingTotalText;
	private ProgressBar progressBar;
	private TextView loadingHintText;
	
	/**
	 * Package-private field. It is replaced by a new task on every reloadCourse, and its activity
	 * reference is cleared in onDestroy.
	 */
	LoadCourseTask loadCourseTask = null;

	private LinearLayout courseTab;
	private LinearLayout lyricTab;
	private LinearLayout explainTab;
	private TextView courseTabText;
	private TextView lyricTabText;
	private TextView explainTabText;
	
	private TextViewExt courseText;
	private TextViewExt explainText;
	private LyricView lyricView;
	/**
	 * The single view currently placed inside contentScroll. Only switchTab sets it, and it stays
	 * null until the first tab switch.
	 */
	private View currentView;
	
	private RelativeLayout dictPanel;
	private TextView titleText;
	private TextView wordText;
	private TextView wordMeaningText;
	private ImageButton backButton;
	private ImageButton favoriteButton;
	/**
	 * Last word the user tapped, stored by onWordSelected. currentWord is set from outside through
	 * setCurrentWord.
	 */
	private String selectedWord;
	private Word currentWord;
	
	private Handler mHandler = new DictResultHandler(this);
	
	/**
	 * Starts true and is only read or changed through isFirstLoad and setFirstLoad.
	 */
	private boolean firstLoad = true;
	
	/**
	 * mTAG is the inherited field used as the log tag in this class's log lines.
	 */
	public CourseUseServiceActivity() {
		mTAG = "CourseUseServiceActivity";
	}

	public static String getTag(CourseUseServiceActivity activity) {
		return activity.mTAG;
	}

	public static LinearLayout getCourseTab(CourseUseServiceActivity activity) {
		return activity.courseTab;
	}

	public static LinearLayout getLyricTab(CourseUseServiceActivity activity) {
		return activity.lyricTab;
	}

	public static LinearLayout getExplainTab(CourseUseServiceActivity activity) {
		return activity.explainTab;
	}

	public static LinearLayout getLayoutProgressbar(CourseUseServiceActivity activity) {
		return activity.mLayoutProgressbar;
	}

	public static TextView getCourseTabText(CourseUseServiceActivity activity) {
		return activity.courseTabText;
	}

	public static TextView getLyricTabText(CourseUseServiceActivity activity) {
		return activity.lyricTabText;
	}

	public static TextView getExplainTabText(CourseUseServiceActivity activity) {
		return activity.explainTabText;
	}

	public static TextViewExt getCourseText(CourseUseServiceActivity activity) {
		return activity.courseText;
	}

	public static LyricView getLyricView(CourseUseServiceActivity activity) {
		return activity.lyricView;
	}

	public static TextViewExt getExplainText(CourseUseServiceActivity activity) {
		return activity.explainText;
	}

	public static LinearLayout getMainContent(CourseUseServiceActivity activity) {
		return activity.mainContent;
	}

	public static ProgressBar getProgressBar(CourseUseServiceActivity activity) {
		return activity.progressBar;
	}

	public static TextView getLoadingPositionText(CourseUseServiceActivity activity) {
		return activity.loadingPositionText;
	}

	public static TextView getLoadingTotalText(CourseUseServiceActivity activity) {
		return activity.loadingTotalText;
	}

	public static TextView getLoadingHintText(CourseUseServiceActivity activity) {
		return activity.loadingHintText;
	}

	public static RelativeLayout getDictPanel(CourseUseServiceActivity activity) {
		return activity.dictPanel;
	}

	public static TextView getWordText(CourseUseServiceActivity activity) {
		return activity.wordText;
	}

	public static TextView getWordMeaningText(CourseUseServiceActivity activity) {
		return activity.wordMeaningText;
	}

	public static TextView getTitleText(CourseUseServiceActivity activity) {
		return activity.titleText;
	}

	public static ImageButton getFavoriteButton(CourseUseServiceActivity activity) {
		return activity.favoriteButton;
	}

	public static LyricPlayerServiceProxy getPlayerProxy(CourseUseServiceActivity activity) {
		return activity.playerProxy;
	}

	public static void setSeeking(CourseUseServiceActivity activity, boolean seeking) {
		activity.seeking = seeking;
	}

	public static ArrayList<Title> getTitleList(CourseUseServiceActivity activity) {
		return activity.titleList;
	}

	public static void setCurrentTitle(CourseUseServiceActivity activity, Title title) {
		activity.title = title;
	}

	public static Title getCurrentTitle(CourseUseServiceActivity activity) {
		return activity.title;
	}

	public static void setCurrentCourse(CourseUseServiceActivity activity, Course course) {
		activity.course = course;
	}

	public static Course getCourse(CourseUseServiceActivity activity) {
		return activity.course;
	}

	public static CourseService getCourseService(CourseUseServiceActivity activity) {
		return activity.courseService;
	}

	public static TitleService getTitleService(CourseUseServiceActivity activity) {
		return activity.titleService;
	}

	public static NewWordService getNewWordService(CourseUseServiceActivity activity) {
		return activity.newWordService;
	}

	public static WordService getWordService(CourseUseServiceActivity activity) {
		return activity.wordService;
	}

	public static SearchHistoryService getSearchHistoryService(CourseUseServiceActivity activity) {
		return activity.searchHistoryService;
	}

	public static CourseLyricInfoProvider getLyricInfoProvider(CourseUseServiceActivity activity) {
		return activity.lyricInfoProvider;
	}

	public static void setFirstLoad(CourseUseServiceActivity activity, boolean firstLoad) {
		activity.firstLoad = firstLoad;
	}

	public static boolean isFirstLoad(CourseUseServiceActivity activity) {
		return activity.firstLoad;
	}
	
	/**
	 * The order of steps matters here: the views must be assigned before showPlayMode,
	 * applyFontSize and setLoadingVisible touch them, and the services must exist before the
	 * player service can start asking for course data.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_course_player);
				
		// The intent must carry extras with TITLE_DATA, as buildIntent provides. The title is used
		// below without a null check.
		Bundle bundle = getIntent().getExtras();
		title = (Title)bundle.get(TITLE_DATA);
		titleList = (ArrayList<Title>)bundle.get(TITLE_LIST_DATA);
		// When no list is passed, a one-item list holding the current title is used, so the lyric
		// info provider always has at least this title.
		if (titleList == null) {
			titleList = new ArrayList<Title>();
			titleList.add(title);
		}
		setTitle(title.getTitle());
			
		mainContent = (LinearLayout)findViewById(R.id.ll_activity_course_player_content);
		
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		audioPanel = (RelativeLayout)findViewById(R.id.rl_activity_course_player_audio_panel);
		downloadButton = (Button)audioPanel.findViewById(R.id.bt_audio_panel_downalod);
		downloadButton.setOnClickListener(new PlayClickListener(this));
		progressBar = (ProgressBar)audioPanel.findViewById(R.id.tv_progress);
		loadingMessageText = (TextView)audioPanel.findViewById(R.id.tv_audio_panel_message);
		loadingPositionText = (TextView)audioPanel.findViewById(R.id.tv_position);
		loadingTotalText = (TextView)audioPanel.findViewById(R.id.tv_duration);
		loadingDurationText = (TextView)audioPanel.findViewById(R.id.tv_audio_panel_duration);
		loadingHintText = (TextView)audioPanel.findViewById(R.id.tv_wifi_hint);
		setLoadingVisible(false);  // 初始化弹出下载窗口，可取ProgressBar，TexView
		
		playerPanel = (RelativeLayout)findViewById(R.id.rl_activity_course_player_player_panel);
		playPauseButton = (ImageButton)playerPanel.findViewById(R.id.bt_player_panel_play);
		playPauseButton.setOnClickListener(new StopClickListener(this));
		progressSeekBar = (SeekBar)playerPanel.findViewById(R.id.sb_rogress);
		progressSeekBar.setOnSeekBarChangeListener(new CourseSeekBarListener(this));
		positionText = (TextView)playerPanel.findViewById(R.id.tv_position);
		durationText = (TextView)playerPanel.findViewById(R.id.tv_duration);
		playModeButton = (ImageButton)playerPanel.findViewById(R.id.bt_player_panel_play_mode);
		// Passing false sets the icon for the saved play mode without showing a toast. This call
		// needs playModeButton to be assigned first.
		showPlayMode(PreferenceService.getPlayMode(this), false);
		playModeButton.setOnClickListener(new PlayModeClickListener(this));
		shareButton = (ImageButton)playerPanel.findViewById(R.id.bt_player_panel_share);
		shareButton.setOnClickListener(new ShareClickListener(this));
		prevButton = (ImageButton)playerPanel.findViewById(R.id.bt_player_panel_prev);
		prevButton.setOnClickListener(new PrevClickListener(this));
		nextButton = (ImageButton)playerPanel.findViewById(R.id.bt_player_panel_next);
		nextButton.setOnClickListener(new CourseNextClickListener(this));
		courseTabText = (TextView)findViewById(R.id.tv_activity_course_player_course);
		lyricTabText = (TextView)findViewById(R.id.tv_activity_course_player_lyric_course);
		explainTabText = (TextView)findViewById(R.id.tv_activity_course_player_explain);
		courseTab = (LinearLayout)findViewById(R.id.ll_activity_course_player_course);
		lyricTab = (LinearLayout)findViewById(R.id.ll_activity_course_player_lyric);
		explainTab = (LinearLayout)findViewById(R.id.ll_activity_course_player_explain);
		contentScroll = (ScrollView)findViewById(R.id.sv_activity_course_player_content);
		contentScroll.setSmoothScrollingEnabled(true);
		
		// The three content views are inflated without a parent. switchTab attaches only one of
		// them at a time to contentScroll.
		courseText = (TextViewExt)layoutInflater.inflate(R.layout.course_layout_scroll_textview, null);
		courseText.setMovementMethod(ScrollingMovementMethod.getInstance());
		courseText.setOnTouchListener(new CourseTouchListener(this));
		courseText.setOnWordSelectedListener(this);
		
		lyricView = (LyricView)layoutInflater.inflate(R.layout.course_player_lyric_layout_scroll_lyricview, null);
		lyricView.setOnTouchListener(new LyricTouchListener(this));
		lyricView.setOnWordSelectedListener(this);

		explainText = (TextViewExt)layoutInflater.inflate(R.layout.course_player_explain_layout_scroll_textview, null);
		explainText.setMovementMethod(ScrollingMovementMethod.getInstance());
		explainText.setOnTouchListener(new TranslationTouchListener(this));
		explainText.setOnWordSelectedListener(this);
		
		courseTab.setOnClickListener(new TabOneClickListener(this));
		lyricTab.setOnClickListener(new TabTwoClickListener(this));
		explainTab.setOnClickListener(new TabThreeClickListener(this));
		
		// The progress layout starts as the scroll view's only child and is hidden. The first
		// switchTab removes it together with any other child.
		mLayoutProgressbar = (LinearLayout) layoutInflater.inflate(R.layout.course_layout_progress_bar, null);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		contentScroll.addView(mLayoutProgressbar, contentParams);
		mLayoutProgressbar.setVisibility(View.GONE);
		
		dictPanel = (RelativeLayout)findViewById(R.id.rl_activity_course_player_dict_panel);
		titleText = (TextView)findViewById(R.id.tv_dict_panel_title);
		wordText = (TextView)findViewById(R.id.tv_dict_panel_word_text);
		wordMeaningText = (TextView)findViewById(R.id.tv_dict_panel_word_meaning_text);
		backButton = (ImageButton)findViewById(R.id.bt_action_bar_back);
		backButton.setOnClickListener(new BackClickListener(this));
		favoriteButton = (ImageButton)findViewById(R.id.bt_dict_panel_favorite);
		favoriteButton.setOnClickListener(new DictFavoriteClickListener(this));
		
		// Applies the saved font size index. This must run after all four text views it touches
		// have been assigned.
		applyFontSize(PreferenceService.getFontSize(this));
		
		// The services are built in dependency order: CourseService takes titleService, and
		// NewWordService takes wordService. On SQLException the method logs and returns before the
		// proxy is created, so playerProxy stays null; onStart and playOrPause check for that.
		try {
			titleService = new TitleService(getHelper().getTitleDao(), getHelper().getBookAttrDao());
			courseService = new CourseService(getHelper().getCourseDao(), titleService);
			wordService= new WordService(getHelper().getWordDao());
			newWordService = new NewWordService(getHelper().getNewWordDao(), wordService);
			searchHistoryService = new SearchHistoryService(getHelper().getSearchHistoryDao());
			// The dictionary stays open for the activity's lifetime and is closed in onDestroy.
			Dict.initDict(new DictInputStream(this));
			Dict.openDict();
		} catch (SQLException e) {
			LogUtil.e(mTAG, e.getMessage(), e);
			return;
		}
		
		// This activity registers as both the connection listener and the player listener before
		// the service is started and bound, so no early callback is missed.
		playerProxy = new LyricPlayerServiceProxy(this);
		playerProxy.setConnectionListener(this);
		playerProxy.setLyricPlayerListener(this);
		playerProxy.startAndBindService();
	}

	
	@Override
	public void onStart() {
		super.onStart();
		
		// The provider is built once per activity instance; later onStart calls reuse it. With the
		// offline-only preference, only titles whose audio is downloaded are kept. For example,
		// five titles with two downloaded give a provider with two titles, and none downloaded
		// gives an empty list.
		if (lyricInfoProvider == null) {
			if (playerProxy == null) {
				LogUtil.e(mTAG, "initMediaInfoProvider, mProxy is null, because of this activity has been destroyed!");
				return;
			}
			
			int mediaPlaybackMode = PreferenceService.getPlayMode(this);
			ArrayList<Title> titles = null;
			
			if (PreferenceService.isOnlyPlayOffline(this)) {
				titles = new ArrayList<Title>();
				for (Title title : titleList) {
					if (title.isDownloadAudio()) {
						titles.add(title);
					}
				}
				
			} else {
				titles = titleList;
			}
			lyricInfoProvider = new CourseLyricInfoProvider(this, titles, mediaPlaybackMode);
			playerProxy.setLyricInfoProvider(lyricInfoProvider);
		}
	}
	

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is prepared, so the icon and the action bar item always reflect
		// the title's current favorite flag.
		MenuItem favoritesItem = menu.findItem(R.id.menu_add_to_favorites);
		boolean isFavorites;
		if (title.isFavorites()) {
			favoritesItem.setIcon(R.drawable.img_favorite_hover);
			isFavorites = true;
		} else {
			favoritesItem.setIcon(R.drawable.img_un_favorite_status_hover);
			isFavorites = false;
		}
		getActionBarHelper().setFavoritesActionItemState(isFavorites);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	/*
	 * 创建菜单项
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.activity_course_player_menu, menu);
		
		return super.onCreateOptionsMenu(menu);
		
	}
	


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			case R.id.menu_settings_fontsize:
				// The dialog preselects the saved font size index. FontSizeDialogListener handles
				// the choice.
				int fontSize = PreferenceService.getFontSize(this);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_title_select_textsize)
					   .setSingleChoiceItems(R.array.font_sizes, fontSize, new FontSizeDialogListener(this));
				
				AlertDialog dialog = builder.create();
				dialog.show();
				break;
				
			// Flips the favorite flag, updates the item's icon and title, and shows a toast naming
			// the action just taken. For example, an existing favorite becomes non-favorite and
			// the toast shows menu_remove_from_favorites. The change is then saved through
			// SaveTitleTask off the UI thread.
			case R.id.menu_add_to_favorites: {
				boolean isFavorites;
				int newNameResId;
				
				if (title.isFavorites()) {
					item.setIcon(R.drawable.img_un_favorite_status_hover);
					item.setTitle(R.string.menu_add_to_favorites);
					isFavorites = false;
					newNameResId = R.string.menu_remove_from_favorites;
				} else {
					item.setIcon(R.drawable.img_favorite_hover);
					item.setTitle(R.string.menu_remove_from_favorites);
					isFavorites = true;
					newNameResId = R.string.menu_add_to_favorites;
				}
				
				Toast.makeText(this, getString(newNameResId), Toast.LENGTH_SHORT).show();
				getActionBarHelper().setFavoritesActionItemState(isFavorites);
				title.setFavorites(isFavorites);
				new SaveTitleTask(this).execute(title);
				break;
			}
					
			default:
				break;
		}
		
		// Both handled cases still fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	public static void changeFontSize(CourseUseServiceActivity activity, int fontSizePosition) {
		activity.applyFontSize(fontSizePosition);
	}

	private void applyFontSize(int fontSizePosition) {
		//根据fontSize的索引获取对应size，然后根据size来设置字体应该设置多大
		int fontSize = getResources().getIntArray(R.array.font_sizes_scale)[fontSizePosition];
		courseText.setTextSize(fontSize);
		lyricView.setTextSize(fontSize);
		explainText.setTextSize(fontSize);
		titleText.setTextSize(fontSize);
	}
	
	

	// 使用Intent调用该Activity的方法，同时传入标题的数据
	public static void callMe(Context context, Title title) {
		// A null title is logged and no activity is started.
		if (title == null) {
			LogUtil.e("CourseUseServiceActivity", "callMe() need null parameter title.");
			return;
		}
		
		Intent intent = buildIntent(context, title, null);
		context.startActivity(intent);
	}

	public static void callMe(Context context, Title title, ArrayList<Title> titleList) {
		if (title == null) {
			LogUtil.e("CourseUseServiceActivity", "callMe() need null parameter title.");
			return;
		}
		
		Intent intent = buildIntent(context, title, titleList);
		context.startActivity(intent);
	}
	
	/**
	 * Builds the same intent as callMe but returns it, so the caller can start it itself.
	 */
	public static Intent createIntent(Context context, Title title, ArrayList<Title> titleList) {
		return buildIntent(context, title, titleList);
	}
		
	/**
	 * Both the title and the list go in as Serializable extras. When the list is null the key is
	 * left out and onCreate falls back to a one-item list.
	 */
	private static Intent buildIntent(Context context, Title title, ArrayList<Title> titleList) {
		Intent intent = new Intent(context, CourseUseServiceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(TITLE_DATA, title);
		if (titleList != null) {
			bundle.putSerializable(TITLE_LIST_DATA, titleList);
		}
		intent.putExtras(bundle);
		
		return intent;
	}


	public void openOnlineTranslate(String selectedText) {
		// Appends the URL-encoded selected text to a fixed query prefix and opens
		// TranslateActivity with the result.
		String urlTemplate = "http://dict.youdao.com/dp/dp?q=";
		TranslateActivity.callMe(this, urlTemplate + Uri.encode(selectedText));
	}
	

	public static void selectTab(CourseUseServiceActivity activity, LinearLayout tab, TextView tabText, View contentView) {
		activity.switchTab(tab, tabText, contentView);
	}

	/*
	 * 切换课程选项卡时，修改背景、修改字体颜色，切换内容等
	 */
	private void switchTab(LinearLayout tab, TextView tabText, View contentView) {
		// Resets all three tabs to their plain background and normal text color first, so only the
		// chosen tab ends up marked as checked.
		courseTab.setBackgroundDrawable(null);
		lyricTab.setBackgroundDrawable(null);
		explainTab.setBackgroundDrawable(null);
		
		courseTabText.setTextColor(getResources().getColor(R.color.title_text_normal));
		lyricTabText.setTextColor(getResources().getColor(R.color.title_text_normal));
		explainTabText.setTextColor(getResources().getColor(R.color.title_text_normal));
		
		
		tab.setBackgroundResource(R.drawable.tab_bg_checked);
		//设置选中选项卡后的文字颜色
		tabText.setTextColor(getResources().getColor(R.color.orange));
		
		// A ScrollView holds only one direct child, so the previous content (or the initial
		// progress layout) has to be removed before the new view is added. currentView is then
		// used by onLyricChanged and onWordUnSelected.
		contentScroll.removeAllViews();
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		contentScroll.addView(contentView, contentParams);
		currentView = contentView;
	}

	

	/**
	 * ACTION_DOWN and ACTION_MOVE lock auto-scrolling; ACTION_UP and any other action unlock it.
	 */
	public static void updateScrollLock(CourseUseServiceActivity activity, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			activity.scrollLocked = true;
			break;
		}
		case MotionEvent.ACTION_UP: {
			activity.scrollLocked = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			activity.scrollLocked = true;
			break;
		}
		default:
			activity.scrollLocked = false;
			break;
		}
	}

	public static void togglePlay(CourseUseServiceActivity activity) {
		activity.playOrPause();
	}

	private void playOrPause() {
		if (playerProxy == null) {
			LogUtil.e(mTAG, "playOrPause, mProxy is null, because of this activity has been destroyed!");
			return;
		}
	
		// 当第一次加载，playerProxy.getPlayState()不能getDuration，又没在刷新UI是都能，默认不持续，导致没有show
		// Duration，故这里加此代码。
		durationText.setVisibility(View.VISIBLE);
		
		// A fresh notification builder is handed to the proxy on every toggle, before play or
		// pause is requested.
		playerProxy.setNotificationProvider(new PlayerNotificationBuilder(this));
		playerProxy.playOrPause();
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	
	public static void reloadCourse(CourseUseServiceActivity activity) {
		// A previous task is cancelled first. If that task's activity is already null, onDestroy
		// has run, so no new load is started.
		if (activity.loadCourseTask != null) {
			activity.loadCourseTask.cancel(true);
			if (LoadCourseTask.getActivity(activity.loadCourseTask) == null) {
		    	LogUtil.e(activity.mTAG, "The activity is onDestroyed.loadCourse() will not run!");
				return;
		    }
		}
		
		activity.loadCourseTask = new LoadCourseTask(); // new task on every call
		// The activity is attached before execute, so the task already holds it when it runs.
		LoadCourseTask.setActivity(activity.loadCourseTask, activity);
		activity.loadCourseTask.execute(activity.title);
	}

	public static void startDownloadAudio(CourseUseServiceActivity activity) {
		activity.downloadAudio();
	}

	private void downloadAudio() {
		// The task is created up front so that the confirmation dialog's listener can execute it
		// later. This method needs course and lyricInfoProvider to be set.
		AsyncTask<Object, Integer, String> task = new DownloadAudioTask(this);
		String audioFileUrl = course.getAudioUrl();
		String savedFilePath = SDCardService.getAudioPath();
		NetworkService networkService = new NetworkService(this);
		
		
		// With no network at all, the provider moves to the next track or stops, and a toast
		// explains why.
		if (!networkService.isAvailable()) {
			lyricInfoProvider.playNextOrStop();
			Toast.makeText(this, getString(R.string.tip_msg_no_network), Toast.LENGTH_SHORT).show();
			return;
		} 
		// On mobile data with the confirm preference on, download waits for the dialog's positive
		// button; in every other case it starts at once with the audio URL and the save path.
		if (networkService.isMobileConntected() && PreferenceService.isMobilNetNeedConfirm(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.title_dialog_confirm_download);
			builder.setMessage(R.string.msg_dialog_confirm_download);
			builder.setPositiveButton("下载", new ExecuteTaskDialogListener(this, task, audioFileUrl, savedFilePath));
			builder.setNegativeButton("取消", new DismissDialogListener(this));
			builder.show();
		} else {
			task.execute(audioFileUrl, savedFilePath);
		}
	}

	public static void showLoading(CourseUseServiceActivity activity, boolean visible) {
		activity.setLoadingVisible(visible);
	}
	
	// 下载的时候调用的方法，下载完回调显示正常下载的播放界面
	private void setLoadingVisible(boolean visible) {
		// The download button is always shown in the opposite state to the progress bar and the
		// loading texts.
		downloadButton.setVisibility(visible ? View.GONE : View.VISIBLE);
		loadingPositionText.setVisibility(visible ? View.VISIBLE : View.GONE);
		loadingDurationText.setVisibility(visible ? View.VISIBLE : View.GONE);
		loadingTotalText.setVisibility(visible ? View.VISIBLE : View.GONE);
		loadingHintText.setVisibility(visible ? View.VISIBLE : View.GONE);
		loadingMessageText.setVisibility(visible ? View.VISIBLE : View.GONE);
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static void showCourse(CourseUseServiceActivity activity) {
		// The course text is parsed as HTML. Its images are resolved by URLImageParser relative to
		// the title's link, with zoom and save listeners. A null text shows a placeholder string
		// instead.
		if (activity.course.getText() != null) {
			URLImageParser imageParser = new URLImageParser(activity.courseText, activity, activity.title.getLink());
			imageParser.setZoom(new ImageZoomListener(activity));
			imageParser.setSave(new ImageSaveListener(activity));
			Spanned htmlSpan = Html.fromHtml(activity.course.getText(), imageParser, null);
			activity.courseText.setText(htmlSpan);
		} else {
			activity.courseText.setText(R.string.tip_msg_no_audio_course);
		}
		
		if (activity.course.getExplainContent() != null) {
			activity.explainText.setText(Html.fromHtml(activity.course.getExplainContent()));
		} else {
			activity.explainText.setText(R.string.tip_msg_no_audio_translation);
		}
		
		// Always ends on the course tab; a later onLyricLoaded with non-empty lyrics switches to
		// the lyric tab.
		activity.switchTab(activity.courseTab, activity.courseTabText, activity.courseText);
	}

	
	public static void updateAudioPanel(CourseUseServiceActivity activity) {
		// Audio counts as missing when there is no local path or the file at that path is gone.
		// Then the download panel is shown, and the download starts on its own if auto-download is
		// enabled.
		if (activity.course.getAudioLocalPath() == null || !SDCardService.isFileExist(activity.course.getAudioLocalPath())) { 
			// 没有下载
			activity.audioPanel.setVisibility(View.VISIBLE);
			activity.playerPanel.setVisibility(View.GONE);
			if (PreferenceService.isAutoDownloadAudio(activity)) {
				activity.downloadAudio();
			}
		} else {
			activity.audioPanel.setVisibility(View.GONE);
			activity.playerPanel.setVisibility(View.VISIBLE);
			
			// Playback starts when auto-play is on, or whenever the provider is not on its first
			// track, whatever the auto-play setting.
			if (PreferenceService.isAutoPlayAudio(activity) || !activity.lyricInfoProvider.isFirstTrack()) {
				activity.playOrPause();
			}
		}
	}

	public static void updatePosition(CourseUseServiceActivity activity, int position) {
		activity.showPosition(position);
	}

	private void showPosition(int position) {
		positionText.setText(DateUtil.format(position));
	}
	
	/**
	 * Only PREPARING, PREPARED and STARTED count as active playback; every other state returns
	 * false. This choice sets both the play/pause icon and the scroll bar behaviour.
	 */
	private boolean isPlaybackActive() {
		switch (playerProxy.getState()) {
			case PREPARING:
			case PREPARED:
			case STARTED:
				return true;
			default:
				return false;
		}
	}
	

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//取消对activity的异步任务的引用
		if (loadCourseTask != null) {		
			// Cancelling the task and clearing its activity reference lets reloadCourse detect
			// that this activity is gone.
			loadCourseTask.cancel(true);
			LoadCourseTask.setActivity(loadCourseTask, null);
		}
		
		// The listeners are cleared before the service is stopped so no further callbacks reach
		// this activity. Nulling the proxy makes onStart and playOrPause log and return from then
		// on. The proxy is null already when onCreate returned before creating it.
		if (playerProxy != null) {
			playerProxy.setConnectionListener(null);
			playerProxy.setLyricPlayerListener(null);
			playerProxy.stopService();
			playerProxy = null;
		}
		
		Dict.closeDict();
	}
	
	@Override
	public void onServiceConnected() {
	}

	@Override
	public void onServiceDisconnected() {
	}


	@Override
	public void onBufferingUpdate(int percent) {
		// Converts the buffered percentage into seek bar units. For example, duration 200000 and
		// percent 25 gives 200000*25/100 = 50000. While duration is still 0 the result is 0.
		int secondaryProgressPosition = duration * percent / 100;
		progressSeekBar.setSecondaryProgress(secondaryProgressPosition);
	}


	@Override
	public void onPrepared(int track) {
		
	}


	@Override
	public void onPositionChanged(int position) {
		// Don't update the position while seeking or before the duration is known.
		if (!seeking && duration != 0) {
			showPosition(position);
			// Progress is set in the same units as the seek bar maximum, which updateButtonStatus
			// sets to duration.
			progressSeekBar.setProgress(position);
		}
	}

	@Override
	public void onStateChanged() {
		// The scroll bar is updated before the buttons; both read the proxy's current state.
		updateScrollBarStatus();
		updateButtonStatus();
	}
	
	private void updateScrollBarStatus() {
		LogUtil.d(mTAG, "updateScrollBarStatus, playState = " + playerProxy.getState());
		
		// The scroll bar is hidden only while playback is active, lyrics exist and scrolling is
		// unlocked, which is when onLyricChanged drives the scrolling.
		if (!isPlaybackActive()) {
			contentScroll.setVerticalScrollBarEnabled(true);
		} else {
			if (hasLyric && !scrollLocked) {
				contentScroll.setVerticalScrollBarEnabled(false);
			} else {
				contentScroll.setVerticalScrollBarEnabled(true);
			}
		}
	}
	
	private void updateButtonStatus() {
		LogUtil.d(mTAG, "updateButtonStatus, playState = " + playerProxy.getState());
		
		// 更新歌词暂停播放按钮的状态，非播放状态时，显示play按钮
		int buttonResId = isPlaybackActive() ? R.drawable.img_button_pause : R.drawable.menu_button_play;
		playPauseButton.setImageResource(buttonResId);
		
		// 显示duration
		if (PlayerHelper.canGetDuration(playerProxy.getState())) {
			durationText.setVisibility(View.VISIBLE);
			
			int newDuration = playerProxy.getDuration();
			// Duration is updated only for a new non-zero value, so the text and seek bar maximum
			// are not reset on every state change. Until the first non-zero value,
			// onPositionChanged ignores positions.
			if (newDuration != 0 && newDuration != duration) {
				duration = newDuration;
				LogUtil.d(mTAG, "updatePreparedInfo duration = " + duration);
				durationText.setText(DateUtil.format(duration));
				progressSeekBar.setMax(duration);
			}
		}
	}


	@Override
	public void onLyricLoaded() {
		LogUtil.d(mTAG, "onLyricLoaded");
		
		// Rebuilds the lyric text and offsets from scratch. Every line adds at least "\r\n", so
		// the text is empty only when the lyric count is 0.
		lyricOffsets.clear();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < playerProxy.getLyricCount(); i++) {
			builder.append(playerProxy.getLyric(i));
			builder.append("\r\n");
			lyricOffsets.add(builder.length());
		}
		
		// Non-empty lyrics switch the view to the lyric tab. Empty lyrics show a placeholder and
		// leave the current tab as it is.
		if (builder.length() != 0) {
			lyricView.setText(builder);
			hasLyric = true;
			switchTab(lyricTab, lyricTabText, lyricView);	
		} else {
			lyricView.setText(R.string.tip_msg_no_lyric);
			hasLyric = false;
		}
	}


	@Override
	@SuppressLint("NewApi")
	public void onLyricChanged(int lyricNo) {
		// lyricOffsets is empty before lyrics load or after clearContent, so the method returns
		// before any lookup. Otherwise lyricNo must be below the offset count.
		if (lyricOffsets.size() == 0) {
			return;
		}
		
		// For example, with offsets [4, 9], lyricNo 1 selects characters 4 to 9, and lyricNo 0
		// selects 0 to 4.
		int start = 0;
		if (lyricNo > 0) {
			start = lyricOffsets.get(lyricNo - 1);
		}
		int end = lyricOffsets.get(lyricNo);
		
		lyricView.setSelection(start, end);
		
		if (!hasLyric || currentView != lyricView) {
			return;
		}
		
		// When locked, the line stays highlighted but the view does not move.
		if (scrollLocked) {
			return;
		}
		
		// Maps character offsets onto view height in proportion. The view scrolls so the line
		// start sits 20% down the viewport whenever the line falls below 97% of the visible bottom
		// or above 90% of the current scroll position. For example, viewHeight 1000, content
		// height 5000, 1000 chars, start 500 gives contentStartY 2500; with scrollY 1000, 2500 >
		// 1970, so it scrolls to 2300.
		int contentHeight = currentView.getHeight();
		int viewHeight = contentScroll.getHeight();
		int viewCenterY = (int) (viewHeight * 0.2);
		int totalLength = lyricView.getText().length();
		int contentStartY = (int) ((float) start / totalLength * contentHeight);
		int contentEndY = (int) ((float) end / totalLength * contentHeight);
		int scrollY = contentScroll.getScrollY();
		if (contentStartY > scrollY + viewHeight * 0.97) {
			contentScroll.smoothScrollTo(0, contentStartY - viewCenterY);
		} else if (contentStartY < scrollY * 0.9) {
			contentScroll.smoothScrollTo(0, contentStartY - viewCenterY);
		}
		if (contentEndY > scrollY + viewHeight * 0.97) {
			contentScroll.smoothScrollTo(0, contentStartY - viewCenterY);
		} else if (contentEndY < scrollY * 0.90) {
			contentScroll.smoothScrollTo(0, contentStartY - viewCenterY);
		}
	}


	public void onLyricClick(View lyricView) {
		// The cursor position is matched to the first line whose end offset is greater than it,
		// which is the line containing it. For example, index 5 with offsets [4, 9] seeks to lyric
		// 1. An index past the last offset seeks nowhere.
		int index = ((LyricView)lyricView).getSelectionStart();
		
		for (int i = 0; i < lyricOffsets.size(); i++) {
			if (index < lyricOffsets.get(i)) {
				playerProxy.seekToLyric(i);
				break;
			}
		}
	}


	/**
	 * Empties all three views and the offsets, so onLyricChanged returns early until the next
	 * onLyricLoaded. The progress layout goes back into the scroll view for the load to show.
	 */
	public static void clearContent(CourseUseServiceActivity activity) {
		activity.contentScroll.removeAllViews();
		activity.contentScroll.addView(activity.mLayoutProgressbar);
		activity.setTitle(activity.title.getTitle());
		activity.courseText.setText("");
		activity.lyricView.setText("");
		activity.lyricOffsets.clear();
		activity.explainText.setText("");
	}

	public static void changePlayMode(CourseUseServiceActivity activity, int mode) {
		activity.showPlayMode(mode, true);
	}

	private void showPlayMode(int mode, boolean showToast) {
		int modeNameResId = 0;
		
		// Modes 0 to 3 each set an icon and a name string. Any other value is logged and returns
		// without changing the icon or showing a toast.
		switch (mode) {
			case 0: {
				playModeButton.setImageResource(R.drawable.img_player_panel_play_mode_list);
				modeNameResId = R.string.playback_mode_list;
				break;
			}
			case 1: {
				playModeButton.setImageResource(R.drawable.img_player_panel_play_mode_repeat);
				modeNameResId = R.string.playback_mode_single;
				break;
			}
			case 2: {
				playModeButton.setImageResource(R.drawable.img_player_panel_play_mode_random);
				modeNameResId = R.string.playback_mode_random;
				break;
			}
			case 3: {
				playModeButton.setImageResource(R.drawable.img_player_panel_play_mode_autoplay);
				modeNameResId = R.string.playback_mode_autoplay;
				break;
			}
			default: {
				LogUtil.e("CourseUseServiceActivity", "错误，没有对应的播放类型！playMode=" + mode);
				return;
			}
		}
		
		
		if (showToast) {
			Toast.makeText(this, getString(modeNameResId), Toast.LENGTH_SHORT).show();
		}
	}

	public static Handler getHandler(CourseUseServiceActivity activity) {
		return activity.mHandler;
	}

	public static String getSelectedWord(CourseUseServiceActivity activity) {
		return activity.selectedWord;
	}

	public static Word getCurrentWord(CourseUseServiceActivity activity) {
		return activity.currentWord;
	}

	public static void setCurrentWord(CourseUseServiceActivity activity, Word word) {
		activity.currentWord = word;
	}


	@Override
	public void onWordSelected(String word) {
		selectedWord = word;
		// The dictionary lookup runs on its own thread through DictQueryRunnable, so the UI thread
		// is not blocked.
		new Thread(new DictQueryRunnable(this, word)).start();
		
		String text = selectedWord;
		AsyncTask<SearchHistory, Void, Void> task = new SaveSearchHistoryTask(this);
		// Each tap is saved as a search history record with count 1 and both times set to now,
		// through SaveSearchHistoryTask.
		SearchHistory history = new SearchHistory();
		history.setText(text);
		Date now = new Date();
		history.setCreateTime(now);
		history.setLastSearchTime(now);
		history.setCount(1);
		task.execute(history);
	}
	
	

	@Override
	public void onWordUnSelected() {
		// Hides the dictionary panel, shows the main content again and removes the word highlight.
		// currentView is cast to TextViewExt, so the view shown at that moment must be one.
		mainContent.setVisibility(View.VISIBLE);
		dictPanel.setVisibility(View.GONE);
		TextViewExt tev = (TextViewExt)currentView;
		tev.removeTranslateWordStyle();
	}

	public static void saveWord(CourseUseServiceActivity activity, Word word) {
		// The word is persisted on a background task instead of the UI thread.
		new SaveWordTask(activity).execute(word);
	}
	
	public static void saveNewWord(final CourseUseServiceActivity activity, final String word) {
		AsyncTask<NewWord, Void, Integer> task = new SaveNewWordTask(activity);
		// Only the text and creation time are filled in before SaveNewWordTask saves the entry.
		NewWord newWord = new NewWord();
		newWord.setCreateTime(new Date());
		newWord.setText(word);
		task.execute(newWord);
	}


}
