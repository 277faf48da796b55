/*
 * On each run from the java.util.Timer thread, it sends a message with what 0 to the timer's
 * handler, so the listener is called on that handler's thread.
 */
package unnamed;

import android.os.Message;

import com.norbera.voa.component.SafetyTimer;

import java.util.TimerTask;

public final class SafetyTimerTask extends TimerTask {

	final SafetyTimer timer;

	public SafetyTimerTask(SafetyTimer timer) {
		this.timer = timer;
	}

	@Override
	public final void run() {
		Message message = new Message();
        message.what = 0;
        SafetyTimer.getHandler(timer).sendMessage(message);
	}

}
