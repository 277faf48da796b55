/*
 * Dialog button handler that closes the dialog, marks the book as unsubscribed on its
 * BookInfoActivity, and then asks the activity to clean that book's cache.
 */
package unnamed;

import android.content.DialogInterface;

import com.norbera.voa.app.BookInfoActivity;

public final class BookInfoDismissListener implements DialogInterface.OnClickListener {
	final BookInfoActivity activity;

	public BookInfoDismissListener(BookInfoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		BookInfoActivity.onSubscribeChanged(activity, false);
		BookInfoActivity.cleanCache(activity);
	}
}
