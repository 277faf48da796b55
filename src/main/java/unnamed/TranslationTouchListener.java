package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.norbera.voa.app.CourseUseServiceActivity;

/**
 * While the translation text is touched the lyric does not scroll it.
 */
public final class TranslationTouchListener implements View.OnTouchListener {

	final CourseUseServiceActivity activity;

	public TranslationTouchListener(CourseUseServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		CourseUseServiceActivity.updateScrollLock(activity, event.getAction());
		// Returns false so the view still gets the touch, for example for scrolling.
		return false;
	}

}
