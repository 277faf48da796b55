/*
 * Integer preference edited through a dialog that holds a message label, a large value label and a
 * seek bar, all built in code. The constructor reads dialogMessage, text (used as a unit suffix),
 * defaultValue and max from android-namespace XML attributes. onSetInitialValue and
 * onCreateDialogView load the stored value into the progress field, and onBindDialogView pushes
 * that value to the bar and the label. Each bar change then updates the label and saves the value
 * if the change listener accepts it.
 */
package com.norbera.voa.component;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private SeekBar seekBar;
	private TextView valueView;
	private TextView messageView;
	private int progress = 0;
	private int max;
	private String dialogMessage;
	private String unitText;
	private int defaultValue;
	private Context mContext;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Absent attributes give null for the message and the unit, 0 for the default and 100 for
		// the maximum.
		dialogMessage = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "dialogMessage");
		unitText = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		defaultValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "defaultValue", 0);
		max = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6, 6, 6, 6);

		messageView = new TextView(mContext);
		if (dialogMessage != null){
			messageView.setText(dialogMessage);
		}
		layout.addView(messageView);
		
		valueView = new TextView(mContext);
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		valueView.setTextSize(32);
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.addView(valueView, params);

		seekBar = new SeekBar(mContext);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// Reloading the stored int each time the dialog is built means a value saved during an
		// earlier opening is shown instead of a stale field.
		if (shouldPersist()) {
			progress = getPersistedInt(defaultValue);
		}
		seekBar.setMax(max);
		seekBar.setProgress(progress);
		return layout;
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		seekBar.setMax(max); 
		seekBar.setProgress(progress);
		// setProgress calls back only on a change, so the label is set here as well.
		String t = String.valueOf(progress);
		valueView.setText(unitText == null ? t : t.concat(unitText));
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		if (restore) {
			// When the preference does not persist, the field resets to 0 rather than to the XML
			// default.
			progress = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		} else {
			progress = (Integer) defaultValue;
		}
	}

	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		String t = String.valueOf(value);
		valueView.setText(unitText == null ? t : t.concat(unitText));
		// The listener is asked first; a value it rejects is not saved. This also runs for
		// programmatic changes such as setProgress, since fromTouch is not checked.
		if (callChangeListener(value) && shouldPersist()) {
			persistInt(value);
		}
	}

	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
	}

	/**
	 * Only the field changes here, so a new maximum reaches the bar the next time the dialog view
	 * is built or bound.
	 */
	public void setMax(int max) {
		this.max = max;
	}

	public int getMax() {
		return max;
	}

	/**
	 * Once the dialog has been built, this also moves the bar, which fires onProgressChanged and
	 * so may update the label and persist the value.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		if (seekBar != null) {
			seekBar.setProgress(progress);
		}
	}

	public int getProgress() {
		return progress;
	}
}
