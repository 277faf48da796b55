/*
 * Scrapes a news site into the app's models. parseTitleList downloads a book's listing page,
 * cleans it with HtmlCleaner and turns each li under the news_list element into a Title with date,
 * absolute link, lyric and translation flags and a stripped headline. parseCourse fetches one
 * Title's page, reads the embedded lyric text and the .mp3/.lrc links inside the textbody element,
 * strips tables, anchors and scripts, and serialises the rest as the Course text. parseLyric
 * depends on that order: it returns the lyric text parseCourse stored, downloading from the stored
 * lyric URL only when that text is blank.
 */
package com.norbera.voa.dao;

import android.util.Log;

import com.norbera.voa.common.MyHttpClient;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;
import com.norbera.voa.service.ServiceRuntimeException;
import com.norbera.voa.util.DateUtil;
import com.norbera.voa.util.URLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.SimpleHtmlSerializer;
import org.htmlcleaner.TagNode;

public class SourceVoanews extends SourceParse {

	@Override
	public ArrayList<Title> parseTitleList(BookAttr bookAttr) {
		// A null book is a caller error; a failed fetch is rethrown as NetworkException carrying
		// the link, and an empty page is rejected before parsing.
		if (bookAttr == null) {
			throw new ServiceRuntimeException("Object bookAttr is null!");
		}
		String html = "";
		try {
			html = (new MyHttpClient("GB2312")).getHtmlByGet(bookAttr.getLink());
		} catch (Exception e) {
			throw new NetworkException("Book link: " + bookAttr.getLink() + "," + e);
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
		// The search is recursive and case-insensitive; a page without the news_list element fails
		// with the whole HTML in the exception message.
		TagNode newsListNode = tagNode.findElementByAttValue("class", "news_list", true, false);
		if (newsListNode == null) {
			throw new ParseRuntimeException(html + ",class=news_list is null!");
		}
		List<?> liList = newsListNode.getElementListByName("li", true);
		if (liList == null) {
			throw new ParseRuntimeException(html + ",liList is null!");
		}
		for (Object object : liList) {
			TagNode liNode = (TagNode) object;
			Title title = new Title();
			title.setBookAttr(bookAttr);
			List<?> spanList = liNode.getElementListByName("span", true);
			// Only the first span of an item is read as its date; with no span the Title keeps no
			// publication date.
			if (spanList != null && !spanList.isEmpty()) {
				TagNode spanNode = (TagNode) spanList.get(0);
				if (spanNode != null) {
					String pdate = spanNode.getText().toString();
					title.setPubDate(DateUtil.formateYyMmDd(pdate));
				}
			} 
			TagNode aNode = liNode.findElementByName("a", false);
			if (aNode != null) {
				String href = aNode.getAttributeByName("href");
				title.setLink(URLUtil.formatUrl(bookAttr.getLink(), href).toString());// 补充完整的url地址
				String titleStr = aNode.getText().toString().trim();
				if (titleStr != null) {// 去除头和尾无用的字符，只留标题
					// Example: "[字幕]News-Foo" sets the lyric flag, drops everything up to "]"
					// giving "News-Foo", then everything up to the first "-" giving "Foo"; without
					// a "-" all text after "]" is kept.
					if (titleStr.startsWith("[")) {
						if (titleStr.contains("字幕"))
							title.setLyric(true);
						if (titleStr.contains("翻译"))
							title.setTranslate(true);
						titleStr = titleStr.substring(titleStr.indexOf(']') + 1);
						int index = titleStr.indexOf("-");
						if (index != -1)
							titleStr = titleStr.substring(index + 1);
					} else {
						// Unbracketed titles lose the prefix before the first "&nbsp;", which is
						// skipped by HTML_NBSP_LENGTH characters.
						int index = titleStr.indexOf("&nbsp;");
						if (index != -1)
							titleStr = titleStr.substring(index + HTML_NBSP_LENGTH);
						else {
							// Without an "&nbsp;" entity, the text up to the first colon is taken
							// as a prefix and dropped.
							index = titleStr.indexOf(":");
							// E.g. "VOA: Foo" becomes " Foo" here and "Foo" after the final trim.
							if (index != -1)
								titleStr = titleStr.substring(index + 1);
						}
					}
						
					// 对Title中存在的特殊字符进行转换
					if (titleStr.indexOf("&nbsp;") != -1)
						titleStr = titleStr.replaceAll("&nbsp;", " ");
					if (titleStr.indexOf("&#39;") != -1)
						titleStr = titleStr.replaceAll("&#39;", "'");
					title.setTitle(titleStr.trim());
				}
			}
			// Every li yields a Title, even one with no span or anchor, so callers can receive
			// Titles whose date, link or title are unset.
			titleList.add(title);
		}
		return titleList;
	}

	@Override
	public String parseTranslation(Course course) {
		return null;
	}

	@Override
	public String parseLyric(Course course) {
		if (course == null) {
			throw new ServiceRuntimeException("Object course is null!");
		}
		// Lyric text stored by parseCourse from the lyricsData element is preferred; only when it
		// is null or blank is the lyric URL downloaded, and that raw response is returned.
		String lyric = course.getLyricContent();
		if (lyric == null || lyric.trim().equals("")) {
			try {
				lyric = (new MyHttpClient("GB2312")).getHtmlByGet(course.getLyricUrl());
			} catch (Exception e) {
				throw new NetworkException("LyricUrl:" + course.getLyricUrl() + "," + e);
			}
		}
		return lyric;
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
			throw new NetworkException("Course link:" + title.getLink() + "," + e);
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
		course.setTitle(title);
		/**
		 * 首先找到div id="textbody"的Node
		 */
		TagNode textBodyNode = tagNode.findElementByAttValue("id", "textbody", true, false);
		// Everything below is scoped to the textbody element; without it the page is logged at
		// debug level before parsing fails.
		if (textBodyNode == null) {
			Log.d("SourceVoanews", html);
			throw new ParseRuntimeException(html + ",textbody is null!");			
		}
		/**
		 * 取得歌词内嵌文本
		 */
		TagNode nodeLyric = textBodyNode.findElementByAttValue("id", "lyricsData", true, false);
		if (nodeLyric != null) 
			course.setLyricContent(nodeLyric.getText().toString());
		/**
		 * 取得音频和歌词的URL地址
		 */
		List<?> aList = textBodyNode.getElementListByName("a", true);
		// Hrefs are compared lower-cased so ".MP3" also matches, but the original href is stored
		// as written, not resolved against the page URL; when several links match, the last one
		// wins.
		if (aList != null) {
			for (Object object : aList) {
				TagNode aNode = (TagNode) object;
				String url = aNode.getAttributeByName("href");
				if (url == null)
					continue;
				url = url.toLowerCase();
				if (url.endsWith(".mp3"))
					course.setAudioUrl(aNode.getAttributeByName("href"));
				if (url.endsWith(".lrc"))
					course.setLyricUrl(aNode.getAttributeByName("href"));
			}
		}
		
		// This must follow the link scan above, because the anchors removed here are the ones that
		// supplied the audio and lyric URLs; only the first table found is removed.
		TagNode tbTableNode = textBodyNode.findElementByName("table", true);
		List<TagNode> nodesA = textBodyNode.getElementListByName("a", true); // 整体去除A标记的超链接地址
		List<TagNode> nodesS = textBodyNode.getElementListByName("script", true);// 去除js代码

		if (tbTableNode != null) {// 去除mp3播放条
			tbTableNode.removeFromTree();
		}
		
		if (nodesA != null) {
			for (TagNode link : nodesA) {
				link.removeFromTree();
			}
		}
 
		if (nodesS != null) {
			for (TagNode script : nodesS) {
				script.removeFromTree();
			}
		}

		// The same props object is reconfigured for output: reserved characters are no longer
		// written as numeric references, and doctype and XML declarations are omitted, leaving an
		// HTML fragment of the trimmed textbody.
		props.setTransResCharsToNCR(false);
		props.setOmitDoctypeDeclaration(true);
		props.setOmitXmlDeclaration(true);
		SimpleHtmlSerializer htmlSerializer = new SimpleHtmlSerializer(props);
		String htmlData;
		try {
			htmlData = htmlSerializer.getAsString(textBodyNode, true);
		} catch (IOException e) {
			throw new ParseRuntimeException(html + "," + e);
		}
		if (htmlData != null) {
			course.setText(htmlData);
		}
		return course;
	}

}
