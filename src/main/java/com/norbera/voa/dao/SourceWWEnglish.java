/*
 * Scrapes another site into Titles and Courses. parseTitleList fetches a book page and makes a
 * Title from every anchor inside the category_main element, and parseCourse fetches a Title's
 * page, takes the audio link from the wwmp3 anchor and serialises the cleaned content_main element
 * as the Course text. Lyrics and translations are not extracted; both of those methods return
 * null.
 */
package com.norbera.voa.dao;

import com.norbera.voa.common.MyHttpClient;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;
import com.norbera.voa.service.ServiceRuntimeException;
import com.norbera.voa.util.URLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.SimpleHtmlSerializer;
import org.htmlcleaner.TagNode;

public class SourceWWEnglish extends SourceParse {

	protected final String mTag = "SourceWWEnglish";

	@Override
	public ArrayList<Title> parseTitleList(BookAttr bookAttr) {
		// A null book, a failed fetch and an empty page are rejected as in SourceVoanews, with
		// ServiceRuntimeException or a NetworkException carrying the link.
		if (bookAttr == null) {
			throw new ServiceRuntimeException("Object bookAttr is null!");
		}
		String html = "";
		try {
			html = (new MyHttpClient("GB2312"))
					.getHtmlByGet(bookAttr.getLink());
		} catch (Exception e) {
			throw new NetworkException("Book link: " + bookAttr.getLink() + ","
					+ e);
		}
		if (html == null || "".equals(html)) {
			throw new ServiceRuntimeException("html is null!");
		}
		CleanerProperties props = new CleanerProperties();
		// set some properties to non-default values
		props.setTranslateSpecialEntities(true);
		props.setTransResCharsToNCR(true);
		props.setOmitComments(true);
		HtmlCleaner cleaner = new HtmlCleaner(props);
		TagNode tagNode = cleaner.clean(html);
		if (tagNode == null) {
			throw new ParseRuntimeException(html + ",tagNode is null!");
		}
		ArrayList<Title> titleList = new ArrayList<Title>();

		TagNode tbNode = tagNode.findElementByAttValue("class",
				"category_main", true, false);
		// A page without category_main fails with the whole HTML in the exception message.
		if (tbNode == null) {
			throw new ParseRuntimeException(html
					+ ",category_main is not find!");
		}
		List<?> aNodes = tbNode.getElementListByName("a", true);
		if (aNodes == null) {
			throw new ParseRuntimeException(html + ",aList is null!");
		}
		// Every anchor in the block, whatever it points to, becomes a Title; its text is used
		// untrimmed.
		for (Object object : aNodes) {
			TagNode aNode = (TagNode) object;
			Title title = new Title();
			title.setBookAttr(bookAttr);
			String titleStr = aNode.getText().toString();
			// No date is read from the page; each Title gets the current time when it is built, so
			// its date reflects when the list was fetched.
			title.setPubDate(Calendar.getInstance().getTime());// 系统当前时间
			String href = aNode.getAttributeByName("href");
			title.setLink(URLUtil.formatUrl(bookAttr.getLink(), href)
					.toString());// 补充完整的url地址
			title.setTitle(titleStr);
			titleList.add(title);
		}
		return titleList;
	}

	@Override
	public String parseTranslation(Course course) {
		return null;
	}

	/**
	 * No lyric is parsed for this source; callers get null, as from parseTranslation.
	 */
	@Override
	public String parseLyric(Course course) {
		
		return null;
	}

	@Override
	public Course parseCourse(Title title) {
		if (title == null) {
			throw new ServiceRuntimeException("Object title is null!");
		}
		String html = "";
		try {
			html = (new MyHttpClient("GB2312")).getHtmlByGet(title.getLink());
		} catch (Exception e) {
			throw new NetworkException("Course link:" + title.getLink() + ","
					+ e);
		}
		if (html == null || "".equals(html)) {
			throw new ServiceRuntimeException("html is null!");
		}
		CleanerProperties props = new CleanerProperties();
		// set some properties to non-default values
		props.setTranslateSpecialEntities(true);
		props.setTransResCharsToNCR(true);
		props.setOmitComments(true);
		HtmlCleaner cleaner = new HtmlCleaner(props);
		TagNode tagNode = cleaner.clean(html);
		if (tagNode == null) {
			throw new ParseRuntimeException(html + ",tagNode is null!");
		}
		Course course = new Course();
		TagNode cotentNode = tagNode.findElementByAttValue(
				"class", "content_main", true, false);
		if (cotentNode == null) {
			throw new ParseRuntimeException(html
					+ ",cotentNode is null!");
		}
		// Class matching is recursive and case-insensitive; the audio href is resolved against the
		// course page's URL, not the book link, and the anchor is then removed so it is left out
		// of the text.
		TagNode aNode = cotentNode.findElementByAttValue("class",
				"wwmp3", true, false);
		if (aNode != null) {
			String audioUrl = aNode.getAttributeByName("href");
			audioUrl = URLUtil.formatUrl(title.getLink(), audioUrl).toString();
			course.setAudioUrl(audioUrl);
		}
		if (aNode != null) {
			aNode.removeFromTree();
		}
		// The mediaspace element and all scripts are removed before serialisation so they are not
		// part of the Course text.
		TagNode divMediaNode = cotentNode.findElementByAttValue(
				"id", "mediaspace", true, false);
		if (divMediaNode != null) {
			divMediaNode.removeFromTree();
		}
		List<?> scriptNodes = cotentNode.getElementListByName("script",
				true);
		for (Object object : scriptNodes) {
			TagNode script = (TagNode) object;
			script.removeFromTree();
		}

		// As in SourceVoanews, the cleaning props are reused for output with numeric references
		// off and doctype and XML declarations omitted.
		props.setTransResCharsToNCR(false);
		props.setOmitDoctypeDeclaration(true);
		props.setOmitXmlDeclaration(true);
		SimpleHtmlSerializer htmlSerializer = new SimpleHtmlSerializer(
				props);
		String htmlData;
		try {
			htmlData = htmlSerializer.getAsString(cotentNode, true);
		} catch (IOException e) {
			throw new ParseRuntimeException(html
					+ "," + e);
		}
		if (htmlData != null) {
			course.setText(htmlData);
		}
		// The Title is attached last; any failure above throws before a Course is returned.
		course.setTitle(title);
		return course;
	}

}
