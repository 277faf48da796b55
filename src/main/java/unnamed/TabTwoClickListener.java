package unnamed;

import android.view.View;

import com.norbera.voa.app.CourseUseServiceActivity;

/**
 * Shows the lyric tab: marks it checked and puts its view into the content area.
 */
public final class TabTwoClickListener implements View.OnClickListener {

	final CourseUseServiceActivity activity;

	public TabTwoClickListener(CourseUseServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		CourseUseServiceActivity.selectTab(activity, CourseUseServiceActivity.getLyricTab(activity),
				CourseUseServiceActivity.getLyricTabText(activity), CourseUseServiceActivity.getLyricView(activity));
	}

}
