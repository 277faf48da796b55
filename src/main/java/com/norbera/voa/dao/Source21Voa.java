/*
 * Parser variant that fetches nothing: each of its four parse methods returns null, so callers get
 * a null title list, course, translation and lyric.
 */
package com.norbera.voa.dao;

import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;

import java.util.ArrayList;

/**
 * Placeholder source: every parse method returns null.
 */
public class Source21Voa extends SourceParse {

	@Override
	public ArrayList<Title> parseTitleList(BookAttr bookAttr) {
		return null;
	}

	@Override
	public Course parseCourse(Title title) {
		return null;
	}

	@Override
	public String parseTranslation(Course course) {
		return null;
	}

	@Override
	public String parseLyric(Course course) {
		return null;
	}
}
