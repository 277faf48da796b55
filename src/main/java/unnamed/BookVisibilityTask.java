package unnamed;

import android.util.Log;

import com.norbera.voa.app.SubscribeActivity;
import com.norbera.voa.component.fix.MyAsyncTask;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Source;

/**
 * Saves the book's attributes after its subscription changed. An attribute without a link gets
 * the link of the book's first source, which the offline download reads later.
 */
public final class BookVisibilityTask extends MyAsyncTask<Book, Object, Void> {

	@Override
	public final Void doInBackground(Book... params) {
		Book book = params[0];
		BookAttr bookAttr = book.getBookAttr();
		try {
			if (bookAttr.getLink() == null) {
				Source source = SubscribeActivity.getSourceService().queryByBookIdFirst(book);
				if (source != null) {
					bookAttr.setLink(source.getLink());
				}
			}
			SubscribeActivity.getBookAttrService().save(bookAttr);
		} catch (Exception e) {
			Log.e(SubscribeActivity.LOG_TAG, e.getMessage(), e);
		}
		return null;
	}
}
