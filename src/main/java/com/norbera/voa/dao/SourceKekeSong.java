/*
 * Scrapes a song site. parseTitleList turns each entry of a book's list page into a Title with a
 * link, name and date. parseCourse downloads a Title's page and builds a Course holding an audio
 * URL, taken from inline script text, and the song text as HTML. Both methods download with a new
 * MyHttpClient, clean the page with HtmlCleaner, and throw NetworkException,
 * ServiceRuntimeException or ParseRuntimeException for a failed download, a null argument or empty
 * page, or missing structure. parseTranslation and parseLyric always return null.
 */
package com.norbera.voa.dao;

import com.norbera.voa.common.MyHttpClient;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;
import com.norbera.voa.service.ServiceRuntimeException;
import com.norbera.voa.util.DateUtil;
import com.norbera.voa.util.HtmlUtil;
import com.norbera.voa.util.URLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.SimpleHtmlSerializer;
import org.htmlcleaner.TagNode;

/**
 * 经典英语流行歌曲 
 */
public class SourceKekeSong extends SourceParse {

    @Override
    public ArrayList<Title> parseTitleList(BookAttr bookAttr) {    
        if (null == bookAttr) {
            throw new ServiceRuntimeException("Object bookAttr is null!");
        }
        // 下载页面
        String html;
        try {
            html = new MyHttpClient().getHtmlByGet(bookAttr.getLink());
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
              
        // The list is the first element whose class value is exactly list_box_2, ignoring case;
        // every li under it, at any depth, is one entry.
        TagNode textNode = tagNode.findElementByAttValue("class", "list_box_2", true, false);   
        if (null == textNode) {
            throw new ParseRuntimeException(html + ",textNode is null!");
        } else {
            List<?> liList = textNode.getElementListByName("li", true);
            if (null == liList) {
                throw new ParseRuntimeException(html + ",liList is null!");
            }
            for (Object o : liList) {
                // 把每个章节信息放进title
                Title title = new Title();
                title.setBookAttr(bookAttr);
                TagNode li = (TagNode)o;
                
                // Each entry must have an h2 as a direct child, holding an element with a title
                // attribute; a single malformed entry aborts the whole list with
                // ParseRuntimeException.
                TagNode tmp = li.findElementByName("h2", false);  
                if (null == tmp) {
                    throw new ParseRuntimeException("<h2> is not find!");
                }
                tmp = tmp.findElementHavingAttribute("title", false);
                if (null == tmp) {
                    throw new ParseRuntimeException("a is not find!");
                }
                String href = tmp.getAttributeByName("href");
                title.setLink(URLUtil.formatUrl(bookAttr.getLink(), href).toString());
                
                String titleStr = tmp.getText().toString();
                if (null != titleStr) {
                    // The name is the HTML-decoded text after the first colon: "Song: Yesterday"
                    // gives " Yesterday" with its leading space; with no colon, the Title gets no
                    // name.
                    String[] strArr = titleStr.split(":", 2);
                    if (strArr.length > 1) {
                        title.setTitle((null == strArr[1]) ? EMPTY_STRING:HtmlUtil.decodeHtml(strArr[1]));
                    }
                }

                // The date is the first ten characters of the entry's p text, read as yyyy-MM-dd:
                // "2012-05-06 12:30" gives 2012-05-06; text of ten characters or fewer leaves the
                // date unset.
                tmp = li.findElementByName("p", false);
                if (null != tmp) {
                    String text = tmp.getText().toString();
                    if (null != text && text.length() > 10) {
                        text = text.substring(0, 10);
                        title.setPubDate(DateUtil.formateToDate(text, "yyyy-MM-dd"));
                    }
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
        TagNode mp3UrlNode = tagNode.findElementByAttValue("style", "margin-bottom:4px;", true, false);
        // The audio path is found in the text of the element whose whole style value is
        // margin-bottom:4px;, which holds script lines.
        if (null == mp3UrlNode) {
            throw new ParseRuntimeException(html + ",mp3Url is null!");
        } else {
            // Lines are split on any of the usual line endings of the downloaded page.
            String[] mp3UrlArr = mp3UrlNode.getText().toString().split("\\r\\n|\\r|\\n");
            String mp3Path = null;
            for (String s : mp3UrlArr) {
                // Only the first line containing .mp3 (case-sensitive) that splits on = into
                // exactly two parts is used; quotes and semicolons are dropped and the ends
                // trimmed, so mp3 = 'music/a b.mp3'; becomes music/a%20b.mp3.
                if (s.contains(".mp3")) {
                    String[] tmplArr = s.split("=");
                    if (tmplArr.length == 2) {
                            mp3Path = tmplArr[1].replace("'", "");
                            mp3Path = mp3Path.replace("\"", "");
                            mp3Path = mp3Path.replace(";", "").trim();
                            // Spaces inside the path are encoded as %20, because the path is later
                            // joined into a URL.
                            mp3Path = mp3Path.replace(" ", URL_ENCODED_SPACE);
                            break;
                    }
                }
            }
            if (null != mp3Path) {
                // The relative path is made absolute by prefixing the fixed audio host; if no line
                // matched, the Course has no audio URL.
                mp3Path = "http://d7.kekenet.com/" + mp3Path.trim();
                course.setAudioUrl(mp3Path);
            }
        }

        // 得到整篇课文
        TagNode textNode = tagNode.findElementByAttValue("id", "article_eng", true, false); 
        if (null == textNode) {
            throw new ParseRuntimeException(html + ",textNode is null!");
        } else {
            
            // The last three spans under the article are removed, but never the first one: five
            // spans lose indexes 4, 3 and 2, two spans lose only index 1, and a single span is
            // kept.
            List<?> spanList = textNode.getElementListByName("span", true);
            int length;
            if (null != spanList && (length = spanList.size()) > 0) {
                for (int n = length - 1; n >= (length - 3) && n > 0; n--) {
                    ((TagNode)spanList.get(n)).removeFromTree();
                }
            }
            
            String text = null;
            props.setTransResCharsToNCR(false);//设置特殊字符恢复成原样
            props.setOmitDoctypeDeclaration(true); //删除DOCTYPE Tag
            props.setOmitXmlDeclaration(true);//删除<?xml...?>
            // create simple serializer, which will serialize node to XML string
            SimpleHtmlSerializer serializer = new SimpleHtmlSerializer(props);
            try {
                // The article, with those spans removed, is serialized as HTML and stored as the
                // Course text.
                text = serializer.getAsString(textNode, true);
            } catch (IOException e) {
                throw new ParseRuntimeException(html + "," + e);
            }
            if (null != text) { 
                course.setText(text);
            }

            course.setTitle(title);
        }

        return course;
    }

    @Override
    public String parseTranslation(Course course) {
        // This site offers no translation to parse, so callers get null.
        return null;
    }

    @Override
    public String parseLyric(Course course) {
        // No lyric is parsed for this site, so callers get null.
        return null;
    }
}
