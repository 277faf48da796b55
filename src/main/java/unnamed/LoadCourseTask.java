/*
 * Loads a title's course in the background and then updates the course screen. activity must be
 * set through setActivity before the task runs. loadCourse turns each kind of failure into a
 * result code. onPostExecute hides the progress layout and then either shows the course and
 * reloads the player's lyric or shows an error toast. On a failure it also schedules
 * DelayedNextTrackRunnable.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.norbera.voa.R;
import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.dao.NetworkException;
import com.norbera.voa.dao.ParseRuntimeException;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;
import com.norbera.voa.service.ServiceRuntimeException;
import com.norbera.voa.util.LogUtil;

public final class LoadCourseTask extends AsyncTask<Title, Void, Integer> {

	/**
	 * Null means the task has been detached from the activity, and onPostExecute then only logs.
	 */
	private CourseUseServiceActivity activity = null;

	@Override
	protected final Integer doInBackground(Title... params) {
		return loadCourse(params);
	}

	/**
	 * Runs on the main thread with the code returned by loadCourse.
	 */
	@Override
	protected final void onPostExecute(Integer resultCode) {

        if (this.activity == null) {
            LogUtil.e("CourseUseServiceActivity", "LoadCourseTask is cancelled");
        } else {
            CourseUseServiceActivity.getLayoutProgressbar(activity).setVisibility(View.GONE);

            if (resultCode.intValue() != 0) {
                Handler handler = new Handler();

                // On failure, decide after one second whether to move on.
                handler.postDelayed(new DelayedNextTrackRunnable(this), 1000L);
            }

            // 0: loaded, 1: service error, 2: parse error, 3: network error, 4: other error
            switch (resultCode) {
                // onMusicChanged must come after showCourse's course is set, so that the lyric
                // provider reads the new course's paths before the player loads the lyric.
                case 0:
                    CourseUseServiceActivity.showCourse(activity);
                    CourseUseServiceActivity.getLyricInfoProvider(activity).onMusicChanged();
                    CourseUseServiceActivity.getPlayerProxy(activity).loadLyric();
                    CourseUseServiceActivity.updateAudioPanel(activity);
                    break;
                case 2:
                    Toast.makeText(activity, this.activity.getString(R.string.tip_msg_parse_error),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(activity, this.activity.getString(R.string.tip_msg_service_error),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(activity, this.activity.getString(R.string.tip_msg_network_error),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(activity, this.activity.getString(R.string.tip_msg_unknown_error),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
	}

	/**
	 * Static accessors let DelayedNextTrackRunnable and the activity read and replace the private
	 * activity field.
	 */
	public static CourseUseServiceActivity getActivity(LoadCourseTask task) {
		return task.activity;
	}

	public static void setActivity(LoadCourseTask task,
			CourseUseServiceActivity activity) {
		task.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		// With no activity, the content is not cleared and the progress layout is not shown.
		if (this.activity != null) {
            CourseUseServiceActivity.clearContent(activity);
            CourseUseServiceActivity.getLayoutProgressbar(activity).setVisibility(View.VISIBLE);
        }
	}

	private Integer loadCourse(Title... params) {
        int result = 0;
        Title title = params[0];
        try {
            Course course = CourseUseServiceActivity.getCourseService(activity).getCourse(title);
            // A title is marked as read and saved only the first time it loads successfully.
            if (!title.isReaded()) {
                title.setReaded(true);
                CourseUseServiceActivity.getTitleService(activity).save(title);
            }
            CourseUseServiceActivity.setCurrentCourse(activity, course);
        } catch (ServiceRuntimeException e) {
            LogUtil.e("CourseUseServiceActivity", e.getMessage(), e);
            result = 1;
        } catch (ParseRuntimeException e) {
            LogUtil.e("CourseUseServiceActivity", e.getMessage(), e);
            result = 2;
        } catch (NetworkException e) {
            LogUtil.e("CourseUseServiceActivity", e.getMessage(), e);
            result = 3;
        } catch (Exception e) {
            LogUtil.e("CourseUseServiceActivity", e.getMessage(), e);
            result = 4;
        }
		return result;
	}
}
