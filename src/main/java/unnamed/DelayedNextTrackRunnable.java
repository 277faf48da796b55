/*
 * Runs later on behalf of a finished course-load task and lets the lyric provider decide whether
 * to move on, unless the task no longer holds an activity.
 */
package unnamed;

import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.util.LogUtil;

final class DelayedNextTrackRunnable implements Runnable {

	final LoadCourseTask loadTask;

	DelayedNextTrackRunnable(LoadCourseTask loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public final void run() {
		// A task whose activity was set to null is skipped and only logged.
		if (LoadCourseTask.getActivity(loadTask) != null) {
            CourseUseServiceActivity.getLyricInfoProvider(LoadCourseTask.getActivity(loadTask))
                    .playNextOrStop();
        } else {
            LogUtil.e("CourseUseServiceActivity", "The Activty is destroyed![postDelayed]");
        }
	}

}
