package com.norbera.voa.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norbera.voa.app.DownloadService;
import com.norbera.voa.service.PreferenceService;

import java.util.Calendar;
import java.util.Date;

public class DownloadScheduler {

	private static final String TAG = "com.norbera.voa.scheduler";
	
	/**
	 * 根据配置的及时，设计时间结点
	 * @param context
	 */
	public static void addDownloadScheduler(Context context) {
		addDownloadScheduler(context, PreferenceService.getOfflineDownloadTime(context));
	}
	
	/**
	 * @param context
	 * @param mills 设定的下载时间
	 */
	public static void addDownloadScheduler(Context context, long mills) {
		Log.d(TAG, "SchedulerSetupReceiver.addScheduler() called");

		// Next we need to get an intent (same as the receiver), an alarm
		// manager and the pending intent
		Intent i = new Intent(context, DownloadService.class);
		i.setAction("DownloadService.norbera.action.START");
		PendingIntent pending = PendingIntent.getService(context, 0, i,
							PendingIntent.FLAG_CANCEL_CURRENT);
		
		// calendar set
		Calendar cal = Calendar.getInstance();
		Calendar setCal = Calendar.getInstance();
		setCal.setTime(new Date(mills));
		int nowHour = cal.get(Calendar.HOUR_OF_DAY );
		int settingHour = setCal.get(Calendar.HOUR_OF_DAY);
		int nowMin = cal.get(Calendar.MINUTE);
		int settingMin = setCal.get(Calendar.MINUTE);
		Log.d(TAG, "now hour" + nowHour + ", nowMin" + nowMin + "; settingHour " + 
					settingHour + ", settingMin " + settingMin);
		
		// Setting hour already passed today: move forward to that hour tomorrow, e.g. now 22,
		// setting 6 adds 24 - 22 + 6 = 8 hours.
		if(settingHour < nowHour) {
			cal.add(Calendar.HOUR_OF_DAY, 24 - nowHour + settingHour);
			cal.set(Calendar.MINUTE, settingMin);
		}else if(settingHour == nowHour) {
			// Same hour but minutes passed: add the minutes to the next full hour plus the setting
			// minute, then 23 hours, landing on the setting time tomorrow.
			if(settingMin < nowMin){ // 如果时间设定小于当前的时间，推迟到第二天
				cal.add(Calendar.MINUTE, 60 - nowMin + settingMin);
				cal.add(Calendar.HOUR_OF_DAY, 23);
			}else {				
				cal.set(Calendar.MINUTE, settingMin);
			}
		}else {
			cal.set(Calendar.HOUR_OF_DAY, settingHour);
			cal.set(Calendar.MINUTE, settingMin);
		}
		// Zero seconds so the alarm fires at the start of the minute; milliseconds are left
		// unchanged.
		cal.set(Calendar.SECOND, 0);
		// with the pending now, we can schedule something using the alarm manager
		AlarmManager scheduler = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Repeats every 24 hours (86,400,000 ms) from the first run, waking the device.
		scheduler.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
								AlarmManager.INTERVAL_DAY, pending);		
	}


	/**
	 * 取消调度器
	 * @param context
	 */
	public static void cancelDownloadScheduler(Context context){
		Log.d(TAG, "SchedulerSetupReceiver.cancelScheduler() called");
		Intent i = new Intent(context, DownloadService.class);
		i.setAction("DownloadService.norbera.action.START");
		// Matches the schedule only if this intent equals the one used when scheduling.
		PendingIntent pending = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager scheduler = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		scheduler.cancel(pending);
	}
	

}
