/*
 * Lists the titles the user has marked as favorites, page by page, inside the shared title-list
 * fragment. queryTitleList asks the title service for favorites at the current page, updateTitle
 * passes a changed title to a background TitleUpdateTask, and getListItemText builds each row's
 * styled label from the title, an optional date and the book name.
 */
package com.norbera.voa.app;

import com.norbera.voa.R;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.norbera.voa.model.Catalog;
import com.norbera.voa.model.Title;
import com.norbera.voa.util.DateUtil;

import java.util.List;

import unnamed.TitleUpdateTask;

public class FavoritesFragment extends AbstractTitleFragment{
	
	public static FavoritesFragment newInstance() {
		FavoritesFragment fragment = new FavoritesFragment();
		return fragment;
	}
	
	public FavoritesFragment() {
		super();
		mTag = "FavoritesFragment";
	}	
	
	@Override
	protected void initViews() {
		super.initViews();
	}
	
	@Override
	public List<Title> queryTitleList() {
		// Passes the fragment's current page number and DETECT_MORE_PAGE to the favorites query.
		return mTitleService.queryInFavorites(mCurrentPageNumber, DETECT_MORE_PAGE);
	}

	@Override
	public void updateTitle(Title title) {
		new TitleUpdateTask(this).execute(title);		
	}
	
	@Override
	protected int getEmptyViewResId() {
		return R.string.title_empty_favorites;
	}
	
	@Override
	protected SpannableStringBuilder getListItemText(SpannableStringBuilder ssb,
			final Title title, final int color) {
		// The builder is reused across rows, so both text and spans are cleared first; otherwise
		// the previous row's content and colors would leak in.
		ssb.delete(0, ssb.length());
		ssb.clearSpans();
		//标题
		final String titleText = title.getTitle(); 
		ssb.append(titleText == null ? "" : titleText);
		//日期
		if (title.getPubDate() != null && title.getBookAttr().getType() == Catalog.NEWS_STYLE) {
			// Unlike the newest list, the date appears only for titles whose book is news-style.
			ssb.append(" (");
			ssb.append(DateUtil.formateYyMmDd(title.getPubDate()));
			ssb.append(")");
		}
		//书名
		final String bookTitle = title.getBookAttr().getTitle();
		if (bookTitle != null) {
			// Example: with "Lesson 1" and book "Daily", start is 8, and after appending " -
			// Daily" end is 16, so only that tail is styled.
			final int start = ssb.length();
			ssb.append(" - ");
			ssb.append(bookTitle);
			final int end = ssb.length();

			final ForegroundColorSpan fcs = new ForegroundColorSpan(color);
			final AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14,true);
			// INCLUSIVE_INCLUSIVE lets the spans grow over text inserted at either edge; the size
			// span uses 14 device-independent pixels.
			ssb.setSpan(fcs, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			ssb.setSpan(ass, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return ssb;
	}
}
