/*
 * Scales images handed over by URLImageParser to the stored display width minus 16 pixels, so a
 * width of 720 gives 704, using the activity's resources to build the result; a null drawable is
 * returned unchanged.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.component.URLImageParser;
import com.norbera.voa.service.PreferenceService;
import com.norbera.voa.util.ImageUtil;

public final class ImageZoomListener implements URLImageParser.Zoom
{
    final CourseUseServiceActivity activity;

    public ImageZoomListener(CourseUseServiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Drawable zoom(Drawable drawable)
    {
        Drawable zoomedDrawable = drawable;
        if (drawable != null) {
            int width = PreferenceService.getDisplayWidth(this.activity);
            zoomedDrawable = ImageUtil.zoomWidthDrawable(
                    this.activity.getResources(), drawable, width - 16);
        }
        return zoomedDrawable;
    }
}
