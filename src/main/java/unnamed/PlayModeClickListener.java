/*
 * Cycles the playback mode on each tap. The lyric info provider computes the next mode, the
 * activity's mode display is updated, the provider switches to that mode, and the mode is stored
 * in preferences.
 */
package unnamed;

import android.view.View;

import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.service.PreferenceService;

public final class PlayModeClickListener implements View.OnClickListener
{
    final CourseUseServiceActivity activity;

    public PlayModeClickListener(CourseUseServiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        int mode = CourseUseServiceActivity.getLyricInfoProvider(this.activity).nextPlayMode();
        CourseUseServiceActivity.changePlayMode(this.activity, mode);
        CourseUseServiceActivity.getLyricInfoProvider(this.activity).setPlayMode(mode);
        PreferenceService.setPlayMode(this.activity, mode);
    }
}
