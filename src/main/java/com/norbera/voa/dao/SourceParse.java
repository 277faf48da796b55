package com.norbera.voa.dao;

import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;

import java.util.ArrayList;

/**
 * 解析课程
 */
public abstract class SourceParse {
    /**
     * Shared string constants for the site parsers. URL_ENCODED_SPACE is the URL encoding of a space.
     */
    public static final String SEMICOLON = ";";    
    public static final String URL_ENCODED_SPACE = "%20";
    public static final String COLON = ":";    
    public static final String MIDLINE = "-";

    public static final String HTML_NBSP = "&nbsp;";
    public static final int HTML_NBSP_LENGTH = HTML_NBSP.length();

    public static final String HTML_SINGLE_QUOTES = "&#39;";
    public static final String WORD_SINGLE_QUOTES = "'";
    public static final String WORD_DOUBLE_QUOTES = "\"";
    public static final String ONE_SPACE = " ";
    public static final String EMPTY_STRING = "";

    /**
     * 解析指定书的章节信息
     * 
     * @param bookAttr 书的信息
     * @return 所包含的章节列表
     */
    public abstract ArrayList<Title> parseTitleList(BookAttr bookAttr);

    
    /**
     * 解析指定的章节
     * 
     * @param title 章节的全部信息
     * @return 章节对应的课程
     */
    public abstract Course parseCourse(Title title);
    
    /**
     * 解析指定的章节课程的中文翻译
     * 
     * @param course 课程
     * @return 中文翻译
     */
    public abstract String parseTranslation(Course course);

    /**
     * 解析对应课程的歌词
     * 
     * @param course 课程
     * @return 歌词
     */
    public abstract String parseLyric(Course course);

}
