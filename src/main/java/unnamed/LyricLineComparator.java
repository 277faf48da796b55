package unnamed;

import com.norbera.voa.component.LyricAdapter;
import com.norbera.voa.component.LyricAdapter.LyricLine;

import java.util.Comparator;

/**
 * Orders lyric lines by time ascending; equal times compare as 0.
 */
public final class LyricLineComparator implements Comparator {
	final LyricAdapter adapter;
	
	public LyricLineComparator(LyricAdapter lyricadapter) {
		adapter = lyricadapter;
	}

	public final int compare(Object lhs, Object rhs) {
		com.norbera.voa.component.LyricAdapter.LyricLine lyricline = (LyricLine) lhs;
		com.norbera.voa.component.LyricAdapter.LyricLine lyricline1 = (LyricLine) rhs;
		if (lyricline.time > lyricline1.time)
			return 1;
		if (lyricline.time < lyricline1.time)
			return -1;
		else
			return 0;
	}
}
