/*
 * Adapts a list of catalogs to an expandable list. Each catalog is a group row showing its
 * description, and each book in its book list is a child row with a cover, title, subtitle and
 * heart button. Child rows are recycled through a ChildViewHolder kept in the view tag. Cover
 * drawable ids are looked up by name once and cached in coverResIds. The catalogs list is kept by
 * reference, not copied.
 */
package com.norbera.voa.app;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Catalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ChildViewHolder;
import unnamed.SubscribeClickListener2;

public class SubscribeActivity$MyExpandableListAdapter extends BaseExpandableListAdapter {

    private List<Catalog> catalogs;
    private LayoutInflater inflater;
    /**
     * Maps a cover image name to its drawable id, including 0 when getIdentifier finds no
     * drawable, so each name is resolved only once per adapter.
     */
    private HashMap<String, Integer> coverResIds;

    private final Context mContext;

    public static Context getContext(SubscribeActivity$MyExpandableListAdapter adapter) {
        return adapter.mContext;
    }

    public SubscribeActivity$MyExpandableListAdapter(List<Catalog> catalogs, Context context) {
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
        holder.subscribeButton.setOnClickListener(new SubscribeClickListener2(this, book));


        // Example: the first row with cover name X calls getIdentifier and caches the id, and
        // later rows with X read it from the map.
        Integer imageResId = this.coverResIds.get(book.getCoverImageName());
        if (null == imageResId) {
            imageResId = mContext.getResources().getIdentifier(book.getCoverImageName(), "drawable",
                    mContext.getPackageName());
            this.coverResIds.put(book.getCoverImageName(), imageResId);
        }
        // An id of 0, or a missing drawable, raises Resources.NotFoundException, which is logged
        // with the cover name. The title, subtitle and button are still set.
        try {
            holder.coverView.setImageDrawable(mContext.getResources().getDrawable(imageResId));
        } catch (Resources.NotFoundException e) {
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
