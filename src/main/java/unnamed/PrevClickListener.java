/*
 * On a tap, clears the activity's first-load flag and then asks the player proxy to play the
 * previous item; the flag is cleared before playback changes.
 */
package unnamed;

import android.view.View;

import com.norbera.voa.app.CourseUseServiceActivity;

public final class PrevClickListener implements View.OnClickListener
{
    final CourseUseServiceActivity activity;

    public PrevClickListener(CourseUseServiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        CourseUseServiceActivity.setFirstLoad(this.activity, false);
        CourseUseServiceActivity.getPlayerProxy(this.activity).playPrev();
    }
}
