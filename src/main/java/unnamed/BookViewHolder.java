/*
 * Holds a book row's three child views so a recycled row can be rebound without looking them up
 * again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class BookViewHolder {
	ImageView coverView;
	TextView subTitleView;
	TextView titleView;
}
