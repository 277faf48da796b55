/*
 * Loads the BookAttr row for the book held by a TitleListActivity on a background thread, then
 * stores the result back on that activity.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.norbera.voa.app.TitleListActivity;
import com.norbera.voa.model.BookAttr;

public final class BookAttrLoadTask extends AsyncTask<Object, Object, Void> {
	final TitleListActivity activity;

	public BookAttrLoadTask(TitleListActivity activity) {
		this.activity = activity;
	}

	private Void loadBookAttr() {

		BookAttr bookAttr;
		try {
			// A failure in either the query or the store is only logged at debug level, so the
			// activity keeps whatever attribute it had before.
			bookAttr = TitleListActivity.getBookAttrService().queryForBookId(TitleListActivity.getBook(activity));
			TitleListActivity.setBookAttr(activity, bookAttr);
		} catch (Exception exception) {
			Log.d("TitleListActivity", exception.getMessage(), exception);
		}
		return null;
	}

	@Override
	protected final Void doInBackground(Object... params) {

		return loadBookAttr();
	}
}
