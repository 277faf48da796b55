package com.norbera.voa.service;

/**
 * Download progress callback. current is bytes received, max is the content length or -1.
 */
public interface CourseService$DownloadListener {
	public void progress(int current, int max);
}
