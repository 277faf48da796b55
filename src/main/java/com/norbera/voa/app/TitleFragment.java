/*
 * Lists a book's titles by filling the hooks of AbstractTitleFragment. loadTitle starts a
 * TitleLoadTask, updateTitle starts a TitleRefreshTask and getListItemText formats each row. The
 * book attributes come from the arguments set by newInstance. They and the services built in
 * onCreate live in static fields shared by all instances, so the most recently created fragment's
 * values win.
 */
package com.norbera.voa.app;

import com.norbera.voa.R;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Title;
import com.norbera.voa.service.BookAttrService;
import com.norbera.voa.service.TitleService;
import com.norbera.voa.util.DateUtil;

import java.sql.SQLException;
import java.util.List;

import unnamed.TitleLoadTask;
import unnamed.TitleRefreshTask;

public class TitleFragment extends AbstractTitleFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    /**
     * Public and static, replaced on every onCreate.
     */
    public static TitleService mTitleService;

    private static BookAttrService bookAttrService;

    public static BookAttr bookAttr;

    /**
     * @return the bookAttrService
     */
    public static BookAttrService getBookAttrService() {
        return bookAttrService;
    }

    /**
     * Arguments survive recreation, so onCreate reads the BookAttr back from them. Creating the
     * fragment with the bare constructor leaves getArguments null.
     */
    public static TitleFragment newInstance(BookAttr item) {
        TitleFragment titleFragment = new TitleFragment();
        Bundle args = new Bundle();
        args.putSerializable("book.attr.item", item);
        titleFragment.setArguments(args);
        
        return titleFragment;
    }
    
    /**
     * Sets the log tag.
     */
    public TitleFragment() {
        this.mTag = "TitleFragment";
        
        return;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        // Overwrites the static bookAttr, which getListItemText reads for every row.
        bookAttr = (BookAttr) getArguments().get("book.attr.item");
        
        try {
            // A SQLException is only logged, which leaves the earlier services, or null.
            mTitleService = new TitleService(this.getHelper().getTitleDao(), this.getHelper().getBookAttrDao());
            bookAttrService = new BookAttrService(this.getHelper().getBookAttrDao(), this.getHelper().getBookDao());
            
        } catch (SQLException e) {
            Log.e(mTag, e.getMessage(), e);
        }

        return;
    }

    @Override
    protected void loadTitle() {
        
        final TitleLoadTask titleLoadTask = new TitleLoadTask(this);
        titleLoadTask.execute();
        
        return;
    }

    public void updateTitle() {
        
        final TitleRefreshTask titleRefreshTask = new TitleRefreshTask(this);
        titleRefreshTask.execute();
        
        return;
    }

    @Override
    public List<Title> queryTitleList() {
        return null;
    }

    @Override
    protected SpannableStringBuilder getListItemText(SpannableStringBuilder spannableStringBuilder, Title title,
            int position) {

        // The builder is reused across rows, so it is emptied first. Example: title "Lesson 1"
        // with a pub date, in a book of type 1, gives "Lesson 1 (" followed by the
        // DateUtil.formateYyMmDd output and ")". Any other type, or no date, gives just "Lesson
        // 1". A null title becomes an empty string.
        spannableStringBuilder.delete(0, spannableStringBuilder.length());

        String textTitle = title.getTitle();
        spannableStringBuilder.append(null == textTitle ? "" : textTitle);
        if (null != title.getPubDate()) {
            // 显示日期
            if (1 == bookAttr.getType()) {
                spannableStringBuilder.append(" (");
                String dateString = DateUtil.formateYyMmDd(title.getPubDate());
                spannableStringBuilder.append(dateString);
                spannableStringBuilder.append(")");
            }
        }

        return spannableStringBuilder;
    }

    @Override
    protected int getEmptyViewResId() {
        return R.string.empty_no_data;
    }
}
