package unnamed;

import android.util.Log;

import com.norbera.voa.app.BookInfoActivity;
import com.norbera.voa.component.fix.MyAsyncTask;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Source;

/**
 * Writes the toggle, size and server choices into the book's stored attributes.
 */
public final class BookAttrUpdateTask extends MyAsyncTask {

	private BookAttrUpdateTask() {
	}

	public BookAttrUpdateTask(byte byte0) {
		this();
	}

	private static Void updateAttr(Book book[]) {
		Book book2 = book[0];
		Log.d("BookInfoActivity", (new StringBuilder("updateBookAttr book_id=")).append(book2.getId()).toString());
		try {
			BookAttr attr = book2.getBookAttr();
			// Prefers the stored record and falls back to the book's own attributes when none
			// exists.
			BookAttr attr2 = BookInfoActivity.getBookAttrService().queryForBookId(book2);
			if (attr2 == null) {
				attr2 = attr;
			}
			attr2.setVisibility(BookInfoActivity.getSubscribeToggle().isChecked());
			// Offline settings and link are only written while subscribed; unsubscribing keeps the
			// old values.
			if (BookInfoActivity.getSubscribeToggle().isChecked()) {
				attr2.setOfflineDownload(BookInfoActivity.getOfflineToggle().isChecked());
				if (BookInfoActivity.getOfflineToggle().isChecked()) {
					// Size is only written while offline download is on.
					attr2.setOfflineDownloadSize(BookInfoActivity.getOfflineDownloadSize());
				}
				// Assumes a server is selected; an empty spinner raises an exception, which is
				// logged and skips the save.
				SourceItem sourceitem = (SourceItem) BookInfoActivity.getSourceSpinner().getSelectedItem();
				Source source = sourceitem.source;
				attr2.setLink(source.getLink());
				Log.d("BookInfoActivity", (new StringBuilder("updateBookAttr source=")).append(source.getLink()).toString());
			}
			BookInfoActivity.getBookAttrService().save(attr2);
		} catch (Exception e) {
			Log.e("BookInfoActivity", e.getMessage(), e);
		}
		return null;

	}

	@Override
	public final Object doInBackground(Object[] params) {
		return updateAttr((Book[]) params);
	}
}
