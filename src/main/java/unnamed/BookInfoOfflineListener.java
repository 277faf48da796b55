/*
 * Handles the offline-download switch on the book info screen. It shows or hides the size list,
 * and it saves the book only when the new choice differs from the cached BookAttr.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.norbera.voa.app.BookInfoActivity;

public final class BookInfoOfflineListener implements CompoundButton.OnCheckedChangeListener {
	final BookInfoActivity activity;

	public BookInfoOfflineListener(BookInfoActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			BookInfoActivity.setListVisibility(activity, View.VISIBLE);
		} else {
			BookInfoActivity.setListVisibility(activity, View.GONE);
		}
		// Comparing against the cached flag stops a toggle to the already-cached value from saving
		// again; the cache is updated after updateBook is called.
		if (BookInfoActivity.getBookAttr().isOfflineDownload() != isChecked) {
			Log.d("BookInfoActivity", "isOfflineDownload updateBookAttr");
			BookInfoActivity.updateBook(BookInfoActivity.getBook());
			BookInfoActivity.getBookAttr().setOfflineDownload(isChecked);
		}
	}
}
