/*
 * Keeps at most one wake lock: acquire creates and takes one, tagged with the context's class
 * name, only while the field is null. Release frees a held lock and clears the field so a later
 * acquire can create another.
 */
package com.norbera.voa.common;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockComm {
	
	private PowerManager.WakeLock wakeLock;

	/**
	 * @param context
	 * @param levelAndFlags
	 * @see {@link PowerManager#PARTIAL_WAKE_LOCK} 
	 * @see {@link PowerManager#FULL_WAKE_LOCK} 
	 * @see {@link PowerManager#ACQUIRE_CAUSES_WAKEUP}
	 */
	public void acquireWakeLock(Context context, int levelAndFlags) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// levelAndFlags goes to PowerManager unchanged, so callers pick the level and wake-up
			// flags.
			wakeLock = pm.newWakeLock(levelAndFlags, context.getClass().getSimpleName());
			wakeLock.acquire();
		}
	}

	public void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

}
