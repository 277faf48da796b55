/*
 * Saves a book's attribute record in the background, reading the subscribe, offline, download-size
 * and source choices from static state on BookInfoActivity. The book arrives as the first task
 * parameter. The stored row is updated when one exists, and the book's own BookAttr is used when
 * none does.
 */
package unnamed;

import android.util.Log;

import com.norbera.voa.app.BookInfoActivity;
import com.norbera.voa.component.fix.MyAsyncTask;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Source;

public final class BookAttrUpdateTask extends MyAsyncTask {

	private static Void updateAttr(Book books[]) {
		Book book = books[0];
		Log.d("BookInfoActivity", (new StringBuilder("updateBookAttr book_id=")).append(book.getId()).toString());
		try {
			BookAttr attr = book.getBookAttr();
			BookAttr storedAttr = BookInfoActivity.getBookAttrService().queryForBookId(book);
			// For a book with no stored row, save writes the in-memory BookAttr object taken from
			// the book.
			if (storedAttr == null) {
				storedAttr = attr;
			}
			storedAttr.setVisibility(BookInfoActivity.getSubscribeToggle().isChecked());
			// Offline, size and link are only changed while subscribed; unsubscribing sets
			// visibility to false and keeps their old values.
			if (BookInfoActivity.getSubscribeToggle().isChecked()) {
				storedAttr.setOfflineDownload(BookInfoActivity.getOfflineToggle().isChecked());
				if (BookInfoActivity.getOfflineToggle().isChecked()) {
					storedAttr.setOfflineDownloadSize(BookInfoActivity.getOfflineDownloadSize());
				}
				// With no spinner selection, the source access below throws; the exception is
				// caught and logged, and nothing is saved.
				SourceItem sourceItem = (SourceItem) BookInfoActivity.getSourceSpinner().getSelectedItem();
				Source source = sourceItem.source;
				storedAttr.setLink(source.getLink());
				Log.d("BookInfoActivity", (new StringBuilder("updateBookAttr source=")).append(source.getLink()).toString());
			}
			BookInfoActivity.getBookAttrService().save(storedAttr);
		} catch (Exception e) {
			Log.e("BookInfoActivity", e.getMessage(), e);
		}
		return null;

	}

	@Override
	public final Object doInBackground(Object[] params) {
		// The cast needs the runtime array to be a Book[], and only its first element is used.
		return updateAttr((Book[]) params);
	}
}
