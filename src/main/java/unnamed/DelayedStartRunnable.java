package unnamed;

import com.norbera.voa.app.MainActivity;
import com.norbera.voa.app.SplashActivity;

/**
 * Leaves the splash for the main screen on a launch whose catalog is already imported.
 */
public final class DelayedStartRunnable implements Runnable
{
	final SplashActivity activity;

	public DelayedStartRunnable(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		MainActivity.callMe(activity, SplashActivity.shouldShowPrompt(activity));
		activity.finish();
	}
}
