package unnamed;

import android.view.View;

import com.norbera.voa.app.CourseUseServiceActivity;

/**
 * The dictionary panel's back button: closes the panel, as a tap off a word does.
 */
public final class BackClickListener implements View.OnClickListener
{
	final CourseUseServiceActivity activity;

	public BackClickListener(CourseUseServiceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.onWordUnSelected();
	}
}
