/*
 * Loads the book's sources in the background and wraps each one as a labelled SourceItem. Then, on
 * the main thread, it refills the activity's source list, refreshes its adapter and selects the
 * entry whose link matches the cached BookAttr.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.norbera.voa.app.BookInfoActivity;
import com.norbera.voa.model.Source;

import java.util.ArrayList;
import java.util.List;

public final class SourceLoadTask extends AsyncTask<Object, Object, List<SourceItem>> {
	final BookInfoActivity activity;

	public SourceLoadTask(BookInfoActivity activity) {
		this.activity = activity;
	}

	private List<SourceItem> loadSources() {
		List<SourceItem> list = new ArrayList<SourceItem>();
		try {
			List<Source> sources = BookInfoActivity.getSourceService().queryByBookId(BookInfoActivity.getBook());
			if (sources != null && !sources.isEmpty()) {
				int size = sources.size();
				for (int i = 0; i < size; i++) {
					SourceItem item = new SourceItem(activity);
					item.source = sources.get(i);
					// Labels are a fixed prefix plus a 1-based index, so the third source is
					// labelled with 3.
					item.label = (new StringBuilder("服务器 ")).append(i+1).toString();
					list.add(item);
				}

			}
		} catch (Exception exception) {
			// A query failure is logged, and the items built so far are returned, so the result is
			// never null.
			Log.e("BookInfoActivity", exception.getMessage(), exception);
		}
		return list;
	}

	@Override
	protected final List<SourceItem> doInBackground(Object... params) {
		return loadSources();

	}

	@Override
	protected final void onPostExecute(List<SourceItem> sources) {
		// The list is cleared before refilling so a reload replaces entries rather than appending
		// them; notifyDataSetChanged must follow so the spinner shows the change.
		BookInfoActivity.getSourceList(activity).clear();
		if (sources != null && !sources.isEmpty()) {
			BookInfoActivity.getSourceList(activity).addAll(sources);
		}
		BookInfoActivity.getSourceAdapter(activity).notifyDataSetChanged();
		// Falls back to index 0 when no link matches; if the cached link equals the second
		// source's link, index 1 is selected, and an empty list still gets setSelection(0).
		int selectedIndex = 0;
		int size = BookInfoActivity.getSourceList(activity).size();
		for (int i = 0; i < size; i++) {
			SourceItem item = BookInfoActivity.getSourceList(activity).get(i);
			if (item.source.getLink().equals(BookInfoActivity.getBookAttr().getLink())) {
				selectedIndex = i;
				break;
			}
		}

		BookInfoActivity.getSourceSpinner().setSelection(selectedIndex);
	}
}
