/*
 * Loads the subscribed BookAttr entries for the fragment's book style in the background, showing
 * the fragment's progress layout while it runs. It then replaces the fragment's book list and
 * refreshes the display.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.norbera.voa.app.BookListFragment;
import com.norbera.voa.model.BookAttr;

import java.util.ArrayList;
import java.util.List;

public final class SubscribedBooksLoadTask extends AsyncTask<Object, Object, List<BookAttr>> {
	final BookListFragment fragment;

	public SubscribedBooksLoadTask(BookListFragment fragment) {
		this.fragment = fragment;
	}

	private List<BookAttr> loadSubscribedBooks() {
		List<BookAttr> attrs = new ArrayList<BookAttr>();
		try {
			// On a query error, the empty list created above is returned, so the fragment shows no
			// books instead of failing.
			attrs = BookListFragment.getBookAttrService(fragment).querySubscribedForList(BookListFragment.getBookStyle(fragment));
		} catch (Exception e) {
			Log.e(fragment.mTag, e.getMessage(), e);
		}
		return attrs;
	}

	@Override
	protected final List<BookAttr> doInBackground(Object... params) {
		return loadSubscribedBooks();
	}


	@Override
	protected final void onPostExecute(List<BookAttr> attrs) {
		// The fragment may be detached by the time loading ends; both checks return early without
		// hiding the progress layout or touching the list.
		if (fragment.getActivity() == null) {
			Log.d(fragment.mTag, "getActivity() is null!");
			return;
		}
		if(!fragment.isAdded())
		{
			Log.d(fragment.mTag, "Fragment is not added");
			return;
		}
		fragment.mLayoutProgressbar.setVisibility(View.GONE);
		// The list is cleared and refilled in place, so any holder of this same list sees the new
		// contents; a null or empty result leaves it empty.
		BookListFragment.getBookList(fragment).clear();
		if (attrs != null && !attrs.isEmpty()) {
			BookListFragment.getBookList(fragment).addAll(attrs);
		}
		BookListFragment.refreshList(fragment, BookListFragment.getBookList(fragment));
	}

	@Override
	protected final void onPreExecute() {
		fragment.mLayoutProgressbar.setVisibility(View.VISIBLE);
	}
}
