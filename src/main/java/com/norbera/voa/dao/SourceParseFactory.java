/*
 * Chooses the parser for a page by testing which known site name its link contains, in a fixed
 * order where the first match wins and null means no parser fits. The Title and BookAttr overloads
 * only pass their link on, so the link must be non-null, or String.contains throws
 * NullPointerException.
 */
package com.norbera.voa.dao;

import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Title;

/**
 * 解析HTML页面信息的类必须继承SourceParse
 */
public class SourceParseFactory {
    
    public static final String SOURCE_51VOA = "51voa.com";
    public static final String SOURCE_21VOA = "21voa.com";
    public static final String SOURCE_VOANEWS = "voanews.cn";
    public static final String SOURCE_CHINAVOA = "chinavoa.com";
    /**
     * The song parser is keyed on a host-plus-path fragment, so only links under that path select
     * it.
     */
    public static final String SOURCE_KEKESONG = "kekenet.com/song";
    public static final String SOURCE_RRTING = "rrting.com";
    public static final String SOURCE_RRTING_NET = "rrting.net";
    public static final String SOURCE_WWENGLISH = "wwenglish.com";
    
    /**
     * @param link 解析链接
     * @return 具体的解析类
     */
    public static SourceParse createSource(String link) {
        if (link.contains(SOURCE_51VOA)) {
            return new Source51Voa();
        } else if (link.contains(SOURCE_21VOA)) {
            return new Source21Voa();
        } else if (link.contains(SOURCE_VOANEWS)) {
            return new SourceVoanews();
        } else if (link.contains(SOURCE_CHINAVOA)) {
            return new SourceChinavoa();
        } else if (link.contains(SOURCE_RRTING) || link.contains(SOURCE_RRTING_NET)) {
            return new SourceRrting();
        } else if (link.contains(SOURCE_WWENGLISH)) {
            return new SourceWWEnglish();
        } else if (link.contains(SOURCE_KEKESONG)) {
            return new SourceKekeSong();
        }
        return null;
    }
    
    /**
     * @param title 指定的课程
     * @return 根据课程的link不同，返回对应的具体的SourceParse
     */
    public static SourceParse createSource(Title title) {
        String link = title.getLink();
        
        return createSource(link);
    }
    
    /**
     * @param bookAttr 指定的书籍
     * @return 根据书籍中的link不同，返回对应的具体的SourceParse
     */
    public static SourceParse createSource(BookAttr bookAttr) {
        String link = bookAttr.getLink();
        
        return createSource(link);
    }
}
