/*
 * Records which list item was tapped in a MyListPreference dialog without persisting it; the value
 * is saved only when the confirm handler copies this index.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;

import com.norbera.voa.component.MyListPreference;

public final class MyListPreferenceClickListener implements DialogInterface.OnClickListener {
	final MyListPreference preference;

	public MyListPreferenceClickListener(MyListPreference preference) {
		this.preference = preference;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Log.v("MyListPreference", String.valueOf(which));
		MyListPreference.setClickedIndex(preference, which);
	}
}
