/*
 * Runs a paged list of titles. Every resume starts a QueryTitlesTask, and updateListView takes the
 * resulting list, drops the extra probe row, shows or hides the load-more footer and the empty
 * text, redraws, and scrolls back to the saved spot. The adapter draws rows from mTitleList, asks
 * the subclass for each row's text and reads mBatchMode to show the check buttons. The batch bar
 * toggles batch mode, selects rows and, after a confirm dialog, hands the checked titles to a
 * BatchDownloadTask; prepareBatchTask and setDownloadTask fill mDownloadDialog and mDownloadTask
 * for that run. initViews has to have run before updateListView or onCheckedChanged, since both
 * touch its views.
 */
package com.norbera.voa.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbera.voa.R;
import com.norbera.voa.model.Title;
import com.norbera.voa.service.CourseService;
import com.norbera.voa.service.TitleService;
import com.norbera.voa.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BatchDownloadTask;
import unnamed.CheckClickListener;
import unnamed.ExecuteListDialogListener;
import unnamed.FavoriteClickListener;
import unnamed.QueryTitlesTask;
import unnamed.ReloadDialogListener;
import unnamed.SaveFavoriteTask;
import unnamed.SelectAllClickListener;
import unnamed.TitleItemHolder;

/**
 * A paged list of titles from the database, 20 a page, with a favourite star on each row and a
 * load-more footer while more rows exist. Subclasses give the query, the row text and the empty
 * text.
 */
public abstract class AbstractTitleFragment extends BaseFragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * The extra row past the pages shown: a result of exactly pages × 20 + 1 rows is read as "more
	 * rows exist". For example, on page 2 a list of 41 rows shows the footer, and one of 40 rows
	 * hides it.
	 */
	protected static final int DETECT_MORE_PAGE = 1;

	public TitleService mTitleService;
	public CourseService mCourseService;
	/**
	 * Counts the pages loaded so far. Each load-more click raises it by one, and updateListView
	 * checks the result size against it.
	 */
	public int mCurrentPageNumber = 1;
	/** The adapter's backing list. */
	public final List<Title> mTitleList = new ArrayList<Title>();
	public MySimpleArrayAdapter mAdapter;
	/**
	 * Built anew by prepareBatchTask for each batch run; its Cancel button cancels mDownloadTask.
	 */
	public ProgressDialog mDownloadDialog;
	/** True while rows show their check buttons for a batch download. */
	public boolean mBatchMode;

	/**
	 * Set through setDownloadTask. The progress dialog's Cancel button calls cancel(true) on it,
	 * so it has to be set before that dialog is shown.
	 */
	private AsyncTask mDownloadTask;
	private ListView mListView;
	private TextView emptyView;
	private Button loadMoreButton;
	private Button batchButton;
	private Button selectAllButton;
	private Button downloadButton;
	/**
	 * The first visible row and its top offset in pixels. onScroll saves them and updateListView
	 * restores them, so a reload does not jump back to the top.
	 */
	private int firstVisiblePosition;
	private int firstVisibleOffset;

	/**
	 * Binds each Title to an item_title row. Views are recycled through a TitleItemHolder kept in
	 * the row's tag.
	 */
	public static class MySimpleArrayAdapter extends ArrayAdapter<Title> {
		/**
		 * The adapter reads mBatchMode and getListItemText from this fragment in getView, and
		 * calls onCheckedChanged on it after every notifyDataSetChanged.
		 */
		final AbstractTitleFragment fragment;
		private final Context mContext;
		private final LayoutInflater inflater;
		/**
		 * One builder shared by every row. Each getView passes it to the subclass's
		 * getListItemText.
		 */
		private final SpannableStringBuilder ssb = new SpannableStringBuilder();
		/**
		 * The four drawables are loaded once in the constructor and reused for every row, instead
		 * of on each bind.
		 */
		private final Drawable checkedDrawable;
		private final Drawable uncheckedDrawable;
		private final Drawable favoriteOnDrawable;
		private final Drawable favoriteOffDrawable;

		public MySimpleArrayAdapter(AbstractTitleFragment fragment, Context context, List<Title> values) {
			super(context, R.layout.item_title, values);
			this.fragment = fragment;
			mContext = context;
			inflater = LayoutInflater.from(context);
			checkedDrawable = context.getResources().getDrawable(R.drawable.btn_check_on);
			uncheckedDrawable = context.getResources().getDrawable(R.drawable.btn_check_off);
			favoriteOnDrawable = context.getResources().getDrawable(R.drawable.btn_star_on);
			favoriteOffDrawable = context.getResources().getDrawable(R.drawable.btn_star_off);
		}

		/**
		 * The static getters let other classes reach the adapter's private fields.
		 */
		public static AbstractTitleFragment getFragment(MySimpleArrayAdapter adapter) {
			return adapter.fragment;
		}

		public static Context getAdapterContext(MySimpleArrayAdapter adapter) {
			return adapter.mContext;
		}

		public static Drawable getCheckedDrawable(MySimpleArrayAdapter adapter) {
			return adapter.checkedDrawable;
		}

		public static Drawable getUncheckedDrawable(MySimpleArrayAdapter adapter) {
			return adapter.uncheckedDrawable;
		}

		public static Drawable getFavoriteOnDrawable(MySimpleArrayAdapter adapter) {
			return adapter.favoriteOnDrawable;
		}

		public static Drawable getFavoriteOffDrawable(MySimpleArrayAdapter adapter) {
			return adapter.favoriteOffDrawable;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TitleItemHolder holder;
			// A row is inflated only when the list has no recycled view to offer. The holder
			// stored in its tag saves the findViewById lookups on later binds.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_title, null);
				holder = new TitleItemHolder(this);
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
				holder.checkButton = (ImageButton) convertView.findViewById(R.id.ib_check);
				holder.favoriteButton = (ImageButton) convertView.findViewById(R.id.ib_favorite);
				holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
				holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);
				convertView.setTag(holder);
			} else {
				holder = (TitleItemHolder) convertView.getTag();
			}
			Title title = getItem(position);
			int color = mContext.getResources().getColor(R.color.title_book_name);
			holder.titleText.setText(fragment.getListItemText(ssb, title, color));
			// Every view is set on every bind, because a recycled row still shows the state of the
			// title it was last bound to.
			holder.checkButton.setVisibility(fragment.mBatchMode ? View.VISIBLE : View.GONE);
			holder.checkButton.setImageDrawable(title.isChecked() ? checkedDrawable : uncheckedDrawable);
			// New listeners are made on each bind so that clicks act on this row's current Title
			// and not on the title the recycled row held before.
			holder.checkButton.setOnClickListener(new CheckClickListener(this, title));
			holder.favoriteButton.setImageDrawable(title.isFavorites() ? favoriteOnDrawable : favoriteOffDrawable);
			holder.favoriteButton.setOnClickListener(new FavoriteClickListener(this, title));
			// Unread titles show the status icon. INVISIBLE rather than GONE keeps the row's
			// layout from shifting between the two states.
			holder.statusIcon.setVisibility(title.isReaded() ? View.INVISIBLE : View.VISIBLE);
			holder.playIcon.setVisibility(title.isDownloadAudio() ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}

		/** Any change of the rows (reload, select all) also refreshes the batch bar. */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			onCheckedChanged(fragment);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The services are built from the DAOs of the shared helper. A SQLException is only
		// logged, which leaves both services null.
		try {
			mTitleService = new TitleService(getHelper().getTitleDao(), getHelper().getBookAttrDao());
			mCourseService = new CourseService(getHelper().getCourseDao(), mTitleService);
		} catch (SQLException e) {
			LogUtil.e(mTag, e.getMessage(), e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_title_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The super call adds BaseFragment's progress overlay to the root view before the list
		// views are wired up.
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	protected void initViews() {
		mListView = (ListView) getView().findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		emptyView = (TextView) getView().findViewById(android.R.id.empty);
		// The empty text comes from the subclass. It stays hidden until updateListView sees an
		// empty result.
		emptyView.setText(getEmptyViewResId());
		emptyView.setVisibility(View.GONE);
		// The load-more footer is a button made in code. Its clicks land in the last branch of
		// onClick.
		loadMoreButton = new Button(getActivity());
		loadMoreButton.setText(R.string.load_more);
		loadMoreButton.setOnClickListener(this);
		// The footer is added before setAdapter, which older platform versions require.
		mListView.addFooterView(loadMoreButton);
		// Hidden until updateListView finds the extra probe row.
		loadMoreButton.setVisibility(View.GONE);
		batchButton = (Button) getView().findViewById(R.id.btn_batch);
		batchButton.setOnClickListener(this);
		selectAllButton = (Button) getView().findViewById(R.id.btn_select_all);
		selectAllButton.setOnClickListener(new SelectAllClickListener(this));
		downloadButton = (Button) getView().findViewById(R.id.btn_batch_download);
		downloadButton.setOnClickListener(this);
		// The adapter shows mTitleList itself, so rows change only when that list changes and
		// notifyDataSetChanged is called.
		mAdapter = new MySimpleArrayAdapter(this, getActivity(), mTitleList);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Reloads on every resume so read and favourite changes made elsewhere show up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The list is queried again on every resume, starting from the current page count.
		loadTitle();
	}

	protected void loadTitle() {
		// A fresh task is made on each call, because an AsyncTask instance can be executed only
		// once.
		new QueryTitlesTask(this).execute();
	}

	public void updateTitle(Title title) {
		// The changed favourite flag is saved through SaveFavoriteTask.
		new SaveFavoriteTask(this).execute(title);
	}

	/**
	 * For the footer to appear, the subclass query has to return exactly mCurrentPageNumber × 20 +
	 * 1 rows when more rows exist.
	 */
	public abstract List<Title> queryTitleList();

	protected abstract int getEmptyViewResId();

	/**
	 * Gets the shared builder and the title_book_name colour, and returns the text for the row.
	 */
	protected abstract SpannableStringBuilder getListItemText(SpannableStringBuilder ssb, Title title, int color);

	/**
	 * A list one row longer than the pages shown means more rows exist: the footer shows and the
	 * extra row is dropped. An empty list shows the empty text.
	 */
	public void updateListView(List<Title> titles) {
		int size = titles.size();
		// Example: on page 1, a 21-row list loses its 21st row and shows the footer, while a list
		// of 20 rows or fewer hides the footer.
		if (size == DETECT_MORE_PAGE + mCurrentPageNumber * 20) {
			titles.remove(size - 1);
			loadMoreButton.setVisibility(View.VISIBLE);
		} else {
			loadMoreButton.setVisibility(View.GONE);
		}
		emptyView.setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
		// The adapter's notifyDataSetChanged override also refreshes the batch bar's buttons.
		mAdapter.notifyDataSetChanged();
		// Goes back to the row and offset saved by onScroll, so that loading the next page keeps
		// the reader's place.
		mListView.setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);
	}

	/** The batch bar's buttons, else the load-more footer: one more page. */
	@Override
	public void onClick(View v) {
		// Only the batch button, the download button and the load-more footer use this listener;
		// select-all has its own listener.
		if (v == batchButton) {
			setBatchMode(!mBatchMode);
		} else if (v == downloadButton) {
			// The checked titles are gathered when the dialog opens, and that count goes into the
			// dialog's message.
			List<Title> checked = getCheckedTitles();
			new AlertDialog.Builder(getActivity()).setTitle(R.string.title_batch_download)
					.setMessage(getString(R.string.msg_batch_download, checked.size()))
					.setPositiveButton(R.string.title_dialog_confirm,
							new ExecuteListDialogListener(this, new BatchDownloadTask(this), checked))
					.setNegativeButton(R.string.title_dialog_cancel, new ReloadDialogListener(this)).show();
		} else {
			// The next page is loaded by raising the page count and reloading all pages, not by
			// appending to the list.
			mCurrentPageNumber++;
			loadTitle();
		}
	}

	/**
	 * Entering or leaving batch mode clears every check, so each batch starts with nothing
	 * selected. The notify call then redraws the check buttons and the bar.
	 */
	private void setBatchMode(boolean batchMode) {
		mBatchMode = batchMode;
		batchButton.setText(batchMode ? R.string.title_dialog_cancel : R.string.batch_download);
		selectAllButton.setVisibility(batchMode ? View.VISIBLE : View.GONE);
		downloadButton.setVisibility(batchMode ? View.VISIBLE : View.GONE);
		for (Title title : mTitleList) {
			title.setChecked(false);
		}
		mAdapter.notifyDataSetChanged();
	}

	private List<Title> getCheckedTitles() {
		List<Title> checked = new ArrayList<Title>();
		for (Title title : mTitleList) {
			if (title.isChecked()) {
				checked.add(title);
			}
		}
		return checked;
	}

	/** After a row's check flips: download needs a checked row; all checked offers "select none". */
	public static void onCheckedChanged(AbstractTitleFragment fragment) {
		// Example: with 5 rows and all 5 checked, the button offers "select none". With no rows,
		// checked is 0, so the button offers "select all" and download stays disabled.
		int checked = fragment.getCheckedTitles().size();
		fragment.downloadButton.setEnabled(checked > 0);
		fragment.selectAllButton.setText(fragment.getString(checked > 0 && checked == fragment.mTitleList.size()
				? R.string.menu_select_none : R.string.menu_select_all));
	}

	/** Leaves batch mode and makes the progress dialog, whose cancel button cancels the running task. */
	public static void prepareBatchTask(final AbstractTitleFragment fragment) {
		// Clearing the checks here does not shrink a list gathered earlier by getCheckedTitles,
		// since that list holds its own references.
		fragment.setBatchMode(false);
		fragment.mDownloadDialog = new ProgressDialog(fragment.getActivity());
		fragment.mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		fragment.mDownloadDialog.setTitle(R.string.title_batch_download);
		// Not cancelable by Back. The only way out is the Cancel button, which cancels the task.
		fragment.mDownloadDialog.setCancelable(false);
		fragment.mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, fragment.getString(R.string.title_dialog_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fragment.mDownloadTask.cancel(true);
					}
				});
	}

	public static void reloadList(AbstractTitleFragment fragment) {
		fragment.loadTitle();
	}

	public static void setDownloadTask(AbstractTitleFragment fragment, AsyncTask task) {
		fragment.mDownloadTask = task;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Saves the first visible row and its pixel offset so updateListView can scroll back there.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Reads the position from the list rather than from the callback's arguments. With no
		// child rows getChildAt gives null and the offset falls back to 0; when the top row is
		// partly scrolled off, getTop is negative.
		firstVisiblePosition = mListView.getFirstVisiblePosition();
		View v = mListView.getChildAt(0);
		firstVisibleOffset = (v == null) ? 0 : v.getTop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Once a footer is added, the list wraps the adapter in a HeaderViewListAdapter, so it is
		// unwrapped here to reach the Title rows. No header views are added, so positions match.
		Adapter adapter = parent.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		Title title = ((MySimpleArrayAdapter) adapter).getItem(position);
		// Passes a new list holding the same titles, so later reloads here do not change the list
		// the next screen received.
		CourseUseServiceActivity.callMe(getActivity(), title, new ArrayList<Title>(mTitleList));
	}
}
