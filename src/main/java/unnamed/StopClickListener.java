/*
 * Toggles playback through CourseUseServiceActivity.togglePlay on each tap of the button; the
 * clicked view itself is not used.
 */
package unnamed;

import android.view.View;

import com.norbera.voa.app.CourseUseServiceActivity;

public final class StopClickListener implements View.OnClickListener
{
    final CourseUseServiceActivity activity;

    public StopClickListener(CourseUseServiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        CourseUseServiceActivity.togglePlay(this.activity);
    }
}
