/*
 * Shows catalogs as groups of books in an expandable list and lets the user open a book or change
 * its subscription. onCreate wires the list, lays a hidden progress-bar layout over the content
 * and builds the services, which are held in static fields. Every onResume starts a
 * SubscribeLoadTask with the activity. Scroll position is saved to and restored from the
 * instance-state bundle and, like the list, adapter and catalogs, is exposed through static
 * accessors. Tapping a book opens BookInfoActivity, and updateBookVisibility flips a book's
 * visibility, hands the book to a BookVisibilityTask and requests cleanup through CleanAppService
 * when unsubscribing.
 */
package com.norbera.voa.app;

import com.norbera.voa.R;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import unnamed.ChildViewHolder;
import unnamed.BookSubscribeClickListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.norbera.voa.component.actionbarcompat.ActionBarActivity;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Catalog;
import com.norbera.voa.service.BookAttrService;
import com.norbera.voa.service.CatalogService;
import com.norbera.voa.service.SourceService;

import java.sql.SQLException;
import java.util.List;

import unnamed.BookVisibilityTask;
import unnamed.SubscribeLoadTask;

public class SubscribeActivity extends ActionBarActivity implements ExpandableListView.OnChildClickListener {

    /**
     * Intent extra key for showWhich. onCreate reads it with 0 as the fallback.
     */
    public static final String KEY_SHOW_WHICH = "key_show_which";

    public static final String LOG_TAG = "SubscribeActivity";
        
    /** Will be local list for saving catalogs. */
    private List<Catalog> catalogs;

    private ExpandableListView listView;
    
    private ExpandableListAdapter adapter;

    /** The parent layout for progress bar. */
    public LinearLayout mLayoutProgressbar;

    /** Which list to show, taken from the intent extra. */
    private int showWhich = 0;

    /**
     * Holds the last saved or restored list state. It stays null until onSaveInstanceState or
     * onRestoreInstanceState runs.
     */
    private Parcelable listState = null;

    /**
     * Adapter position of the first visible row. It pairs with itemPosition, the pixel top of that
     * row, so the scroll can come back to the exact offset.
     */
    private int listPosition = 0;

    private int itemPosition = 0;

    /**
     * Static, so every instance shares these services and each onCreate replaces them. A
     * SQLException during creation leaves the earlier value, or null.
     */
    private static CatalogService catalogService;

    private static BookAttrService bookAttrService;

    private static SourceService sourceService;

    public static int getShowWhich(SubscribeActivity subscribeActivity) {
        return subscribeActivity.showWhich;
    }

    public static ExpandableListView getListView(SubscribeActivity subscribeActivity) {
        return subscribeActivity.listView;
    }

    public static void setAdapter(SubscribeActivity subscribeActivity, ExpandableListAdapter adapter) {
        subscribeActivity.adapter = adapter;
    }

    public static ExpandableListAdapter getAdapter(SubscribeActivity subscribeActivity) {
        return subscribeActivity.adapter;
    }

    public static CatalogService getCatalogService() {
        return catalogService;
    }

    public static BookAttrService getBookAttrService() {
        return bookAttrService;
    }

    public static SourceService getSourceService() {
        return sourceService;
    }

    public static void setCatalogs(SubscribeActivity subscribeActivity, List<Catalog> catalogs) {
        subscribeActivity.catalogs = catalogs;
    }

    public static List<Catalog> getCatalogs(SubscribeActivity subscribeActivity) {
        return subscribeActivity.catalogs;
    }

    public static Parcelable getListState(SubscribeActivity subscribeActivity) {
        return subscribeActivity.listState;
    }

    public static int getListPosition(SubscribeActivity subscribeActivity) {
        return subscribeActivity.listPosition;
    }

    public static int getItemPosition(SubscribeActivity subscribeActivity) {
        return subscribeActivity.itemPosition;
    }

    /**
     * call this method to start <code>this</code> Activity.
     * @param context the context
     * @param showWhich which list to show. 0 is default.
     */
    public static void callMe(Context context, int showWhich) {
        Intent intent = new Intent(context, SubscribeActivity.class);
        intent.putExtra(KEY_SHOW_WHICH, showWhich);
        // With CLEAR_TOP, if this activity is already in the task, the activities above it are
        // finished instead of a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);

        showWhich = getIntent().getIntExtra(KEY_SHOW_WHICH, 0);

        this.listView = (ExpandableListView) findViewById(R.id.list);
        listView.setOnChildClickListener(this);
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, then added over the content at fill-parent size. It can cover
        // the list when shown and stays GONE until then.
        this.mLayoutProgressbar = (LinearLayout) inflater.inflate(R.layout.progressbar, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        this.addContentView(this.mLayoutProgressbar, layoutParams);
        this.mLayoutProgressbar.setVisibility(View.GONE);

        try {
            catalogService = new CatalogService(this.getHelper().getCatalogDao());
            bookAttrService = new BookAttrService(this.getHelper().getBookAttrDao(), this.getHelper().getBookDao());
            sourceService = new SourceService(this.getHelper().getSourceDao());
            
        } catch (SQLException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
        
        return;
    }

    @Override
    public void onStart() {
        super.onStart();
        
        return;
    }

    @Override
    public void onResume() {

        super.onResume();
        // A new load task runs on every resume, so the list is rebuilt each time the user returns
        // to this screen.
        final SubscribeLoadTask subscribeLoadTask = new SubscribeLoadTask(this);

        subscribeLoadTask.execute();
        
        return;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The restored values are only stored in fields here. This method does not move the list
        // itself.
        listState = savedInstanceState.getParcelable("listState");
        listPosition = savedInstanceState.getInt("listPosition");
        itemPosition = savedInstanceState.getInt("itemPosition");
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        listState = listView.onSaveInstanceState();
        savedInstanceState.putParcelable("listState", listState);
        listPosition = listView.getFirstVisiblePosition();
        savedInstanceState.putInt("listPosition", listPosition);

        // getChildAt(0) is the first visible row. Its top is 0, or negative when the row is partly
        // scrolled off. 0 is used when the list has no rows.
        View itemView = listView.getChildAt(0);
        itemPosition = itemView == null ? 0 : itemView.getTop();
        savedInstanceState.putInt("itemPosition", itemPosition);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
            long id) {

        // The cast requires the list's adapter to be MyExpandableListAdapter.
        SubscribeActivity.MyExpandableListAdapter adapter =
                (SubscribeActivity.MyExpandableListAdapter) parent.getExpandableListAdapter();
        Book book = (Book) adapter.getChild(groupPosition, childPosition);
        BookAttr bookAttr = book.getBookAttr();
        // A book without attributes gets a new BookAttr built from its title and type, with
        // offline download off. It is attached back to the book, so later clicks reuse it.
        if (null == bookAttr) {
            bookAttr = new BookAttr();
            bookAttr.setBook(book);
            bookAttr.setTitle(book.getTitle());
            bookAttr.setType(book.getType());
            bookAttr.setOfflineDownload(false);
            book.setBookAttr(bookAttr);
        }

        BookInfoActivity.callMe(this, bookAttr);

        // Returning true tells the list the click was handled.
        return true;
    }

    /**
     * 取消订阅后更新BookAttr对象的标识信息。
     * @param book the book to update
     * @param isSubscripted true hides the book and cleans its data
     * @param context the context
     */
    public static void updateBookVisibility(Book book, boolean isSubscripted, Context context) {

        final BookVisibilityTask bookVisibilityTask = new BookVisibilityTask();
        BookAttr bookAttr = book.getBookAttr();
        // Unlike onChildClick, the BookAttr created here copies the sort value and does not set
        // offline download.
        if (null == bookAttr) {
            bookAttr = new BookAttr();
            bookAttr.setBook(book);
            bookAttr.setTitle(book.getTitle());
            bookAttr.setType(book.getType());
            bookAttr.setSort(book.getSort());
            book.setBookAttr(bookAttr);
        } 

        // 当前状态和取消状态相反
        bookAttr.setVisibility(!isSubscripted);

        // Visibility is the opposite of isSubscripted. Passing true stores false and also starts
        // CleanAppService; passing false stores true with no cleanup. The task receives the book
        // after visibility is set, so it sees the new value.
        bookVisibilityTask.execute(book);

        // 清理数据
        if (isSubscripted) {
            CleanAppService.callMe(context, bookAttr);
        }

        return;
    }

    /*
     * Adapts a list of catalogs to an expandable list. Each catalog is a group row showing its
     * description, and each book in its book list is a child row with a cover, title, subtitle and
     * heart button. Child rows are recycled through a ChildViewHolder kept in the view tag. Cover
     * drawable ids are looked up by name once and cached in coverResIds. The catalogs list is kept by
     * reference, not copied.
     */
    public static class MyExpandableListAdapter extends BaseExpandableListAdapter {

        private List<Catalog> catalogs;
        private LayoutInflater inflater;
        /**
         * Maps a cover image name to its drawable id, including 0 when getIdentifier finds no
         * drawable, so each name is resolved only once per adapter.
         */
        private HashMap<String, Integer> coverResIds;

        private final Context mContext;

        public static Context getContext(MyExpandableListAdapter adapter) {
            return adapter.mContext;
        }

        public MyExpandableListAdapter(List<Catalog> catalogs, Context context) {
            this.catalogs = catalogs;
            this.mContext = context;

            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.coverResIds = new HashMap<String, Integer>();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // The book list is copied into an ArrayList on every call so it can be indexed by
            // position. A position past the end throws IndexOutOfBoundsException.
            List<Book> books = new ArrayList<Book>(catalogs.get(groupPosition).getBookList());
            return books.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, unique only within one group.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return catalogs.get(groupPosition).getBookList().size();
        }

        public TextView getGenericView() {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50);

            TextView textView = new TextView(mContext);
            textView.setLayoutParams(layoutParams);
            // Center the text vertically
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Set the text starting position
            textView.setPadding(30, 0, 0, 0);
            return textView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View reuseableView,
                ViewGroup parent) {

            final Book book = (Book) getChild(groupPosition, childPosition);

            ChildViewHolder holder;
            View view;
            if (null == reuseableView) {
                // The parent supplies the layout params, but attachToRoot is false because the list
                // adds the row itself.
                view = this.inflater.inflate(R.layout.item_subscribe, parent, false);
                holder = new ChildViewHolder();
                holder.coverView = (ImageView) view.findViewById(R.id.ivCover);
                holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
                holder.subTitleView = (TextView) view.findViewById(R.id.tvSubTitle);
                holder.subscribeButton = (ImageButton) view.findViewById(R.id.btnSaveOfflineView);
                view.setTag(holder);
            } else {
                view = reuseableView;
                holder = (ChildViewHolder) view.getTag();
            }

            // A new listener is set on every bind because a recycled row can now show a different
            // book.
            holder.subscribeButton.setOnClickListener(new BookSubscribeClickListener(this, book));


            // Example: the first row with cover name X calls getIdentifier and caches the id, and
            // later rows with X read it from the map.
            Integer imageResId = this.coverResIds.get(book.getCoverImageName());
            if (null == imageResId) {
                imageResId = mContext.getResources().getIdentifier(book.getCoverImageName(), "drawable",
                        mContext.getPackageName());
                this.coverResIds.put(book.getCoverImageName(), imageResId);
            }
            // An id of 0, or a missing drawable, raises Resources.NotFoundException, which is logged
            // with the cover name and clears the cover. The title, subtitle and button are still set.
            try {
                holder.coverView.setImageDrawable(mContext.getResources().getDrawable(imageResId));
            } catch (Resources.NotFoundException e) {
                holder.coverView.setImageDrawable(null);
                Log.e(SubscribeActivity.LOG_TAG, e.getMessage() + ",coverImageName=" + book.getCoverImageName(), e);
            }
            holder.titleView.setText(book.getTitle());
            holder.subTitleView.setText(book.getSubTitle());

            BookAttr bookAttr = book.getBookAttr();
            android.graphics.drawable.Drawable drawable = null;
            // A filled heart marks a book whose BookAttr exists and is visible. A book with no
            // BookAttr counts as not subscribed.
            if (null != bookAttr && bookAttr.isVisibility()) {
                drawable = mContext.getResources().getDrawable(R.drawable.heart);
                holder.subscribeButton.setImageDrawable(drawable);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.empty_heart);
                holder.subscribeButton.setImageDrawable(drawable);
            }

            view.setPadding(5, 5, 0, 5);
            return view;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return catalogs.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return catalogs.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View reuseableView, ViewGroup parent) {

            // A new TextView is built on every call, and reuseableView is not used.
            TextView textView = getGenericView();
            Catalog catalog = (Catalog) getGroup(groupPosition);
            textView.setText(catalog.getDescription());

            textView.setTextSize(20f);
            textView.setBackgroundColor(mContext.getResources().getColor(R.color.project_background));
            return textView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
