/*
 * Opens a share chooser for the current course, sending its title and its text with HTML removed
 * by HtmlUtil.getText; with no course loaded, the tap does nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.norbera.voa.R;
import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.common.ShareComm;
import com.norbera.voa.util.HtmlUtil;

public final class ShareClickListener implements View.OnClickListener
{
    final CourseUseServiceActivity activity;

    public ShareClickListener(CourseUseServiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (CourseUseServiceActivity.getCourse(this.activity) != null) {
            ShareComm shareComm = new ShareComm(this.activity);
            Intent shareIntent = shareComm.getShareIntent(
                    CourseUseServiceActivity.getCourse(this.activity).getTitle().getTitle(),
                    HtmlUtil.getText(CourseUseServiceActivity.getCourse(this.activity).getText()));
            // The chooser is titled with the menu_share string, so the user picks the target app
            // each time.
            this.activity.startActivity(Intent.createChooser(shareIntent,
                    this.activity.getString(R.string.menu_share)));
        }
    }
}
