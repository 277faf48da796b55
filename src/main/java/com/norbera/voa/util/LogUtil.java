/*
 * Wraps android.util.Log so that logFlag can silence info, debug, verbose and warning output,
 * while both error overloads always log.
 */
package com.norbera.voa.util;

import android.util.Log;

public class LogUtil {
	/**
	 * Public and mutable; each call reads it.
	 */
	public static boolean logFlag=true;
	
	public static void i(String tag, String msg){
		if(logFlag)
			Log.i(tag, msg);
	}
	
	public static void d(String tag, String msg){
		if(logFlag)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg){
		Log.e(tag, msg);
	}



	public static void v(String tag, String msg){
		if(logFlag)
			Log.v(tag, msg);
	}

	public static void w(String tag, String msg){
		if(logFlag)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr){
		Log.e(tag, msg, tr);
	}

}
