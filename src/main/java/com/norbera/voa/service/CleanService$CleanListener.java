package com.norbera.voa.service;

/**
 * Callback for cleaning progress. current counts items already processed, out of max.
 */
public interface CleanService$CleanListener {
	/**
	 * 返回进度信息
	 * @param current
	 * @param max
	 */
	public void progress(int current, int max);
}
