/*
 * Adds up the stored audio size of every course in the background. On the main thread, it then
 * posts the no-cache-space notification through CacheCheckerService when the total is large or
 * free SD space is short. It stops the service in either case.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.j256.ormlite.dao.CloseableIterator;
import com.norbera.voa.R;
import com.norbera.voa.app.CacheCheckerService;
import com.norbera.voa.model.Course;
import com.norbera.voa.util.StringUtil;

public final class CacheSizeTask extends AsyncTask<Object, Object, Long> {
	final CacheCheckerService service;

	public CacheSizeTask(CacheCheckerService service) {
		this.service = service;
	}

	/**
	 * A query or iteration error is logged, and the sum reached so far is returned; null courses
	 * add nothing.
	 */
	private Long computeCacheSize() {
		long totalSize = 0L;

		try {
			CloseableIterator<Course> iterator = CacheCheckerService.getCourseService(service).queryForAllIterator();
			while (iterator.hasNext()) {
				Course course = iterator.next();
				if (course != null) {
					totalSize += course.getAudioSize();
				}
			}
		} catch (Exception e) {
			Log.e("CacheCheckerService", e.getMessage(), e);
		}
		return totalSize;
	}

	@Override
	protected final Long doInBackground(Object... params) {
		return computeCacheSize();
	}

	@Override
	protected final void onPostExecute(Long cacheSize) {
		Long result = cacheSize;

		// Notifies only when the total is at least 0x3200000 (52,428,800) and either exceeds
		// 0x3e800000 (1,048,576,000) or free SD size is below 0x6400000 (104,857,600); a total of
		// 60,000,000 therefore notifies only when free space is under 104,857,600.
		if (result != null && result.longValue() >= 0x3200000L
				&& (result.longValue() > 0x3e800000L || CacheCheckerService.getSdCardAvailableSize(service) < 0x6400000L)) {
			String cacheSpaceString = StringUtil.formatByteToString(result.floatValue());
			service.notificationManager.notify(R.string.no_cache_space, CacheCheckerService.buildNotification(service, cacheSpaceString));
			
		}
		// stopSelf runs whether or not a notification was sent, so each start of the service
		// performs one check.
		service.stopSelf();
	}

}
