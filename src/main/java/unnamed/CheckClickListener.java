/*
 * Toggles the checked flag of one row's Title when its check button is tapped and swaps the button
 * image to match. It then tells the fragment that the selection changed.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;

import com.norbera.voa.app.AbstractTitleFragment;
import com.norbera.voa.app.AbstractTitleFragment.MySimpleArrayAdapter;
import com.norbera.voa.model.Title;

public final class CheckClickListener implements View.OnClickListener
{
    final MySimpleArrayAdapter adapter;
    private Title title;

    public CheckClickListener(
            MySimpleArrayAdapter adapter,
            Title title)
    {
        this.adapter = adapter;
        this.title = title;
    }

    @Override
    public void onClick(View v)
    {
        ImageButton ibtn = (ImageButton) v;
        // The image and the flag are flipped together from the current state, and the fragment is
        // notified only after the flag is set, so it sees the new value.
        if (this.title.isChecked()) {
            ibtn.setImageDrawable(MySimpleArrayAdapter.getUncheckedDrawable(this.adapter));
            this.title.setChecked(false);
        }
        else {
            ibtn.setImageDrawable(MySimpleArrayAdapter.getCheckedDrawable(this.adapter));
            this.title.setChecked(true);
        }
        AbstractTitleFragment.onCheckedChanged(MySimpleArrayAdapter.getFragment(this.adapter));
    }
}
