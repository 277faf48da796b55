/*
 * Supplies the main screen's pager with four pages. Each page's fragment is built on demand by its
 * position, and the page is named from the string resource at the same index of TITLES. The pager
 * only asks getItem and getPageTitle for positions below getCount.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norbera.voa.R;
import com.norbera.voa.app.BaseMainActivity;
import com.norbera.voa.app.BookListFragment;
import com.norbera.voa.app.FavoritesFragment;
import com.norbera.voa.app.NewestFragment;
import com.norbera.voa.model.Catalog;

/**
 * The main screen's tabs: newest titles, subscribed news books, subscribed books, favourites.
 */
public final class MainPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The order must match the cases in getItem: index 0 to 3 pairs each title with its page, and
	 * the array's length is the page count.
	 */
	private static final int[] TITLES = { R.string.tab_newest, R.string.tab_news, R.string.tab_books,
			R.string.tab_favorites };

	final BaseMainActivity activity;
	private final Context context;

	public MainPagerAdapter(BaseMainActivity activity, Context context, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		// Position 3, and any larger position, falls through to default and gives the favourites
		// page.
		switch (position) {
		case 0:
			return NewestFragment.newInstance();
		case 1:
			return BookListFragment.newInstance(Catalog.NEWS_STYLE);
		case 2:
			return BookListFragment.newInstance(Catalog.BOOK_STYLE);
		default:
			return FavoritesFragment.newInstance();
		}
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Resolves the title through the context passed in, not through the activity field; a
		// position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		return context.getString(TITLES[position]);
	}
}
