/*
 * Calls the timer's listener for each message it handles, unless the timer is stopped or has no
 * listener.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.norbera.voa.component.SafetyTimer;

public final class SafetyTimerHandler extends Handler {

	final SafetyTimer timer;

	public SafetyTimerHandler(SafetyTimer timer) {
		this.timer = timer;
	}

	@Override
	public final void handleMessage(Message msg) {
		// A tick queued before the timer stopped is dropped here instead of reaching the listener.
		if (SafetyTimer.getListener(timer) != null
                && !SafetyTimer.isStopped(timer)) {
			SafetyTimer.getListener(timer).onTimer();
		}
		super.handleMessage(msg);
	}

}
