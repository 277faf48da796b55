package unnamed;

import android.view.View;

import com.norbera.voa.app.CourseUseServiceActivity;

/**
 * Shows the translation tab: marks it checked and puts its view into the content area.
 */
public final class TabThreeClickListener implements View.OnClickListener {

	final CourseUseServiceActivity activity;

	public TabThreeClickListener(CourseUseServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		CourseUseServiceActivity.selectTab(activity, CourseUseServiceActivity.getExplainTab(activity),
				CourseUseServiceActivity.getExplainTabText(activity), CourseUseServiceActivity.getExplainText(activity));
	}

}
