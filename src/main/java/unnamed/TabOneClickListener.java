package unnamed;

import android.view.View;

import com.norbera.voa.app.CourseUseServiceActivity;

/**
 * Shows the course tab: marks it checked and puts its view into the content area.
 */
public final class TabOneClickListener implements View.OnClickListener {

	final CourseUseServiceActivity activity;

	public TabOneClickListener(CourseUseServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		CourseUseServiceActivity.selectTab(activity, CourseUseServiceActivity.getCourseTab(activity),
				CourseUseServiceActivity.getCourseTabText(activity), CourseUseServiceActivity.getCourseText(activity));
	}

}
