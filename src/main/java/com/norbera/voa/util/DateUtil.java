/*
 * Static helpers that format and parse dates and durations with a few fixed SimpleDateFormat
 * patterns, and compute past dates and hour differences from epoch milliseconds. The Calendar c
 * and the formatters are static fields shared by every call.
 */
package com.norbera.voa.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public final static long SECOND_MILLIS=1000;
    public final static long MINUTE_MILLIS=60*SECOND_MILLIS;
    public final static long HOUR_MILLIS=60*MINUTE_MILLIS;
    public final static long DAY_MILLIS=24*HOUR_MILLIS;
    public final static long YEAR_MILLIS=365*DAY_MILLIS;
    private final static Calendar  c=Calendar.getInstance();
    private static SimpleDateFormat sdf=new SimpleDateFormat("mm:ss");
	private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("yy-MM-dd");
	public static final SimpleDateFormat FORMATTER_LONG=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat FORMATTER_HH_mm=new SimpleDateFormat("HH:mm:ss");
	
    /**
     * Clears the shared calendar to the epoch in local time and adds millis, so mm:ss shows a
     * duration: 125000 gives "02:05", and hours wrap, so 3725000 also gives "02:05".
     */
    public static String format(int millis){
    	c.clear();
        c.add(Calendar.MILLISECOND, millis);       
        return sdf.format(c.getTime());
    }
    
    public static String format(String millis){
    	c.clear();
        // Integer.parseInt throws NumberFormatException for a non-numeric string.
        c.add(Calendar.MILLISECOND, Integer.parseInt(millis));       
        return sdf.format(c.getTime());
    }
    
    /**
     * format a date to string using yy-MM-dd.
     */
    public static String formateYyMmDd(Date date) {
       return  shortDateFormat.format(date);
    }

    /**
     * formate a string(yy-MM-dd) to date
     */
    public static Date formateYyMmDd(String dateStr) {
        Date d;
        try {
            d = shortDateFormat.parse(dateStr);
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and the current time is returned, so
            // callers cannot tell bad input from today.
            e.printStackTrace();
            d = Calendar.getInstance().getTime();
        }
        return d;
    }

    /**
     * parse dateStr to date using the specified pattern.
     */
    public static Date formateToDate(String dateStr, String pattern) {
        Date d;
        try {
            // Builds a new formatter from pattern on each call, and falls back to the current time
            // on failure like formateYyMmDd.
            d = new SimpleDateFormat(pattern).parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            d = Calendar.getInstance().getTime();
        }
        return d;
    }
    
    public static Date parseDateLong(String dateStr){
    		// Unlike the other parsers, this returns null when dateStr does not match yyyy-MM-dd
    		// HH:mm:ss.
    		Date date=null;
    		try {
				date=FORMATTER_LONG.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
    		return date;
    }
    
    public static String formatLong(Date date){
    		return FORMATTER_LONG.format(date);
    }
    
    public static String formatHHmm(Date date){
    		return FORMATTER_HH_mm.format(date);
    }
    
	/**
	 * Counts the epoch hour boundaries crossed, not elapsed hours: 59 minutes past an hour to 2
	 * minutes later gives 1, and 0 to 59 minutes past the same hour gives 0; a null on either side
	 * gives 0.
	 */
	public static int hoursDiff(Date start,Date end){
		if(start==null||end==null)return 0;
		return (int) (end.getTime()/DateUtil.HOUR_MILLIS - start.getTime()/DateUtil.HOUR_MILLIS);
	}
	
    /**
     * Steps back whole calendar days from now and keeps the current time of day.
     */
    public static Date getDateBefore(int days){
        Calendar calendar= Calendar.getInstance();
        calendar.add(Calendar.DATE, -1*days);
        return calendar.getTime();
    }
}
