/*
 * Shows the progress bar, queries the catalogs on a background thread and attaches each book's
 * attribute record to it. On the main thread it hands the list to the activity and to a new
 * expandable list adapter. It then opens the groups marked expanded and restores any saved scroll
 * before hiding the bar.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.norbera.voa.app.SubscribeActivity;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.Catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the catalogs of the chosen style (0 = all) with each book's attributes, then fills the
 * expandable list and brings back its last scroll state.
 */
public final class SubscribeLoadTask extends AsyncTask<Object, Object, List<Catalog>> {
	final SubscribeActivity activity;

	public SubscribeLoadTask(SubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		activity.mLayoutProgressbar.setVisibility(View.VISIBLE);
	}

	@Override
	protected final List<Catalog> doInBackground(Object... params) {
		// If the query throws, this empty list is returned, so the screen shows no groups rather
		// than failing.
		List<Catalog> catalogs = new ArrayList<Catalog>();
		try {
			int showWhich = SubscribeActivity.getShowWhich(activity);
			if (showWhich == 0) {
				catalogs = SubscribeActivity.getCatalogService().queryForList();
			} else {
				catalogs = SubscribeActivity.getCatalogService().queryForList(showWhich);
			}
			for (Catalog catalog : catalogs) {
				for (Book book : catalog.getBookList()) {
					// One query per book; if one throws, the later books keep no attributes, but
					// the catalogs already fetched are still returned.
					book.setBookAttr(SubscribeActivity.getBookAttrService().queryForBookId(book));
				}
			}
		} catch (Exception e) {
			Log.e(SubscribeActivity.LOG_TAG, e.getMessage(), e);
		}
		return catalogs;
	}

	@Override
	protected final void onPostExecute(List<Catalog> catalogs) {
		SubscribeActivity.setCatalogs(activity, catalogs);
		SubscribeActivity.MyExpandableListAdapter adapter = new SubscribeActivity.MyExpandableListAdapter(catalogs,
				activity);
		SubscribeActivity.setAdapter(activity, adapter);
		ExpandableListView listView = SubscribeActivity.getListView(activity);
		listView.setAdapter(adapter);
		// Group index i matches catalog index i because the adapter was built from this same list.
		for (int i = 0; i < catalogs.size(); i++) {
			if (catalogs.get(i).isExpand()) {
				listView.expandGroup(i);
			}
		}
		Parcelable listState = SubscribeActivity.getListState(activity);
		if (listState != null) {
			// The saved state is restored first, then setSelectionFromTop moves to the saved group
			// position at its saved pixel offset from the top.
			listView.onRestoreInstanceState(listState);
			listView.setSelectionFromTop(SubscribeActivity.getListPosition(activity),
					SubscribeActivity.getItemPosition(activity));
		}
		activity.mLayoutProgressbar.setVisibility(View.GONE);
	}
}
