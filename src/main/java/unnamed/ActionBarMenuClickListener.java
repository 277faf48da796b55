/*
 * Clicking the view this listener is attached to acts as if the given menu item were chosen from
 * the options panel, by passing it to the base helper's activity.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.norbera.voa.component.actionbarcompat.ActionBarHelperBase;

public final class ActionBarMenuClickListener implements View.OnClickListener {

	final ActionBarHelperBase base;

	private final MenuItem menuItem;

	public ActionBarMenuClickListener(ActionBarHelperBase base, MenuItem menuItem) {
		this.base = base;
		this.menuItem = menuItem;
	}

	@Override
	public final void onClick(View v) {
		// FEATURE_OPTIONS_PANEL makes the activity treat the click the same way as a selection
		// from its options menu.
		base.mActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem);
	}

}
