/*
 * When the user taps next, the first-load flag is cleared and the player proxy is asked to play
 * the next track.
 */
package unnamed;

import android.view.View;

import com.norbera.voa.app.CourseUseServiceActivity;

public final class CourseNextClickListener implements View.OnClickListener {

	final CourseUseServiceActivity activity;

	public CourseNextClickListener(CourseUseServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

        // Clearing the flag first matters because playNextOrStop returns early while the flag is
        // false.
        CourseUseServiceActivity.setFirstLoad(activity, false);
        CourseUseServiceActivity.getPlayerProxy(activity).playNext();
	}

}
