package com.norbera.voa.component;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.LyricLineComparator;
import unnamed.TimeParser;

/**
 * Turns LRC text into lines sorted by time. A line may carry several time tags
 * ("[00:10.00][01:20.00]chorus"), each giving its own line; other tags ("[ti:...]") are skipped.
 * Text without any time tag is kept line by line with time -1, shown but never current.
 */
public class LyricAdapter {
	private ArrayList<LyricLine> lyricLines = new ArrayList<LyricLine>();

	public static class LyricLine {
		public long time;
		public String text;

		LyricLine(long time, String text) {
			this.time = time;
			this.text = text;
		}
	}

	@SuppressWarnings("unchecked")
	public void loadLyric(String content) {
		lyricLines.clear();
		if (content == null) {
			return;
		}
		ArrayList<LyricLine> plainLines = new ArrayList<LyricLine>();
		for (String line : content.replace("\uFEFF", "").split("\r\n|\r|\n")) {
			ArrayList<Long> times = new ArrayList<Long>();
			boolean tagged = false;
			line = line.trim();
			while (line.startsWith("[") && line.indexOf(']') > 0) {
				long time = TimeParser.parse(line.substring(1, line.indexOf(']')));
				if (time >= 0) {
					times.add(time);
				}
				tagged = true;
				line = line.substring(line.indexOf(']') + 1).trim();
			}
			for (Long time : times) {
				lyricLines.add(new LyricLine(time, line));
			}
			if (!tagged && line.length() > 0) {
				plainLines.add(new LyricLine(-1, line));
			}
		}
		if (lyricLines.isEmpty()) {
			lyricLines.addAll(plainLines);
		} else {
			Collections.sort(lyricLines, new LyricLineComparator(this));
		}
	}

	public int getCount() {
		return lyricLines.size();
	}

	public String getText(int index) {
		return lyricLines.get(index).text;
	}

	public long getTime(int index) {
		return lyricLines.get(index).time;
	}

	/** The last line whose time is not after position (ms), or -1 before the first line. */
	public int indexOf(long position) {
		int low = 0;
		int high = lyricLines.size() - 1;
		int found = -1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			if (lyricLines.get(mid).time <= position) {
				found = mid;
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		return found >= 0 && lyricLines.get(found).time < 0 ? -1 : found;
	}
}
