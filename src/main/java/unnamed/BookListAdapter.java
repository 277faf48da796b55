/*
 * Shows BookAttr entries as list rows of cover, title and subtitle, all taken from each entry's
 * Book. Rows are inflated once and then recycled, with a BookViewHolder kept in the view tag.
 * Drawable ids found by cover image name are cached per adapter, so getIdentifier runs at most
 * once for each name.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbera.voa.R;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;

import java.util.HashMap;
import java.util.List;

public final class BookListAdapter extends ArrayAdapter<BookAttr> {
	/**
	 * Maps cover image name to drawable id. A name with no matching resource is stored as 0, so
	 * getDrawable throws and the placeholder shows again on every bind of that name.
	 */
	private HashMap<String, Integer> coverIdCache;
	private LayoutInflater inflater;
	private Resources resources;

	public BookListAdapter(Context context, List<BookAttr> list) {
		super(context, R.layout.bookitem_fragment, list);
		coverIdCache = new HashMap<String, Integer>();
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources = context.getResources();
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		BookAttr attr = getItem(position);
		Book book = attr.getBook();
		BookViewHolder holder;
		// A null convertView means there is no row to reuse; the holder is stored with setTag so
		// later recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bookitem_fragment, parent, false);
			holder = new BookViewHolder();
			holder.coverView = (ImageView) convertView.findViewById(R.id.cover_view);
			holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
			holder.subTitleView = (TextView) convertView.findViewById(R.id.sub_title_view);
			convertView.setTag(holder);
		} else {
			holder = (BookViewHolder) convertView.getTag();
		}
		Integer coverId = coverIdCache.get(book.getCoverImageName());
		try {
			if(coverId==null)
			{
			coverId = resources.getIdentifier(book.getCoverImageName(), "drawable", getContext().getPackageName());
			coverIdCache.put(book.getCoverImageName(), coverId);
			}
			holder.coverView.setImageDrawable(resources.getDrawable(coverId.intValue()));			
		} catch (Exception exception) {
			// Any failure, an unknown cover name included, logs the name and title and shows the
			// bundled sample thumbnail instead.
			Log.e("BookListFragment",
					(new StringBuilder(String.valueOf(exception.getMessage()))).append(",coverImageName=")
							.append(book.getCoverImageName()).toString(), exception);
			Log.e("BookListFragment", attr.getTitle());
			holder.coverView.setImageResource(R.drawable.sample_list_book_thumb);
		}
		holder.titleView.setText(book.getTitle());
		holder.subTitleView.setText(book.getSubTitle());
		// Padding is set on every bind, recycled rows included.
		convertView.setPadding(5, 5, 0, 5);
		return convertView;
	}


}
