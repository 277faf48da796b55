package com.norbera.voa.util;

import java.net.MalformedURLException;
import java.net.URL;

public class URLUtil {
	
	/**
	 * set a relative path to a normal URL.
	 * @param lnk
	 */
	public static String formatUrl(String domainUri,String lnk){
		String fulllnk=lnk;
		
		// Any link starting with http, including https, is returned unchanged.
		if(!fulllnk.startsWith("http")){
			StringBuilder sb=new StringBuilder();
	
			if(!domainUri.startsWith("http")){
				domainUri="http://"+domainUri;
			}
			
			try {
				URL url=new URL(domainUri);
				// Cuts the base down to scheme and host at the first slash after "://".
				int index=domainUri.indexOf("/", domainUri.indexOf("://")+3);
				
				if(index!=-1){
					sb.append(domainUri.subSequence(0, index));
				}else{
					sb.append(domainUri);
				}
				
				// Relative links keep the base's directory, so base path /news/a.html with link
				// b.html gives /news/b.html after the host; links starting with / attach straight
				// to the host.
				if(!lnk.startsWith("/")){
					String path=url.getPath();
					if(path!=null && !path.trim().equals("")){
						sb.append(path.substring(0,path.lastIndexOf("/")));
					}
					sb.append("/");
				}
				
				sb.append(lnk);
			} catch (MalformedURLException e) {
				// The URL is built before anything is appended, so a malformed base returns an
				// empty string.
				e.printStackTrace();
			}
			
			fulllnk=sb.toString();
		}
		
		return fulllnk;
	}
	
	public static String getHost(String u){
		String host=null;
		// Returns null when the host cannot be parsed.
		if(!u.startsWith("http")){
			u="http://"+u;
		}
		
		try {
			host=new URL(u).getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return host;
	}
}
