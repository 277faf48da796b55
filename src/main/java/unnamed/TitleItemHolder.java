/*
 * Groups the views of one title row, meaning its text, check and favorite buttons and status and
 * play icons, with the adapter given at construction; the view fields are public and are filled in
 * by callers.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbera.voa.app.AbstractTitleFragment.MySimpleArrayAdapter;

public final class TitleItemHolder
{
    final MySimpleArrayAdapter adapter;

    public TextView titleText;
    public ImageButton checkButton;
    public ImageButton favoriteButton;
    public ImageView statusIcon;
    public ImageView playIcon;

    public TitleItemHolder(MySimpleArrayAdapter adapter)
    {
        this.adapter = adapter;
    }
}
