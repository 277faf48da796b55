/*
 * Orders LyricLine objects by ascending time for a LyricAdapter's lines. Equal times compare as 0,
 * so a stable sort such as Collections.sort keeps their input order, and a non-LyricLine argument
 * fails the cast.
 */
package unnamed;

import com.norbera.voa.component.LyricAdapter;
import com.norbera.voa.component.LyricAdapter.LyricLine;

import java.util.Comparator;

public final class LyricLineComparator implements Comparator {
	final LyricAdapter adapter;
	
	public LyricLineComparator(LyricAdapter adapter) {
		this.adapter = adapter;
	}

	public final int compare(Object lhs, Object rhs) {
		LyricLine left = (LyricLine) lhs;
		LyricLine right = (LyricLine) rhs;
		if (left.time > right.time)
			return 1;
		if (left.time < right.time)
			return -1;
		else
			return 0;
	}
}
