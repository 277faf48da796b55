/*
 * Connects the course screen's seek bar to the player: it updates the shown position as the bar
 * moves, marks the drag as a seek in progress, and seeks the player only when the drag ends.
 */
package unnamed;

import android.widget.SeekBar;

import com.norbera.voa.app.CourseUseServiceActivity;

public final class CourseSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final CourseUseServiceActivity activity;

    public CourseSeekBarListener(CourseUseServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // This is called for both user and programmatic progress changes, so the displayed
        // position follows either kind.
        CourseUseServiceActivity.updatePosition(activity, progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        CourseUseServiceActivity.setSeeking(activity, true);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        CourseUseServiceActivity.setSeeking(activity, false);
        // Seeking once on release avoids a player seek for every intermediate step of the drag.
        CourseUseServiceActivity.getPlayerProxy(activity).seek(seekBar.getProgress());
    }

}
