/*
 * When the bound view is clicked, opens SubscribeActivity from the fragment's host activity and
 * passes the fragment's book style.
 */
package unnamed;

import android.view.View;

import com.norbera.voa.app.BookListFragment;
import com.norbera.voa.app.SubscribeActivity;

public final class SubscribeClickListener implements View.OnClickListener {
	final BookListFragment fragment;

	public SubscribeClickListener(BookListFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View v) {
		SubscribeActivity.callMe(fragment.getActivity(), BookListFragment.getBookStyle(fragment));
	}
}
