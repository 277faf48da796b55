/*
 * Handles a pick in the server spinner: when the picked source's link differs from the cached
 * BookAttr link, the book is saved and the cache takes the new link.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.norbera.voa.app.BookInfoActivity;

public final class BookInfoServerSpinnerListener implements AdapterView.OnItemSelectedListener {
	final BookInfoActivity activity;

	public BookInfoServerSpinnerListener(BookInfoActivity activity) {
		this.activity = activity;
	}

	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		SourceItem item = (SourceItem) BookInfoActivity.getSourceAdapter(activity).getItem(position);
		// A spinner also reports selections made in code, so this link check stops a selection
		// that matches the cached link from causing a save.
		if (!item.source.getLink().equals(BookInfoActivity.getBookAttr().getLink())) {
			Log.d("BookInfoActivity", "mServerSpinner updateBookAttr");
			BookInfoActivity.updateBook(BookInfoActivity.getBook());
			BookInfoActivity.getBookAttr().setLink(item.source.getLink());
		}
	}

	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
