/*
 * Handles the subscribe switch: turning it on applies the subscription straight away, while
 * turning it off only shows an unsubscribe prompt, which is passed the switch so it can act on it.
 */
package unnamed;

import android.widget.CompoundButton;

import com.norbera.voa.app.BookInfoActivity;

public final class BookInfoVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final BookInfoActivity activity;

	public BookInfoVisibilityListener(BookInfoActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			BookInfoActivity.showUnsubscribeDialog(activity, buttonView);
		} else {
			BookInfoActivity.onSubscribeChanged(activity, isChecked);
		}
	}
}
