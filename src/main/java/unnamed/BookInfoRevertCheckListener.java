/*
 * Dialog button handler that re-checks the switch it was built with and then closes the dialog.
 * When the switch was unchecked, setChecked(true) fires that switch's own change listener again.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.norbera.voa.app.BookInfoActivity;

public final class BookInfoRevertCheckListener implements DialogInterface.OnClickListener {
	final BookInfoActivity activity;
	private final CompoundButton buttonView;

	public BookInfoRevertCheckListener(BookInfoActivity activity, CompoundButton buttonView) {
		this.activity = activity;
		this.buttonView = buttonView;
	}

	public final void onClick(DialogInterface dialog, int which) {
		buttonView.setChecked(true);
		dialog.dismiss();
	}
}
