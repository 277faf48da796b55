/*
 * Confirms a MyListPreference dialog by copying the clicked index into the stored value index.
 * When that index is valid, it updates the summary, closes the dialog, persists the matching entry
 * value and notifies the change listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;

import com.norbera.voa.component.MyListPreference;

public final class MyListPreferenceConfirmListener implements DialogInterface.OnClickListener {
	final MyListPreference preference;

	public MyListPreferenceConfirmListener(MyListPreference preference) {
		this.preference = preference;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MyListPreference.setStoredValueIndex(preference, MyListPreference.getClickedIndex(preference));

		// A negative index leaves the dialog open and saves nothing; for index 2, entry 2 becomes
		// the summary, and entry value 2 is persisted as a string and passed to the listener.
		if (MyListPreference.getValueIndex(preference) >= 0) {
			if (MyListPreference.getShowSummary(preference)) {
				preference.setSummary(MyListPreference.getEntryList(preference)[MyListPreference.getValueIndex(preference)]);
			}
			dialog.dismiss();
			Log.d("MyListPreference",
					(new StringBuilder("mIndexOfValue:")).append(MyListPreference.getValueIndex(preference)).toString());
			MyListPreference.persistValue(preference, MyListPreference.getEntryValueList(preference)[MyListPreference.getValueIndex(preference)].toString());
			MyListPreference.invokeChangeListener(preference, MyListPreference.getEntryValueList(preference)[MyListPreference.getValueIndex(preference)]);
		}
	}
}
