/*
 * Shows the user's saved new words in a paged list. onCreate builds the word services from the
 * helper's DAOs, onActivityCreated wires the list, footer button and adapter over the shared
 * newWords list, and onResume starts a NewWordLoadTask. The results come back through
 * updateListView, which shows or hides the load-more footer and restores the scroll position that
 * onScroll keeps recording. The static accessors hand private state to the listener and task
 * classes that live in another package.
 */
package com.norbera.voa.word.app;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.TextView;

import com.norbera.voa.R;
import com.norbera.voa.app.BaseFragment;
import com.norbera.voa.app.TranslateActivity;
import com.norbera.voa.util.LogUtil;
import com.norbera.voa.util.StringUtil;
import com.norbera.voa.word.model.NewWord;
import com.norbera.voa.word.model.Word;
import com.norbera.voa.word.service.NewWordService;
import com.norbera.voa.word.service.WordService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DeleteWordListener;
import unnamed.LoadMoreClickListener;
import unnamed.NewWordLoadTask;
import unnamed.WordViewHolder;

public class NewWordFrament extends BaseFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	public String mTag = "NewWordFrament";
	/**
	 * Number of probe rows asked for beyond the shown pages; one extra row in the result means
	 * another page exists.
	 */
	protected static final int DETECT_MORE_PAGE = 1;

	/**
	 * Pages shown so far, starting at 1; each page is 20 rows, the same size queryByPage uses.
	 */
	public int mCurrentPageNumber = 1;
	/**
	 * Binds each NewWord to an item_word row, caching the child views in a WordViewHolder stored
	 * as the row's tag; it keeps the owning fragment so the delete listener can reach it through
	 * getFragment.
	 */
	public static class MySimpleArrayAdapter extends ArrayAdapter<NewWord> {
		final NewWordFrament fragment;
		private Context mContext;
		private LayoutInflater inflater;

		public MySimpleArrayAdapter(NewWordFrament _fragment, Context context,
				List<NewWord> values) {
			super(context, R.layout.item_word, values);
			fragment = _fragment;
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WordViewHolder holder;
			// reuse views
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_word, null);
				holder = new WordViewHolder(this);

				holder.playButton = (ImageButton) convertView
						.findViewById(R.id.ib_play);
				holder.wordText = (TextView) convertView
						.findViewById(R.id.tv_word);
				holder.phoneticText = (TextView) convertView
						.findViewById(R.id.tv_phonetic);
				holder.meaningText = (TextView) convertView
						.findViewById(R.id.tv_source);
				holder.deleteButton = (ImageButton) convertView
						.findViewById(R.id.ib_delete);
				convertView.setTag(holder);
			} else {
				// view already defined, retrieve view holder
				holder = (WordViewHolder) convertView.getTag();
			}
			NewWord data = getItem(position);

			Word word = data.getWord();
			holder.wordText.setText(data.getText());
			// word is attached by a text lookup and is null when no Word row has the same text;
			// then only the word text is set.
			if (word != null) {
				// Phonetic is shown in brackets, e.g. "ap" becomes "[ap]", and cleared when empty
				// because the view may be recycled from another row.
				if (!StringUtil.isEmpty(word.getPhonetic())) {
					holder.phoneticText.setText("[" + word.getPhonetic() + "]");
				} else {
					holder.phoneticText.setText("");
				}
				holder.meaningText.setText(word.getMeaning());
			}
			// A new listener is set on every bind so delete acts on this position's item, not on
			// the item the recycled view first showed.
			holder.deleteButton.setOnClickListener(new DeleteWordListener(this, data));
			
			int padding = 5;
			convertView.setPadding(padding, padding, padding, padding);
			return convertView;
		}

		public static NewWordFrament getFragment(MySimpleArrayAdapter adapter) {
			return adapter.fragment;
		}
	}

	private Button loadMoreButton;
	private MySimpleArrayAdapter adapter;
	private List<NewWord> newWords = new ArrayList<NewWord>();
	private WordService wordService;
	private NewWordService newWordService;
	private ListView mListView;
	private TextView emptyView;
	/**
	 * Position and pixel offset captured by onScroll and reapplied after each refresh, so
	 * reloading keeps the user's place.
	 */
	private int firstVisiblePosition;
	private int firstVisibleOffset;

	public static NewWordFrament newInstance() {
		return new NewWordFrament();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If either DAO cannot be created the error is only logged and the services stay null.
			wordService = new WordService(getHelper().getWordDao());
			newWordService = new NewWordService(
					getHelper().getNewWordDao(), wordService);
		} catch (SQLException e) {
			LogUtil.e(mTag, e.getMessage(), e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_newword, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) getView().findViewById(R.id.lv_new_word);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);

		emptyView = (TextView) getView().findViewById(android.R.id.empty);
		// Footer button built in code; it starts hidden and is shown only once a further page is
		// detected.
		loadMoreButton = new Button(getActivity());
		loadMoreButton.setText(R.string.load_more);
		loadMoreButton.setOnClickListener(new LoadMoreClickListener(this));
		setLoadMoreVisible(false);
		// Adding a footer makes ListView wrap the adapter in a HeaderViewListAdapter, which
		// onItemClick has to unwrap; it is added before setAdapter because older Android versions
		// require that order.
		mListView.addFooterView(loadMoreButton);
		mListView.setFooterDividersEnabled(false);
		adapter = new MySimpleArrayAdapter(this, getActivity(), newWords);
		mListView.setAdapter(adapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		loadNewWords();
	}

	public static void applyProgressbarVisibility(NewWordFrament fragment, int visibility) {
		fragment.setProgressbarVisibility(visibility);
	}

	public static List<NewWord> getNewWords(NewWordFrament fragment) {
		return fragment.newWords;
	}

	public static NewWordService getNewWordService(NewWordFrament fragment) {
		return fragment.newWordService;
	}

	public static void triggerLoad(NewWordFrament fragment){
		fragment.loadNewWords();
	}

	private void loadNewWords() {
		new NewWordLoadTask(this).execute();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The top of the first child is negative when that row is partly scrolled off, e.g. -12
		// means 12 pixels hidden above the list.
		firstVisiblePosition = mListView.getFirstVisiblePosition();
		View v = mListView.getChildAt(0);
		firstVisibleOffset = (v == null) ? 0 : v.getTop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter adapter = parent.getAdapter();
		MySimpleArrayAdapter wordAdapter;
		// With a footer present the list's adapter is the wrapper, so the word adapter is taken
		// from inside it.
		if (adapter instanceof HeaderViewListAdapter) {
			wordAdapter = (MySimpleArrayAdapter) ((HeaderViewListAdapter) parent
					.getAdapter()).getWrappedAdapter();
		} else {
			wordAdapter = (MySimpleArrayAdapter) adapter;
		}
		// No header views are added, so the list position indexes the word adapter directly.
		NewWord newWord = wordAdapter.getItem(position);
		// Uri.encode percent-escapes the word so spaces and symbols survive inside the query
		// string.
		String url = "http://dict.youdao.com/dp/dp?q=" + Uri.encode(newWord.getText());
		TranslateActivity.callMe(getActivity(), url);
	}

	public void updateListView(List<NewWord> words) {
		if (words != null && !words.isEmpty()) {
			int count = mListView.getFooterViewsCount();
			int size = words.size();
			// With page 2 the check is 1 + 2 * 20 = 41: a 41-row result means more exist, while 40
			// or fewer hides the button and drops the footer.
			if (size == DETECT_MORE_PAGE + mCurrentPageNumber * 20) {// next page
																		// exist
				if (count == 0) {
					mListView.addFooterView(loadMoreButton);
				}
				setLoadMoreVisible(true);
				// The probe row is removed from the given list so only the full pages are
				// displayed.
				words.remove(size - 1);
			} else {
				setLoadMoreVisible(false);
				if (count > 0) {
					mListView.removeFooterView(loadMoreButton);
				}
			}
			adapter.notifyDataSetChanged();
			mListView.setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);
		} else {
			// A null or empty result shows the empty text view instead of rows.
			mListView.setEmptyView(emptyView);
		}
	}

	

	/**
	 * Hiding uses GONE so the button takes no space while it stays attached; footer dividers are
	 * turned on only when it is shown.
	 */
	private void setLoadMoreVisible(boolean visible) {
		if (visible) {
			loadMoreButton.setVisibility(View.VISIBLE);
			mListView.setFooterDividersEnabled(true);
		} else {
			loadMoreButton.setVisibility(View.GONE);
		}
	}
}
