/*
 * Any broadcast this receiver gets (re)schedules the daily offline download at the time saved in
 * preferences.
 */
package com.norbera.voa.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SchedulerSetupReceiver extends BroadcastReceiver {
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		DownloadScheduler.addDownloadScheduler(context);
	}


}
