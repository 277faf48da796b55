/*
 * Runs CleanAppService's cleaning for one BookAttr off the main thread. The service is stopped
 * once the work ends, whether the clean succeeded or threw an exception that was logged.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.norbera.voa.app.CleanAppService;
import com.norbera.voa.model.BookAttr;

public final class CleanBookTask extends AsyncTask<Object, Object, Void> {
	final CleanAppService service;
	private final BookAttr attr;

	public CleanBookTask(CleanAppService service, BookAttr attr) {
		this.service = service;
		this.attr = attr;
	}

	private Void cleanCache() {
		try {
			CleanAppService.getCleanService(service).cleanByBookAttr(attr);
		} catch (Exception exception) {
			Log.e("com.norbera.voa.app.CleanAppService", exception.getMessage(), exception);
		}
		return null;
	}

	@Override
	protected Void doInBackground(Object[] params) {
		return cleanCache();
	}


	@Override
	protected void onPostExecute(Void result) {
		// onPostExecute runs on the main thread after doInBackground returns, so the service stops
		// only after cleaning has finished.
		service.stopSelf();
	}
}
