package com.norbera.voa.service;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * SD卡服务
 * 
 *
 */
public class SDCardService {

	/** SD卡目录 **/
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getPath();
	/** 软件在SD卡的目录 **/
	public final static String APP_DIR = "haoyiting";
	/** 音频文件下载目录 **/
	public final static String AUDIO_DIR = "audio";
	/** 图标下载目录 **/
	public final static String IMG_DIR = "img";

	/** 音频文件下载的完整路径 **/
	public static final String AUDIO_PATH = SDCARD_PATH
			+ File.separator + APP_DIR + File.separator
			+ AUDIO_DIR;
	/** 图标下载完整路径 **/
	public static final String IMG_PATH = SDCARD_PATH
			+ File.separator + APP_DIR + File.separator
			+ IMG_DIR;

	/**
	 * 获取音频下载存放目录
	 * 
	 * @param url
	 * @return
	 */
	public static String getAudioPath(String url) {
		return ensureDir(AUDIO_PATH, url);
	}

	/**
	 * 获取音频下载存放目录
	 * 
	 * @return
	 */
	public static String getAudioPath() {
		return ensureDir(AUDIO_PATH, null);
	}

	/**
	 * 获取图片下载存放目录
	 * 
	 * @param url
	 * @return
	 */
	public static String getImagePath(String url) {
		return ensureDir(IMG_PATH, url);
	}

	/**
	 * 获取图片下载存放目录
	 * 
	 * @return
	 */
	public static String getImagePath() {
		return ensureDir(IMG_PATH, null);
	}

	/**
	 * 判断存放路径是否存在，不存在则创建文件夹
	 * 
	 * @param path
	 * @return
	 */
	private static String ensureDir(String path, String url) {
		// A non-null url is added as a subdirectory below path. The method returns null if the
		// directory is missing and cannot be created, so callers must check for null.
		if (url != null) {
			path = path + File.separator + url;
		}

		File f = new File(path);
		boolean exists = f.exists();
		if (!exists && !f.mkdirs()) {
			return null;
		}
		return path;
	}

	/**
	 * 文件可用验证
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean isFileExist(String filePath) {
		// Null or empty paths count as missing.
		if (filePath == null || filePath.length() == 0)
			return false;

		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * 获取SDCard总容量
	 * 
	 * @return sdCardSize byte
	 */
	public static long getSDCardSize() {
		return getStorageSize(0);
	}

	/**
	 * 获取SDCard可用容量
	 * 
	 * @return avaibleSize byte
	 */
	public static long getSDCardAvaibleSize() {
		return getStorageSize(1);
	}

	/**
	 * get the capacity of the store disk
	 * 
	 * @param flag
	 *            0 -- the capacity of the SDCard; 1 -- the available capacity of
	 *            the SDCard
	 * @return
	 */
	private static long getStorageSize(int flag) {
		// blockSize is a long, so the product is computed in long and large cards do not overflow
		// int. Any flag other than 0 or 1 returns 0.
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blockSize = statFs.getBlockSize();
		long blockCount = 0;
		long availableBlock = 0;
		if (0 == flag) {
			blockCount = statFs.getBlockCount();
			return (blockCount * blockSize);
		} else if (1 == flag) {
			availableBlock = statFs.getAvailableBlocks();
			return (availableBlock * blockSize);
		}
		return 0;
	}

	/**
	 * 删除文件
	 * 
	 * @param filePath
	 *            路径
	 * @return
	 */
	public static boolean deleteFile(String filePath) {
		// An empty path or a file that does not exist counts as success. The result is false only
		// when an existing file could not be deleted.
		boolean isSuccess = true;
		if (filePath == null || filePath.length() == 0) {
			return isSuccess;
		} else {
			File file = new File(filePath);
			if (file.exists()) {
				isSuccess = file.delete();
			}
		}
		return isSuccess;
	}

	/**
	 * 验证SDCARD是否可用
	 * 
	 * @return
	 */
	public static boolean isSDCardAvailable() {
		boolean isAvailable = false;
		// True only when the state is MEDIA_MOUNTED. A read-only mount counts as unavailable.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			isAvailable = true;
		}
		return isAvailable;
	}

}
