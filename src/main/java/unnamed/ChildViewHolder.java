package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one book row on the subscribe screen, kept in the row's tag for reuse.
 */
public final class ChildViewHolder {
	public ImageView coverView;
	public TextView titleView;
	public TextView subTitleView;
	public ImageButton subscribeButton;
}
