/*
 * Reads and writes app settings in the default SharedPreferences. Every method is static, fetches
 * the preferences for the given context and resolves its key from a string resource. It then
 * either reads with a fixed default or writes through an editor that is committed synchronously.
 * The defaults below are what a fresh install sees.
 */
package com.norbera.voa.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norbera.voa.R;
import com.norbera.voa.util.LogUtil;

/**
 * 配置项选项服务
 * 
 *
 */
public class PreferenceService {

	private static final String TAG = "PreferenceService";

	/**
	 * 判断是否是首次运行
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isFirstStartup(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.pref_first_startup);
		// The default of true makes the first call after install return true. The flag is then
		// stored as false, so later calls return false once that commit has succeeded.
		boolean isFirstStartup = preferences.getBoolean(key, true);

		if (isFirstStartup) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, false);
			editor.commit();
		}

		return isFirstStartup;
	}

	/**
	 * 获取目录版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getCatalogVersion(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.pref_catalog_version);
		// 0 means no catalog version has been stored yet; setCatalogVersion writes the same key.
		int versionCode = preferences.getInt(key, 0);
		return versionCode;
	}

	/**
	 * 设置目录版本号
	 * 
	 * @param context
	 */
	public static void setCatalogVersion(Context context, int version) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.pref_catalog_version);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, version);
		editor.commit();
	}

	/**
	 * 是否自动下载课程音频文件
	 * 
	 * @return
	 */
	public static boolean isAutoDownloadAudio(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Reports automatic audio download as on until the setting is stored as false.
		return prefs.getBoolean(context
				.getString(R.string.pref_auto_download_audio), true);
	}

	/**
	 * 是否在线打开课程后自动播放
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAutoPlayAudio(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to true, so playing after opening online is on until the setting is stored as
		// false.
		return prefs.getBoolean(
				context.getString(R.string.pref_auto_play_on_line_open), true);
	}

	/**
	 * 移动网络下是否需要确认
	 * 
	 * @return
	 */
	public static boolean isMobilNetNeedConfirm(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to true, so confirmation on a mobile network is asked for unless switched off.
		return prefs
				.getBoolean(
						context.getString(R.string.pref_mobile_net_need_confirm),
						true);
	}

	/**
	 * 是否离线下载
	 * 
	 * @return
	 */
	public static boolean isOfflineDownload(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Offline download is off until the setting is stored as true.
		return prefs.getBoolean(
				context.getString(R.string.pref_offline_download), false);
	}

	/**
	 * 是否移动网络下进行离线下载
	 * 
	 * @return
	 */
	public static boolean isOfflineDownloadMobile(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Offline download over mobile networks is off until the setting is stored as true.
		return prefs.getBoolean(
				context.getString(R.string.pref_offline_download_mobile), false);
	}

	/**
	 * 获取离线下载的开始时间
	 * 
	 * @return
	 */
	public static long getOfflineDownloadTime(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns 0 when no start time has been stored.
		return prefs.getLong(
				context.getString(R.string.pref_offline_download_time), 0L);
	}

	/**
	 * 是否自动刷新目录
	 * 
	 * @return
	 */
	public static boolean isAutoRefreshTitleList(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Automatic refresh of the title list is on until the setting is stored as false.
		return prefs.getBoolean(
				context.getString(R.string.pref_auto_refresh_title), true);
	}

	/**
	 * 获取播放顺序方式
	 * 
	 * @return
	 */
	public static int getPlayMode(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns 0 when nothing has been stored; setPlayMode writes the same key.
		return prefs.getInt(context.getString(R.string.pref_play_mode), 0);
	}

	/**
	 * 设置播放顺序方式
	 */
	public static void setPlayMode(Context context, int newValue) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.pref_play_mode);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, newValue);
		editor.commit();
		// Logged after the commit, so the logged value is the one just written.
		LogUtil.d(TAG, "newValue=" + newValue);
	}

	/**
	 * 是否仅允许播放已离线课程
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isOnlyPlayOffline(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to false, so playback is not limited to offline courses until the setting is
		// stored as true.
		return prefs.getBoolean(context.getString(R.string.pref_only_play_offline), false);
	}

	/**
	 * 获取安装天数
	 */
	public static long getAppInstallDay(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns 0 until setAppInstallDay has stored a value.
		return prefs.getLong(
				context.getString(R.string.pref_app_install_day), 0L);
	}

	/**
	 * 设置安装天数
	 */
	public static void setAppInstallDay(Context context, long newValue) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.pref_app_install_day);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, newValue);
		editor.commit();
	}

	/**
	 * 获取应用启动次数
	 */
	public static long getAppStartupTimes(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Nothing here increments the count. A caller reads it and stores the new value with
		// setAppStartupTimes.
		return prefs.getLong(
				context.getString(R.string.pref_app_startup_times), 0L);
	}

	/**
	 * 设置应用启动次数
	 */
	public static void setAppStartupTimes(Context context, long newValue) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.pref_app_startup_times);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, newValue);
		editor.commit();
	}

	/**
	 * 获取字体大小
	 * 
	 * @return
	 */
	public static int getFontSize(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.pref_content_font_size);
		// Returns 2 when nothing has been stored; setFontSize writes the same key as a plain int.
		return prefs.getInt(key, 2);
	}

	/**
	 * 设置字体大小
	 */
	public static void setFontSize(Context context, int newValue) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.pref_content_font_size);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, newValue);
		editor.commit();
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getDisplayWidth(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Both width and height fall back to 400 until setDisplaySize stores real values.
		int width = prefs.getInt(
				context.getString(R.string.pref_display_width), 400);
		return width;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getDisplayHeight(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int height = prefs.getInt(
				context.getString(R.string.pref_display_height), 400);
		return height;
	}

	/**
	 * set screen size
	 * 
	 * @param context
	 */
	public static void setDisplaySize(Context context, int width, int height) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String width_key = context.getString(R.string.pref_display_width);
		String height_key = context.getString(R.string.pref_display_height);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(width_key, width);
		editor.putInt(height_key, height);
		// Both dimensions go through one editor and one commit, so they are stored together.
		editor.commit();
	}

}
