/*
 * Preference that stores a time of day as a long millisecond timestamp under its key and shows it
 * as an HH:mm summary. The summary is refreshed from the stored value when the initial value is
 * set, when the row is bound and when the dialog is bound. The dialog's 24-hour picker loads from
 * that same value. A positive close saves today's date with the picked hour and minute.
 */
package com.norbera.voa.component;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TimePicker;

import com.norbera.voa.R;
import com.norbera.voa.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class TimePickerPreference extends DialogPreference{
	TimePicker timePicker;
	
	public TimePickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);	
		setDialogLayoutResource(R.layout.pref_timepicker);
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		Log.d("TimePickerPreference", "onSetInitialValue defaultValue="+defaultValue);
		// The framework's default value is only logged; with nothing stored, the current time is
		// shown instead.
		Date date = new Date(getSharedPreferences().getLong(getKey(), System.currentTimeMillis()));
		setSummary(DateUtil.formatHHmm(date));
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		Log.d("TimePickerPreference", "onBindView");
		Date date = new Date(getSharedPreferences().getLong(getKey(), System.currentTimeMillis()));
		setSummary(DateUtil.formatHHmm(date));
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		Log.d("TimePickerPreference", "onBindDialogView");
		// The layout must contain a TimePicker with this id; the field is kept so that
		// onDialogClosed can read the picked values.
		timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
		Date date = new Date(getSharedPreferences().getLong(getKey(), System.currentTimeMillis()));
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);		
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		setSummary(DateUtil.formatHHmm(date));
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if(positiveResult){
			// Starts from now, so the saved timestamp carries today's date and the current
			// milliseconds; only the hour and minute are chosen.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
			calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
			calendar.set(Calendar.SECOND, 0);
			
			setSummary(DateUtil.formatHHmm(calendar.getTime()));
			
			long newTime = calendar.getTimeInMillis();
			// The summary has already changed even if the listener rejects the value; commit
			// writes the value synchronously through the shared preferences.
			if(callChangeListener(newTime)){
				Editor editor = getSharedPreferences().edit();
				editor.putLong(getKey(), newTime);
				editor.commit();
			}
		}
	}
}
