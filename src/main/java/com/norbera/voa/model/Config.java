/*
 * Holds app-wide constants for cache limits, paging and offline download counts, and maps the
 * allowed offline download sizes (2, 5, 10) to enum values. getDeleteFileBefore turns
 * DELETE_FILE_BEFORE_MONTH into a cutoff date.
 */
package com.norbera.voa.model;

import java.util.Calendar;
import java.util.Date;

public class Config {
	
	public static final int MAX_CACHE_SIZE = 1000;// 允许存储Title的最大数目
	public static final int MIN_CACHE_SIZE=50; //允许存储Title的最小数目
	/**
	 * Negative because it is added to Calendar.MONTH; -3 moves the date three months back.
	 */
	public static final int DELETE_FILE_BEFORE_MONTH=-3;
	public static final int MIN_SDCARD_AVAILABLE_SIZE=100;//SDCARD 可用空间
	/* 存放新闻的每页大小 */
	public static final int PAGE_SIZE = 20;
	public static final int OFFLINE_DOWNLOAD_SIZE=5;
	public static final int NEWEST_MAX_COUNT=40;
	
	
	public static final String YOUDAO_DP = "http://dict.youdao.com/dp/dp?q=";
	
	public static final int APP_INSTALL_DATE = 1;
	public static final int APP_STARTUP_TIMES = 3;
	
	public static final int CATALOG_XML_VERSION = 13;
	
	
	public static enum OfflineDownloadSizeEnum {
		listOne(2), listTwo(5), ListThree(10);
		private int value;
		
		private OfflineDownloadSizeEnum(int value){
			this.value = value;
		}
		
		public final int getValue(){
			return value;
		}
		
		/**
		 * Maps a raw count back to its constant; any value other than 2, 5 or 10 prints an error
		 * line and returns null, so callers must handle null.
		 */
		public static OfflineDownloadSizeEnum getInstance(int value){
			OfflineDownloadSizeEnum result = null;
			switch(value){
			case 2:
				result = listOne;
				break;
			case 5:
				result = listTwo;
				break;
			case 10:
				result = ListThree;
				break;
			default:
				System.out.println("Error value = " + value);
				break;
			}
			return result;
		}
	}


	/**
	 * Example: called on 15 May, this returns 15 February at the current time of day.
	 */
	public static Date getDeleteFileBefore() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH,Config.DELETE_FILE_BEFORE_MONTH);
		return c.getTime();
	}
	

	
}
