/*
 * When the play button is tapped, starts the audio download for the current course through
 * CourseUseServiceActivity.startDownloadAudio; the clicked view is not used.
 */
package unnamed;

import android.view.View;

import com.norbera.voa.app.CourseUseServiceActivity;

public final class PlayClickListener implements View.OnClickListener
{
    final CourseUseServiceActivity activity;

    public PlayClickListener(CourseUseServiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        CourseUseServiceActivity.startDownloadAudio(this.activity);
    }
}
