/*
 * Scrapes a lesson site whose pages are fetched with the GB2312 charset. parseTitleList turns the
 * links in a book's content table into Titles. parseCourse downloads a Title's page for the lesson
 * text, then a companion script for the audio and lyric URLs. Both methods first rewrite the link
 * to the alternate domain and store the rewritten link back on the BookAttr or Title. parseLyric
 * downloads the lyric URL as raw text, and parseTranslation returns null.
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

/**
 * 解析rrting课程
 */
public class SourceRrting extends SourceParse {

    @Override
    public ArrayList<Title> parseTitleList(BookAttr bookAttr) {    
        if (null == bookAttr) {
            throw new ServiceRuntimeException("Object bookAttr is null!");
        }
        // 下载页面
        bookAttr.setLink(bookAttr.getLink().replace(SourceParseFactory.SOURCE_RRTING, SourceParseFactory.SOURCE_RRTING_NET));
        String html = null;
        try {
             html = new MyHttpClient("GB2312").getHtmlByGet(bookAttr.getLink());
        } catch (Exception e) {
            throw new NetworkException("Book link: " + bookAttr.getLink() + "," + e);
        }
        if (null == html || EMPTY_STRING.equals(html)) {
            throw new ServiceRuntimeException("html is null!");
        }
        
        CleanerProperties props = new CleanerProperties();

        // set any properties to it
        props.setTranslateSpecialEntities(true);
        props.setTransResCharsToNCR(true);
        props.setOmitComments(true);

        // do parsing
        TagNode tagNode = new HtmlCleaner(props).clean(html);
        if (null == tagNode) {
            throw new ParseRuntimeException(html + ",tagNode is null!");
        }
        
        // 解析html，得到章节列表      
        ArrayList<Title> titleList = new ArrayList<Title>();
              
        TagNode textNode = tagNode.findElementByAttValue("id", "N_content", true, false);   
        if (null == textNode) {
            throw new ParseRuntimeException(html + ",N_content is null!");
        } else {
            // Links are taken from the first table inside N_content when there is one, otherwise
            // from anywhere in N_content.
            TagNode tmp = textNode.findElementByName("TABLE", true);
            if (null != tmp) {
                textNode = tmp;
            }
            List<?> aList = textNode.getElementListByName("A", true);
            if (null == aList) {
                throw new ParseRuntimeException(html + ",liList is null!");
            }
            for (Object o : aList) {
                // 把每个章节信息放进title
                Title title = new Title();
                title.setBookAttr(bookAttr);
                TagNode a = (TagNode)o;
                
                String titleStr = a.getText().toString();
                // The list page carries no dates, so each Title is stamped with the time of
                // parsing.
                title.setPubDate(Calendar.getInstance().getTime());
                
                String href = a.getAttributeByName("href");
                href = URLUtil.formatUrl(bookAttr.getLink(), href).toString();
                // Links that resolve to the list page itself, or to any part of its URL such as a
                // parent path, are skipped.
                if (href.equals(bookAttr.getLink()) || bookAttr.getLink().contains(href)) {
                    continue;
                }
                title.setLink(href);
                
                title.setTitle(titleStr);

                titleList.add(title);
            }
        }
        return titleList;
    }

    @Override
    public Course parseCourse(Title title) {       
        if (null == title) {
            throw new ServiceRuntimeException("Object title is null!");
        }
        // 下载页面
        title.setLink(title.getLink().replace(SourceParseFactory.SOURCE_RRTING, SourceParseFactory.SOURCE_RRTING_NET));
        String html;
        try {
            html = new MyHttpClient("GB2312").getHtmlByGet(title.getLink());
        } catch (Exception e) {
            throw new NetworkException("Course link:" + title.getLink() + "," + e);
        }
        if (null == html || EMPTY_STRING.equals(html)) {
            throw new ServiceRuntimeException("html is null!");
        }

        CleanerProperties props = new CleanerProperties();

        // set any properties to it
        props.setTranslateSpecialEntities(true);
        props.setTransResCharsToNCR(true);
        props.setOmitComments(true);

        // do parsing
        TagNode tagNode = new HtmlCleaner(props).clean(html);
        if (null == tagNode) {
            throw new ParseRuntimeException(html + ",tagNode is null!");
        }
        
        // 解析html，得到课程
        Course course = new Course();
        // 得到整篇课文：先找id为enText的节点，没有则用N_content
        TagNode content = tagNode.findElementByAttValue("id", "enText", true, false); 
        // When neither enText nor N_content exists, no text is stored, but the call still goes on
        // to the media step.
        if (null == content) {
            content = tagNode.findElementByAttValue("id", "N_content", true, false); 
        }
        
        String text = null;
        props.setTransResCharsToNCR(false);//设置特殊字符恢复成原样
        props.setOmitDoctypeDeclaration(true); //删除DOCTYPE Tag
        props.setOmitXmlDeclaration(true);//删除<?xml...?>
        // create simple serializer, which will serialize node to XML string
        if (null != content) {
            SimpleHtmlSerializer serializer = new SimpleHtmlSerializer(props);
            try {
                text = serializer.getAsString(content, true);
            } catch (IOException e) {
                throw new ParseRuntimeException(html + "," + e);
            }
        }
        if (null != text) { 
            course.setText(text);
        }
        course.setTitle(title);
        
        // 得到媒资
        try {   
            // The media URLs come from a script named mp3para.js under the lesson link, fetched in
            // a second request after the text is parsed.
            html = new MyHttpClient("GB2312").getHtmlByGet(title.getLink() + "/mp3para.js");
        } catch (Exception e) {
            throw new NetworkException(title.getLink() + "/mp3para.js," +  e);
        }
        if (null == html || EMPTY_STRING.equals(html)) {
            throw new ServiceRuntimeException("javascript is null!");
        }
        // The script is split on the JVM's line.separator property; each line mentioning .mp3,
        // ignoring case, gives the audio URL and each .lrc line gives the lyric URL, once quotes
        // and semicolons are stripped.
        String[] scriptArr = html.split(System.getProperty("line.separator"));
        for (String s : scriptArr) {
            String lowerLine = s.toLowerCase();
            if (lowerLine.contains(".mp3")) {
                String[] tmplArr = s.split("=");
                // A line is used only if it splits on = into exactly two parts; each later match
                // overwrites an earlier one, and a line naming both extensions counts as audio
                // only.
                if (tmplArr.length == 2) {
                    String mp3Url = tmplArr[1].replace("'", "");
                    mp3Url = mp3Url.replace("\"", "");
                    mp3Url = mp3Url.replace(";", "");
                    
                    course.setAudioUrl(mp3Url.trim());
                }
            } else if (lowerLine.contains(".lrc")) {
                // Lines naming default.lrc are skipped, so that file is never taken as the lyric
                // URL.
                if (lowerLine.contains("default.lrc")) {
                    continue;
                }
                String[] tmplArr = s.split("=");
                if (tmplArr.length == 2) {
                    String lrcUrl = tmplArr[1].replace("'", "");
                    lrcUrl = lrcUrl.replace("\"", "");
                    lrcUrl = lrcUrl.replace(";", "");
                    
                    course.setLyricUrl(lrcUrl.trim());
                }
            }
        }
        return course;
    }

    @Override
    public String parseTranslation(Course course) {
        return null;
    }

    @Override
    public String parseLyric(Course course) {  
        if (null == course) {
            throw new ServiceRuntimeException("Object course is null!");
        }
        // 下载页面
        String text = null;
        try {
             // The lyric is downloaded with the GB2312 charset name and returned unparsed, so the
             // course needs a lyric URL from parseCourse.
             text = new MyHttpClient("GB2312").getHtmlByGet(course.getLyricUrl());
        } catch (Exception e) {
            throw new NetworkException("LyricUrl:" + course.getLyricUrl() + "," + e);
        }
        return text;
    }
}
