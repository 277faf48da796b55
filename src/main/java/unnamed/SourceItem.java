/*
 * Pairs a Source with its display label; toString returns that label, which is the text an
 * ArrayAdapter shows for the item.
 */
package unnamed;

import com.norbera.voa.app.BookInfoActivity;
import com.norbera.voa.model.Source;

public final class SourceItem {
	final BookInfoActivity activity;
	Source source;
	String label;



	SourceItem(BookInfoActivity activity) {
		this.activity = activity;
	}

	public final String toString() {
		return label;
	}

}
