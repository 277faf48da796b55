/*
 * Small string helpers for showing byte sizes, rounding decimals and checking for blank text.
 */
package com.norbera.voa.util;

import java.math.BigDecimal;

public class StringUtil {
	public final static String UNIT_KBYTE=" KB";
	public final static String UNIT_MBYTE=" MB";
	
	public static String formatByteToString(float size){
		String result="";
		float k_size=size/1024;
		float m_size=k_size/1024;
		// Uses MB above 0.9 MB: 1000000 bytes is 0.9537 MB and shows as "0.95 MB"; both units
		// round down to two places.
		if(m_size>0.9){
			result=round(m_size, 2, BigDecimal.ROUND_DOWN)+UNIT_MBYTE;
		}else{
			result=round(k_size, 2, BigDecimal.ROUND_DOWN)+UNIT_KBYTE;
		}
		
		return result;
	}
	
	public static double round(double value,int scale,int roundingMode){
		BigDecimal result=new BigDecimal(value);
		return result.setScale(scale, roundingMode).doubleValue();
	}
	
    public static boolean isEmpty(String str){
    		// A whitespace-only string counts as empty.
    		if(str==null||str.trim().length()==0)return true;
    		return false;
    }


}
