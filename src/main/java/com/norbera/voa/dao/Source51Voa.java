/*
 * Scrapes a lesson site into the app's model. parseTitleList reads a book's index page into Title
 * entries, and parseCourse reads a title's page into a Course with media links and lesson HTML.
 * parseTranslation and parseLyric then fetch the explain URL and the lyric URL that parseCourse
 * stored. Each call downloads with a new MyHttpClient and cleans the page with HtmlCleaner.
 * Download failures become NetworkException, missing elements become ParseRuntimeException, and
 * null input or empty pages become ServiceRuntimeException.
 */
package com.norbera.voa.dao;

import com.norbera.voa.common.MyHttpClient;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;
import com.norbera.voa.service.ServiceRuntimeException;
import com.norbera.voa.util.DateUtil;
import com.norbera.voa.util.URLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.SimpleHtmlSerializer;
import org.htmlcleaner.TagNode;

/**
 * Voa source: http://www.51voa.com !!!!
 * 
 * HTML model, Use HtmlCleaner.
 *
 * @see SourceParse
 */
public class Source51Voa extends SourceParse {
    
    // tag for log 
    protected final String mTag = Source51Voa.class.getSimpleName();

	/**
	 * Builds one Title per li element inside the element with id blist, or with id list when blist
	 * is absent. Both ids are searched recursively and without case sensitivity. Each Title points
	 * back to bookAttr, and relative links are resolved against the book link. An empty list comes
	 * back when the list element holds no li.
	 */
	@Override
	public ArrayList<Title> parseTitleList(BookAttr bookAttr) {		
		if(bookAttr == null){
			throw new ServiceRuntimeException("Object bookAttr is null!");
		}		
		String html;
		try{
			// 1. get html
			MyHttpClient client = new MyHttpClient();
			html = client.getHtmlByGet(bookAttr.getLink());	
		} catch (Exception e){
			// Any exception from the download, checked or not, becomes a NetworkException whose
			// message holds the link and the cause's text; the cause itself is not attached.
			throw new NetworkException("Book link: " + bookAttr.getLink() + ","
					+ e);
		}

		// An empty page is rejected before cleaning, so the parse steps never see blank input.
		if(html == null || "".equals(html)){
			throw new ServiceRuntimeException("html is null!");
		}
				
		// 2. start parsing...
		CleanerProperties props = new CleanerProperties();  
	    // While cleaning, entities are translated to characters, reserved characters are turned
	    // into numeric references, and HTML comments are dropped.
	    props.setTranslateSpecialEntities(true);  
	    props.setTransResCharsToNCR(true);  
	    props.setOmitComments(true);
	    //create a new object	    
	    HtmlCleaner cleaner = new HtmlCleaner(props);
	    TagNode tagNode = cleaner.clean(html);//start cleaning	    
		if(tagNode == null){
			throw new ParseRuntimeException(html + ",tagNode is null!");
		}
		
		ArrayList<Title> titleList = new ArrayList<Title>();		
		TagNode textNode = tagNode.findElementByAttValue("id", "blist", true, false);
		if(textNode == null) {
		    textNode = tagNode.findElementByAttValue("id", "list", true, false);		    
			if(textNode == null){
				throw new ParseRuntimeException(html + ",textNode is null!");				
			}		
		}
		
		List liList = textNode.getElementListByName("li", true);
		if(liList == null){
			throw new ParseRuntimeException(html + ",liList is null!");
		}
		for (Object obj : liList) {
			Title title = new Title();
			title.setBookAttr(bookAttr);
			TagNode liNode = (TagNode)obj;
			// getText joins all the text of the li, so the date is taken from the last bracketed
			// part. For "Title (abc)", begin is 6 and end is 10, which gives "abc" for DateUtil.
			// Without both brackets pubDate stays unset.
			String text = liNode.getText().toString();
			//pubdate
			int begin = text.lastIndexOf("(");
			int end = text.lastIndexOf(")");
			
			if(begin!=-1 && end!=-1){
				String pubDate = text.substring(begin+1, end);
				title.setPubDate(DateUtil.formateYyMmDd(pubDate));
			}			
			//lyric
			TagNode node = liNode.findElementByAttValue("src", "/images/lrc.gif", false, false);
			if(node != null){
				title.setLyric(true);
			}				
			//translate
			node = liNode.findElementByAttValue("src", "/images/yi.gif", false, false);
			if(node != null){
				title.setTranslate(true);
			}				
			//link & title
			node = liNode.findElementByName("a", false);
			if(node != null){
				String link = node.getAttributeByName("href");
				title.setLink(URLUtil.formatUrl(bookAttr.getLink(), link).toString());
				title.setTitle(node.getText().toString().trim());
			}
			titleList.add(title);			
		}
		return titleList;
	}

	// main Course
	@Override
	public Course parseCourse(Title title) {
		// Fetches the title's page and collects the audio, lyric and explanation links from the
		// menubar element. It then stores the serialized content element as the course text and
		// attaches the title. Null input is rejected before any download.
		if(title == null){
			throw new ServiceRuntimeException("Object title is null!");
		}		
		String html;
		try{
			// 1. get html
			MyHttpClient client = new MyHttpClient();
			html = client.getHtmlByGet(title.getLink());	
		} catch (Exception e){
			throw new NetworkException("Course link:" + title.getLink() + "," + e);
		}		
		if(html == null || "".equals(html)){
			throw new ServiceRuntimeException("html is null!");
		}
		
		// 2. start parsing...		
		CleanerProperties props = new CleanerProperties(); 		
		props.setTranslateSpecialEntities(true);  
		props.setTransResCharsToNCR(true);  
		props.setOmitComments(true);
		
		HtmlCleaner cleaner = new HtmlCleaner(props);
		TagNode tagNode = cleaner.clean(html);
		if(tagNode == null){
			throw new ParseRuntimeException(html + ",tagNode is null!");
		}

		Course course = new Course();
		TagNode memubarNode = tagNode.findElementByAttValue("id", "menubar", true, false);
		if(memubarNode==null){
			throw new ParseRuntimeException(html + ",memubarNode is null!");
		}
		List memubarChildren = memubarNode.getChildTagList(); 
		if(memubarChildren==null){
			throw new ParseRuntimeException(html + ",memubarChildren is null!");
		}
		Iterator it = memubarChildren.iterator();
		// Each direct child with an href is classified by its lower-cased link: .mp3 first, then
		// .lrc, then any .html other than the help page. A later match of the same kind overwrites
		// an earlier one.
		while (it.hasNext()) {
			TagNode temp = (TagNode) it.next();
			String link = temp.getAttributeByName("href");
			if(link==null)
				continue;
			// lower case only for matching the file type
			String lowerLink = link.toLowerCase();
			if(lowerLink.contains(".mp3")){
				link = URLUtil.formatUrl(title.getLink(), link).toString();
				// A resolved link with a query string is rewritten to the player host. For
				// "x/play?file=a.mp3" the part after the first = is "a.mp3", which gives the host
				// plus "/a.mp3"; text after a second = is dropped by the split.
				if(link.indexOf("?")!=-1 && link.contains("="))
				{
					String tmp = link.split("=")[1];
					link = "http://player.51voa.com" + "/" + tmp;
				}				
				course.setAudioUrl(link);
			}else if(lowerLink.contains(".lrc")){
                course.setLyricUrl(URLUtil.formatUrl(title.getLink(), link).toString());
			}else if(lowerLink.contains(".html") && !link.equals("/intro/help.html")){
				String explainUrl = URLUtil.formatUrl(title.getLink(),link).toString();
				course.setExplainUrl(explainUrl);
			}				
		}

	    // The page must have a "content" element.
	    TagNode contentNode = tagNode.findElementByAttValue("id", "content", true, false);
		if(contentNode == null){
			throw new ParseRuntimeException(html + ",contentNode is null!");
		}
	    TagNode playbarNode = contentNode.findElementByAttValue("id", "playbar", true, false);
	    // menubar is searched again inside the content element. Removing it and playbar leaves
	    // only the lesson body for serialization.
	    TagNode menubarNode = contentNode.findElementByAttValue("id", "menubar", true, false);
	    // delete the playbar and menubar div!
	    if(playbarNode != null){
	    	playbarNode.removeFromTree();
	    }
	    if(menubarNode != null){
	    	menubarNode.removeFromTree();
	    }

	    //very important: TransResCharsToNCR...(transResCharsToNCR default Value is false)
        props.setTransResCharsToNCR(false);   
        props.setOmitDoctypeDeclaration(true); 
  		props.setOmitXmlDeclaration(true);  
	    SimpleHtmlSerializer htmlSerialize = new SimpleHtmlSerializer(props);  
		String text = null;
		try {
			text = htmlSerialize.getAsString(contentNode, true);
		} catch (IOException e) {
			throw new ParseRuntimeException(html +"," + e);
		}
		// A null result leaves the new course's text unset.
		if(text != null){
			course.setText(text);
		}      
		course.setTitle(title);	
		return course;
	}
	
	/**
	 * Fetches the page at the course's explain URL, which parseCourse sets. It removes playbar and
	 * menubar and returns the content element, serialized with the same options as parseCourse.
	 */
	@Override
	public String parseTranslation(Course course) {
		if(course == null){
			throw new ServiceRuntimeException("Object course is null!");
		}		
		String html;
		try{
			// 1. get html
			MyHttpClient client = new MyHttpClient();
			html = client.getHtmlByGet(course.getExplainUrl());
		} catch (Exception e){
			throw new NetworkException("ExplainUrl:" + course.getExplainUrl() + "," + e);
		}
		if(html == null || "".equals(html)){
			throw new ServiceRuntimeException("html is null!");
		}
		
		// 2. start parsing...
		CleanerProperties props = new CleanerProperties();  
		props.setTranslateSpecialEntities(true);  
		props.setTransResCharsToNCR(true);  
		props.setOmitComments(true);
		HtmlCleaner cleaner = new HtmlCleaner(props);
		TagNode tagNode = cleaner.clean(html);
		if(tagNode == null){
			throw new ServiceRuntimeException(html + ",tagNode is null!");
		}
		
		TagNode contentNode = tagNode.findElementByAttValue("id", "content", true, false);
		// Here playbar and menubar are searched in the whole page, not only inside content.
		TagNode playbarNode = tagNode.findElementByAttValue("id", "playbar", true, false);
		TagNode menubarNode = tagNode.findElementByAttValue("id", "menubar", true, false);
		// delete the playbar and menubar div!
		if(playbarNode != null){
			playbarNode.removeFromTree();
		}
		if(menubarNode != null){
			menubarNode.removeFromTree();
		}

  		//very important: TransResCharsToNCR...(transResCharsToNCR default Value is false)
        props.setTransResCharsToNCR(false);   
        props.setOmitDoctypeDeclaration(true); 
  		props.setOmitXmlDeclaration(true); 
		try {
			SimpleHtmlSerializer htmlSerialize = new SimpleHtmlSerializer(props);  
			return htmlSerialize.getAsString(contentNode, true);
		} catch (IOException e) {			
			throw new ParseRuntimeException(html + "," + e);
		}
	}

	/**
	 * Returns the raw body at the lyric URL unparsed. Unlike the other methods, a null or empty
	 * body is passed through instead of rejected.
	 */
	@Override
	public String parseLyric(Course course) {
		if(course == null){
			throw new ServiceRuntimeException("Object course is null!");
		}
		String lyric = null;
		try{
			// 1. get html
			MyHttpClient client = new MyHttpClient();
			lyric = client.getHtmlByGet(course.getLyricUrl());
		} catch (Exception e){
			throw new NetworkException("LyricUrl:" + course.getLyricUrl() + "," + e);
		}		
		return lyric;		
	}
}
