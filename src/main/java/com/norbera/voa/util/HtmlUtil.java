/*
 * Turns an HTML fragment into plain text: line-break tags become newlines, HtmlCleaner strips the
 * markup, and decodeHtml replaces a fixed set of entities.
 */
package com.norbera.voa.util;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class HtmlUtil {
	static String sampleHtml="&lt;ni&gt;我在&copy;那里<br/>，&nbsp;&quot;你&quot;&amp;Me在这里！<br /><br />&nbsp;&nbsp;哈哈！我说：\"你好厉害\"";
	
	public static String getText(String content){
		String text="";
		if(content!=null){
			// Matches only <br/> and <br />, not <br>; the replacement runs before cleaning so
			// these breaks reach the text as newlines.
			String html=content.replaceAll("<br\\s?/>", "\n");   
			
			//Config
	        CleanerProperties properties = new CleanerProperties();   
	        // set some properties to non-default values   
	        properties.setTranslateSpecialEntities(true);  
            properties.setTransResCharsToNCR(true);  
            properties.setOmitComments(true);   

            //Clean html
	        HtmlCleaner cleaner = new HtmlCleaner(properties);
	        TagNode node = cleaner.clean(html);
	        
	        // Null content, or a null node from the cleaner, yields an empty string.
	        text=node!=null?node.getText().toString():"";
	        
	        text=decodeHtml(text);
		}
		
		return text;
	}
	
	/**
	 * Replaces only the entities listed below, in this order; any other entity stays as written.
	 */
	public static String decodeHtml(String str){
		//replace html entry with unicode
        String text=str.replaceAll("&lt;", "<");
        text=text.replaceAll("&gt;", ">");
        text=text.replaceAll("&nbsp;", " ");
        text=text.replaceAll("&quot;", "\"");
        text=text.replaceAll("&copy;", "©");
        text=text.replaceAll("&#39;", "'");
        // last, so an escaped entity such as "&amp;lt;" stays "&lt;"
        text=text.replaceAll("&amp;", "&");

        return text;
	}
	
}
