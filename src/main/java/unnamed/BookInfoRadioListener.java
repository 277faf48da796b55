/*
 * Maps the checked download-size radio button to a size value on BookInfoActivity, and saves the
 * book when that value differs from the cached BookAttr.
 */
package unnamed;

import android.util.Log;
import android.widget.RadioGroup;

import com.norbera.voa.app.BookInfoActivity;

public final class BookInfoRadioListener implements RadioGroup.OnCheckedChangeListener {
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// The first button gives 2 and the second gives 5; any other id gives 10, including -1
		// when the group is cleared.
		if (BookInfoActivity.getRadioSizeOne().getId() == checkedId) {
			BookInfoActivity.setOfflineDownloadSize(2);
		} else if (BookInfoActivity.getRadioSizeTwo().getId() == checkedId) {
			BookInfoActivity.setOfflineDownloadSize(5);
		} else {
			BookInfoActivity.setOfflineDownloadSize(10);
		}
		// intValue() needs a non-null cached size; the cache is set after the save, so checking
		// the same button again does nothing.
		if (BookInfoActivity.getBookAttr().getOfflineDownloadSize().intValue() != BookInfoActivity.getOfflineDownloadSize()) {
			Log.d("BookInfoActivity", "RadioGroup updateBookAttr");
			BookInfoActivity.updateBook(BookInfoActivity.getBook());
			BookInfoActivity.getBookAttr().setOfflineDownloadSize(BookInfoActivity.getOfflineDownloadSize());
		}
	}
}
