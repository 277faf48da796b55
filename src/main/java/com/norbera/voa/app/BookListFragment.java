/*
 * Lists the subscribed books of one style, book or news, and opens a book's title list when an
 * item is tapped. newInstance checks the style and stores it in the arguments. onCreate reads it
 * back and builds the services, and onActivityCreated binds the list view, a More footer button
 * and an adapter over bookList. Every onResume starts a SubscribedBooksLoadTask. The scroll
 * position is recorded on each scroll event and reapplied by refreshList after the adapter is
 * notified, so the list keeps its place across reloads.
 */
package com.norbera.voa.app;

import com.norbera.voa.R;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Catalog;
import com.norbera.voa.service.BookAttrService;
import com.norbera.voa.service.BookService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BookListAdapter;
import unnamed.SubscribeClickListener;
import unnamed.SubscribedBooksLoadTask;

public class BookListFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
    private ListView mListView;
    /**
     * First visible position and that row's pixel offset, updated in onScroll and reapplied in
     * refreshList.
     */
    private int savedFirstPosition;
    private int savedTop;

    private Button moreButton;

    private BookService bookService;
    private BookAttrService bookAttrService;

    /**
     * The adapter is built over this list object, so contents placed here show once refreshList
     * notifies the adapter.
     */
    private List<BookAttr> bookList = new ArrayList<BookAttr>();
    private BookListAdapter bookAdapter;

    private int bookStyle; // listen or news

    public static int getBookStyle(BookListFragment bookListFragment) {
		return bookListFragment.bookStyle;
	}

	public static BookAttrService getBookAttrService(BookListFragment bookListFragment) {
		return bookListFragment.bookAttrService;
	}

	public BookListFragment() {
        // Default tag until onCreate replaces it with one naming the style.
        mTag = "BookListFragment";
    }

    public static List getBookList(BookListFragment bookListFragment) {
		return bookListFragment.bookList;
	}

	/**
	 * Any style other than the two Catalog constants throws, so fragments made here always carry a
	 * valid style.
	 */
	public static BookListFragment newInstance(int bookStyle) {
        // 2: book style, 1: news style
        if ((bookStyle != Catalog.BOOK_STYLE) && (bookStyle != Catalog.NEWS_STYLE)) {
            String error = "bookStyle neither Catalog.BOOK_STYLE nor Catalog.NEWS_STYLE! bookStyle = " + bookStyle;
            Log.e("BookListFragment", error);
            throw new RuntimeException(error);
        }

        BookListFragment fragment = new BookListFragment();
        Bundle args = new Bundle();
        args.putInt("book_style", bookStyle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set in newInstance; a fragment built with the plain constructor
        // has none, and getArguments then returns null.
        bookStyle = getArguments().getInt("book_style");
        if (bookStyle == Catalog.BOOK_STYLE) {
        	mTag = "BookListFragment[BOOK_STYLE]";
        } else {
        	mTag = "BookListFragment[NEWS_STYLE]";
        }
        
        try {
            bookService = new BookService(getHelper().getBookDao());
            bookAttrService = new BookAttrService(getHelper().getBookAttrDao(), getHelper().getBookDao());

        } catch (SQLException e) {
            Log.e(mTag, e.getMessage(), e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_book_list, container, false);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView = (ListView) getView().findViewById(R.id.listViewVOA);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        moreButton = new Button(getActivity());
        moreButton.setText(R.string.strMore);
        moreButton.setOnClickListener(new SubscribeClickListener(this));
        // The footer is added before setAdapter, so the ListView wraps the adapter in a
        // HeaderViewListAdapter, which onItemClick unwraps.
        mListView.addFooterView(moreButton);

        bookAdapter = new BookListAdapter(getActivity(), bookList);
        mListView.setAdapter(bookAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is reloaded each time the fragment returns to the
        // foreground.
        loadBooks();
    }

    protected void loadBooks() {
        SubscribedBooksLoadTask task = new SubscribedBooksLoadTask(this);
        task.execute();
    }

    /**
     * Visibility problems are only logged, not treated as failures; the adapter is then notified
     * and the saved scroll position is reapplied.
     */
    public static void refreshList(BookListFragment bookListFragment, List<BookAttr> newBookList) {

        if (!bookListFragment.isVisible()) {
            Log.e(bookListFragment.mTag, "!!Not Visible!!!");
        }
        if (bookListFragment.isHidden()) {
            Log.e(bookListFragment.mTag, "!! isHidden!!!");
        }
        if (newBookList == null) {
            newBookList = Collections.emptyList();
        }

        bookListFragment.bookAdapter.notifyDataSetChanged();
        // Example: if item 3 was showing with its top scrolled 20 px above the list edge, this
        // calls setSelectionFromTop(3, -20).
        bookListFragment.mListView.setSelectionFromTop(bookListFragment.savedFirstPosition, bookListFragment.savedTop);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        savedFirstPosition = mListView.getFirstVisiblePosition();
        View firstChild = mListView.getChildAt(0);
        // An empty list has no child view, so the offset falls back to 0.
        savedTop = (firstChild != null) ? firstChild.getTop() : 0;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookListAdapter adapter = null;
        Adapter listAdapter = parent.getAdapter();
        // With the footer present, the parent's adapter is the wrapper; no header views are added,
        // so the position maps straight to the wrapped adapter's index.
        if (listAdapter instanceof HeaderViewListAdapter) {
            adapter = (BookListAdapter) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter();
        } else {
            adapter = (BookListAdapter) listAdapter;
        }
        BookAttr bookAttr = adapter.getItem(position);
        TitleListActivity.callMe(getActivity(), bookAttr);
    }

    
    
}
