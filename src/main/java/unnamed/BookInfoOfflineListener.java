package unnamed;

import android.util.Log;
import android.widget.CompoundButton;

import com.norbera.voa.app.BookInfoActivity;

/**
 * Shows or hides the list with the offline switch, then saves if the stored flag differs.
 */
public final class BookInfoOfflineListener implements CompoundButton.OnCheckedChangeListener {
	final BookInfoActivity activity;

	public BookInfoOfflineListener(BookInfoActivity bookinfoactivity) {
		activity = bookinfoactivity;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// 0 and 8 are View.VISIBLE and View.GONE.
			BookInfoActivity.setListVisibility(activity, 0);
		} else {
			BookInfoActivity.setListVisibility(activity, 8);
		}
		if (BookInfoActivity.getBookAttr().isOfflineDownload() != isChecked) {
			Log.d("BookInfoActivity", "isOfflineDownload updateBookAttr");
			BookInfoActivity.updateBook(BookInfoActivity.getBook2());
			BookInfoActivity.getBookAttr().setOfflineDownload(isChecked);
		}
	}
}
