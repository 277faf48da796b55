package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.norbera.voa.app.MainActivity;
import com.norbera.voa.app.SplashActivity;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.Catalog;
import com.norbera.voa.model.Config;
import com.norbera.voa.service.PreferenceService;

import java.util.ArrayList;
import java.util.List;

/**
 * Imports the bundled catalogs on a first launch or a catalog update: catalogs and books are
 * saved or updated, sources and book attributes only added where missing, so the user's
 * subscriptions survive an update. Only a finished import stores the catalog version. Then the
 * main screen opens.
 */
public final class CatalogInitTask extends AsyncTask<Object, Object, Object>
{
	final SplashActivity activity;

	public CatalogInitTask(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		try {
			SplashActivity.loadCatalogs(activity);
			List<Catalog> catalogs = SplashActivity.getCatalogs(activity);
			SplashActivity.getCatalogService(activity).saveList(catalogs);
			List<Book> books = new ArrayList<Book>();
			for (Catalog catalog : catalogs) {
				books.addAll(catalog.getBookList());
			}
			SplashActivity.getBookService(activity).saveList(books);
			SplashActivity.getSourceService(activity).saveOnlyList(SplashActivity.getSources(activity));
			SplashActivity.getBookAttrService(activity).saveOnlyList(SplashActivity.getBookAttrs(activity));
			PreferenceService.setCatalogVersion(activity, Config.CATALOG_XML_VERSION);
		} catch (Exception e) {
			Log.e("CatalogInitTask", e.getMessage(), e);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		MainActivity.callMe(activity, SplashActivity.shouldShowPrompt(activity));
		activity.finish();
	}
}
