/*
 * Caches the entries, their values and the index of the stored value when the initial value is
 * set, and can show the chosen entry as the summary. The dialog then lists the entries as
 * single-choice items with the stored index checked. The click and confirm listeners read and
 * update the cached indices through the static helpers. onSetInitialValue must run before the
 * dialog is built, since entries and entryValues are filled only there.
 */
package com.norbera.voa.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.norbera.voa.R;

import unnamed.MyListPreferenceClickListener;
import unnamed.MyListPreferenceConfirmListener;

/**
 * List preference that optionally shows the chosen entry's name as its summary, controlled by the
 * showSummary attribute, defaulting to true.
 */
public class MyListPreference extends ListPreference {

	private Context context;
	private CharSequence[] entries;// 存放列表名称的数组
	private CharSequence[] entryValues;// 存放列表对应值的数值
	private int valueIndex;
	private int clickedIndex;
	private boolean showSummary;

	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		//获取默认值对应的列表索引号及设置概述信息
		entries = getEntries();
		entryValues = getEntryValues();
		// findIndexOfValue returns -1 when the stored string matches no entry value, and then the
		// summary and index are left as they were.
		valueIndex = findIndexOfValue(getSharedPreferences().getString(getKey(), ""));
		if(valueIndex >= 0) {
			String tmpEntryValue = String.valueOf(entries[valueIndex]);
			if(tmpEntryValue != null) {
				if(showSummary == true) {
					this.setSummary(tmpEntryValue);
				}
				setValueIndex(valueIndex);
			}
		}
	}
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		if (entries == null || entryValues == null) {
			throw new IllegalStateException(
						"MyListPreference requires an entries array and an entryValues array.");
		}		
		// Each time the dialog opens, the pending click is reset to the stored index, so a choice
		// from a dialog that was dismissed without confirming does not carry over; -1 leaves no
		// item checked.
		clickedIndex = valueIndex;
		builder.setSingleChoiceItems(entries, clickedIndex, new MyListPreferenceClickListener(this));
		// Uses a literal "OK" label when no positive button text is configured.
		builder.setPositiveButton(getPositiveButtonText() == null ? "OK" : getPositiveButtonText(), 
				new MyListPreferenceConfirmListener(this));
	}
	public MyListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyListPreference);
        // When the attribute is absent, the summary is shown by default.
        showSummary = a.getBoolean(R.styleable.MyListPreference_showSummary, true);
        a.recycle();
	}
	/**
	 * These static helpers let the listener classes reach protected methods and private fields;
	 * callChangeListener and persistString are protected in Preference.
	 */
	public static boolean invokeChangeListener(MyListPreference listPreference, Object value) {
		return listPreference.callChangeListener(value);
	}
	public static boolean persistValue(MyListPreference listPreference, String value) {
		return listPreference.persistString(value);
	}
	public static CharSequence[] getEntryList(MyListPreference listPreference) {
		return listPreference.entries;
	}
	public static CharSequence[] getEntryValueList(MyListPreference listPreference) {
		return listPreference.entryValues;
	}
	public static int getValueIndex(MyListPreference listPreference) {
		return listPreference.valueIndex;
	}
	public static void setStoredValueIndex(MyListPreference listPreference, int index) {
		listPreference.valueIndex = index;
	}
	public static int getClickedIndex(MyListPreference listPreference) {
		return listPreference.clickedIndex;
	}
	public static void setClickedIndex(MyListPreference listPreference, int index) {
		listPreference.clickedIndex = index;
	}
	public static boolean getShowSummary(MyListPreference listPreference) {
		return listPreference.showSummary;
	}
}
