/*
 * Stand-in for the maker's dictionary library (com.norbera.dict), which cannot be had.
 * Dict loads the word list read through a DictInputStream (assets/dict, one entry a line:
 * "word<TAB>phonetic<TAB>meaning") into memory and looks words up in it. query() returns the
 * entry as "[phonetic]" on the first line (when the entry has one) and the meaning after it, or
 * null when the word is not in the list. The loose lookup (second argument true) also finds the
 * base form of an inflected word ("running" -> "run") and the parts of a hyphenated one.
 */
package com.norbera.dict;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.util.Log;

public class Dict {

	private static InputStream source;
	/** word (lower case) -> {phonetic, meaning}; null while closed. */
	private static volatile Map<String, String[]> entries;
	private static int openCount;

	public static synchronized void initDict(InputStream in) {
		source = in;
	}

	/** Loads the data given to initDict; a second open shares what the first loaded. */
	public static synchronized void openDict() {
		openCount++;
		if (entries == null && source != null) {
			Map<String, String[]> map = new HashMap<String, String[]>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(source, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.split("\t", 3);
					if (fields.length == 3) {
						map.put(fields[0].trim().toLowerCase(Locale.US),
								new String[] { fields[1].trim(), fields[2].trim() });
					}
				}
			} catch (IOException e) {
				Log.e("Dict", "dictionary data unreadable", e);
			}
			entries = map;
		}
		try {
			if (source != null) {
				source.close();
			}
		} catch (IOException e) {
			Log.e("Dict", e.getMessage(), e);
		}
		source = null;
	}

	/** Frees the data once every openDict has been matched by a closeDict. */
	public static synchronized void closeDict() {
		if (openCount > 0 && --openCount == 0) {
			entries = null;
		}
	}

	public static String query(String text, boolean loose) {
		Map<String, String[]> map = entries;
		if (map == null || text == null) {
			return null;
		}
		String key = text.trim().toLowerCase(Locale.US);
		String[] entry = map.get(key);
		if (entry == null && loose) {
			key = trimHyphens(key);
			entry = find(map, key);
			if (entry == null && key.indexOf('-') > 0) {
				StringBuilder parts = new StringBuilder();
				for (String part : key.split("-+")) {
					String[] e = find(map, part);
					if (e != null) {
						parts.append(parts.length() == 0 ? "" : "\n").append(part).append(": ").append(e[1]);
					}
				}
				return parts.length() == 0 ? null : parts.toString();
			}
		}
		if (entry == null) {
			return null;
		}
		return entry[0].length() == 0 ? entry[1] : "[" + entry[0] + "]\n" + entry[1];
	}

	private static String trimHyphens(String s) {
		int start = 0, end = s.length();
		while (start < end && s.charAt(start) == '-') start++;
		while (end > start && s.charAt(end - 1) == '-') end--;
		return s.substring(start, end);
	}

	/** The word itself, else the first of its possible base forms that the list holds. */
	private static String[] find(Map<String, String[]> map, String word) {
		for (String candidate : baseForms(word)) {
			String[] entry = map.get(candidate);
			if (entry != null) {
				return entry;
			}
		}
		return null;
	}

	private static List<String> baseForms(String w) {
		List<String> forms = new ArrayList<String>();
		forms.add(w);
		if (w.endsWith("ies") || w.endsWith("ied")) {
			forms.add(w.substring(0, w.length() - 3) + "y");
		}
		if (w.endsWith("es")) {
			forms.add(w.substring(0, w.length() - 2));
		}
		if (w.endsWith("s") && !w.endsWith("ss")) {
			forms.add(w.substring(0, w.length() - 1));
		}
		for (String suffix : new String[] { "ed", "ing" }) {
			if (w.endsWith(suffix) && w.length() > suffix.length() + 1) {
				String stem = w.substring(0, w.length() - suffix.length());
				forms.add(stem);
				forms.add(stem + "e");
				int n = stem.length();
				if (stem.charAt(n - 1) == stem.charAt(n - 2)) {
					forms.add(stem.substring(0, n - 1));
				}
			}
		}
		return forms;
	}
}
