/*
 * On systems older than FROYO, pauses playback whenever the call state is not idle (ringing or
 * off-hook) by starting a service with a pause action.
 */
package com.norbera.voa.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		//when detect a phone call, then pause the music player
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
				Intent i = new Intent("MediaPlayer.norbera.action.PAUSE");
				context.startService(i);
			}
		}
	}
}
