/*
 * Scrapes one lesson site. parseTitleList downloads a book's list page and turns each list item
 * into a Title with a link, name, date and lyric and translation flags. parseCourse downloads a
 * Title's page and builds a Course with audio, lyric and translation URLs and the lesson body as
 * HTML. parseTranslation and parseLyric then fetch URLs that parseCourse stored on that Course, so
 * parseCourse must run first. Download failures become NetworkException, a null argument or empty
 * page becomes ServiceRuntimeException, and a missing list or content block becomes
 * ParseRuntimeException.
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
import java.util.List;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.SimpleHtmlSerializer;
import org.htmlcleaner.TagNode;

/**
 * 解析chinavoa课程
 */
public class SourceChinavoa extends SourceParse {

    @Override
    public ArrayList<Title> parseTitleList(BookAttr bookAttr) {    
        if (null == bookAttr) {
            throw new ServiceRuntimeException("Object bookAttr is null!");
        }
        // 下载页面
        String html;
        try {
            // A new client is made for each call, and any exception from the download is rethrown
            // as NetworkException carrying the link and the cause's text.
            html = new MyHttpClient().getHtmlByGet(bookAttr.getLink());
        } catch (Exception e) {
            throw new NetworkException("Book link: " + bookAttr.getLink() + "," + e);
        }
        // An empty body is treated like a missing one, so an empty page is never cleaned.
        if (null == html || EMPTY_STRING.equals(html)) {
            throw new ServiceRuntimeException("html is null!");
        }
        
        // While cleaning, entities are translated and comments are dropped; the same props object
        // is changed again further down before serializing.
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
 
        // The chapter list is the first element anywhere in the page whose id is list, searched
        // recursively and case-insensitively; without it the call fails rather than returning an
        // empty list.
        TagNode textNode = tagNode.findElementByAttValue("id", "list", true, false);   
        if (null == textNode) {
            throw new ParseRuntimeException(html + ",textNode is null!");
        } else {
            // Every li under the list node, at any depth, becomes one Title, so a list with no
            // items yields an empty result.
            List<?> liList = textNode.getElementListByName("li", true);
            if (null == liList) {
                throw new ParseRuntimeException(html + ",liList is null!");
            }
            for (Object o : liList) {
                // 把每个章节信息放进title
                Title title = new Title();
                title.setBookAttr(bookAttr);
                
                TagNode li = (TagNode)o;
                String text = li.getText().toString();
                // The date is whatever lies between the last ( and the last ) of the item's whole
                // text: "Lesson 12 (2010-1-2)" gives 2010-1-2, which DateUtil.formateYyMmDd
                // converts; an item lacking either bracket keeps no date.
                int open = text.lastIndexOf("(");
                int close = text.lastIndexOf(")");
                if (-1 != open && -1 != close) {
                    String pubDate = text.substring(open + 1, close);
                    
                    title.setPubDate(DateUtil.formateYyMmDd(pubDate));
                }
                
                // The flags come from icon images that are direct children of the li
                // (non-recursive search); the lrc icon sets the lyric flag and the yi icon below
                // sets the translation flag.
                TagNode tmp = li.findElementByAttValue("src", "/statics/images/lrc.gif", false, false);
                if (null != tmp) {
                    title.setLyric(true);
                }
                
                tmp = li.findElementByAttValue("src", "/statics/images/yi.gif", false, false);
                if (null != tmp) {
                    title.setTranslate(true);
                }
                
                // The first direct child that opens in a new window is taken as the lesson link;
                // an item without one is still added, but with no link or name.
                tmp = li.findElementByAttValue("target", "_blank", false, false);
                if (null != tmp) {
                    String href = tmp.getAttributeByName("href");
                    // Relative hrefs are resolved against the book page's link.
                    title.setLink(URLUtil.formatUrl(bookAttr.getLink(), href).toString());
                    
                    String titleStr = tmp.getText().toString();
                    // The name is the text between the first ":" and the first "(", or the end
                    // when there is no "(". With no ":" before it, the name starts at index 0.
                    // For "VOA: Lesson (2010-1-2)" the name is " Lesson ".
                    int end = titleStr.indexOf("(");
                    if (-1 == end) {
                        end = titleStr.length();
                    }
                    int colon = titleStr.indexOf(":");
                    title.setTitle(titleStr.substring(colon < end ? colon + 1 : 0, end));
                }
                
                // 把章节放到章节列表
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
        String html;
        try {
            html = new MyHttpClient().getHtmlByGet(title.getLink());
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
        
        // 得到媒资
        TagNode memubarNode = tagNode.findElementByAttValue("class", "jp-help clearfix", true, false);
        // The media bar is matched on its whole class string, so a page with a different class
        // value, even the same two names in another order, fails here.
        if (null == memubarNode) {
            throw new ParseRuntimeException(html + ",memubarNode is null!");
        } else {
            // Only the bar's direct child tags are checked for hrefs, and children with a blank
            // href are skipped.
            List<?> memubarChildren = memubarNode.getChildTagList();
            if (null == memubarChildren) {
                throw new ParseRuntimeException(html + ",memubarChildren is null!");
            }
            for (Object o : memubarChildren) {
                TagNode memuItem = (TagNode)o;
                
                String mediaUrl = memuItem.getAttributeByName("href");
                if (null == mediaUrl || EMPTY_STRING.equals(mediaUrl.trim())) {
                    continue;
                }
                // The match is a case-insensitive substring test, so an href containing .MP3
                // anywhere counts as audio; when several children match, each overwrites the
                // previous URL and the last one wins.
                String lowerUrl = mediaUrl.toLowerCase();
                if (lowerUrl.contains(".mp3")) {
                    // audio url
                    course.setAudioUrl(URLUtil.formatUrl(title.getLink(), mediaUrl).toString());
                } else if (lowerUrl.contains(".lrc")) {
                    // lyric url
                    course.setLyricUrl(URLUtil.formatUrl(title.getLink(), mediaUrl).toString());
                }
            }
            // 中文翻译
            TagNode tmp = memubarNode.findElementByAttValue("id", "jplayer_tc_wenben", true, false);
            // The translation link is searched anywhere under the media bar; when it is absent or
            // blank, the Course keeps no explain URL.
            if (null != tmp) {
                String explainUrl = tmp.getAttributeByName("href");
                if (null != explainUrl && !EMPTY_STRING.equals(explainUrl.trim())) {
                    course.setExplainUrl(URLUtil.formatUrl(title.getLink(), explainUrl).toString());
                }
            }
        }
        
        // A missing lesson body fails the whole call, even if media URLs were already found.
        TagNode content = tagNode.findElementByAttValue("id", "chinavoa_content", true, false); 
        if (null == content) {
            throw new ParseRuntimeException(html + ",content is null!");
        }
        // The player bar, menu bar and Content_VOA blocks are cut out of the tree so the stored
        // text excludes them; each block is optional, and only the first match of each id is
        // removed.
        TagNode toberemoved;
        toberemoved = content.findElementByAttValue("id", "playbar", true, false); 
        if (null != toberemoved) {
            toberemoved.removeFromTree();
        }
        toberemoved = content.findElementByAttValue("id", "menubar", true, false); 
        if (null != toberemoved) {
            toberemoved.removeFromTree();
        }
        toberemoved = content.findElementByAttValue("id", "Content_VOA", true, false); 
        if (null != toberemoved) {
            toberemoved.removeFromTree();
        }
        // 得到整篇课文
        String text = null;
        // These changes only affect the serializer built below, because the tree was already
        // cleaned with the earlier settings.
        props.setTransResCharsToNCR(false);//设置特殊字符恢复成原样
        props.setOmitDoctypeDeclaration(true); //删除DOCTYPE Tag
        props.setOmitXmlDeclaration(true);//删除<?xml...?>
        // create simple serializer, which will serialize node to XML string
        SimpleHtmlSerializer serializer = new SimpleHtmlSerializer(props);
        try {
            // The cleaned body is stored as the Course text as serialized HTML; the media URLs and
            // the Title are set either way.
            text = serializer.getAsString(content, true);
        } catch (IOException e) {
            throw new ParseRuntimeException(html + "," + e);
        }
        if (null != text) { 
            course.setText(text);
        }
        course.setTitle(title);

        return course;
    }

    @Override
    public String parseTranslation(Course course) {
        if (null == course) {
            throw new ServiceRuntimeException("Object course is null!");
        }
        // 下载页面
        String html = null;
        try {
            // The page comes from the explain URL that parseCourse stored on this Course.
            html = new MyHttpClient().getHtmlByGet(course.getExplainUrl());
        } catch (Exception e) {
            throw new NetworkException("ExplainUrl:" + course.getExplainUrl() + "," + e);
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
            throw new ServiceRuntimeException(html + ",tagNode is null!");
        }
        
        // The content node is found before the unwanted blocks are removed; the removal works on
        // the whole tree, so blocks inside the content node are still left out of the output.
        TagNode content = tagNode.findElementByAttValue("id", "chinavoa_content", true, false); 
        if (null == content) {
            throw new ParseRuntimeException(html + ",content is null!");
        }

        TagNode toberemoved;
        toberemoved = tagNode.findElementByAttValue("id", "playbar", true, false); 
        if (null != toberemoved) {
            toberemoved.removeFromTree();
        }
        toberemoved = tagNode.findElementByAttValue("id", "menubar", true, false); 
        if (null != toberemoved) {
            toberemoved.removeFromTree();
        }
        toberemoved = tagNode.findElementByAttValue("id", "Content_VOA", true, false); 
        if (null != toberemoved) {
            toberemoved.removeFromTree();
        }
        // 得到中文翻译
        
        props.setTransResCharsToNCR(false);//设置特殊字符恢复成原样
        props.setOmitDoctypeDeclaration(true); //删除DOCTYPE Tag
        props.setOmitXmlDeclaration(true);//删除<?xml...?>
        // create simple serializer, which will serialize node to XML string
        SimpleHtmlSerializer serializer = new SimpleHtmlSerializer(props);
        try {
            // Unlike parseCourse, this method returns the translation HTML directly instead of
            // storing it on the Course.
            return serializer.getAsString(content, true);
        } catch (IOException e) {
            throw new ParseRuntimeException(html + "," + e);
        }
    }

    @Override
    public String parseLyric(Course course) {  
        if (null == course) {
            throw new ServiceRuntimeException("Object course is null!");
        }
        // 下载页面
        String text = null;
        try {
             // The lyric file is fetched by a client built with the GB2312 charset name and is
             // returned as raw text, without cleaning or parsing.
             text = new MyHttpClient("GB2312").getHtmlByGet(course.getLyricUrl());
        } catch (Exception e) {
            throw new NetworkException("LyricUrl:" + course.getLyricUrl() + "," + e);
        }
        return text;
    }
}
