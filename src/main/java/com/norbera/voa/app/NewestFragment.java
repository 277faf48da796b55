/*
 * Shows the newest titles page by page in the shared title-list fragment. Each row reads as the
 * title, the publication date in parentheses when one is known, and the book name in a smaller
 * font of the given color.
 */
package com.norbera.voa.app;

import com.norbera.voa.R;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.norbera.voa.model.Title;
import com.norbera.voa.util.DateUtil;

import java.util.List;

public class NewestFragment extends AbstractTitleFragment {

	public NewestFragment() {
		super();
		mTag = "NewestFragment";
	}
	
	public static NewestFragment newInstance() {
		NewestFragment fragment = new NewestFragment();
		return fragment;
	}

	@Override
	public List<Title> queryTitleList() {
		// Passes the fragment's current page number and DETECT_MORE_PAGE to the newest-titles
		// query.
		return mTitleService.queryNewest(mCurrentPageNumber, DETECT_MORE_PAGE);
	}
	
	@Override
	protected int getEmptyViewResId(){
		return R.string.title_empty_newest;
	}
	
	@Override
	protected SpannableStringBuilder getListItemText(SpannableStringBuilder ssb,
			final Title title, final int color) {
		// The builder is shared across rows, so text and spans are cleared before each reuse.
		ssb.delete(0, ssb.length());
		ssb.clearSpans();
		// 标题
		final String titleText = title.getTitle(); 
		ssb.append(titleText == null ? "" : titleText);
		// 日期
		if (title.getPubDate() != null) {
			// Every title with a publication date shows it, whatever its book type, unlike the
			// favorites list.
			ssb.append(" (");
			ssb.append(DateUtil.formateYyMmDd(title.getPubDate()));
			ssb.append(")");
		}
		// 书名
		final String bookTitle = title.getBookAttr().getTitle();
		if (bookTitle != null) {
			// Example: for "News" with book "Daily", start is 4 and end is 12, so only " - Daily"
			// gets the color and the 14dp size.
			final int start = ssb.length();
			ssb.append(" - ");
			ssb.append(bookTitle);
			final int end = ssb.length();
			final ForegroundColorSpan fcs = new ForegroundColorSpan(color);
			final AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
			ssb.setSpan(fcs, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			ssb.setSpan(ass, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return ssb;
	}
}
