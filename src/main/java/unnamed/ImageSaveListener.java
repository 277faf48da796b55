package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.component.URLImageParser;
import com.norbera.voa.service.SDCardService;
import com.norbera.voa.util.LogUtil;
import com.norbera.voa.util.MD5Hash;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps a lesson image in the SD card's image folder under the MD5 of its URL, where
 * URLImageParser looks first. It is written to a temporary file and renamed, so a half-written
 * file is never taken for the image. Without an SD card nothing is saved.
 */
public final class ImageSaveListener implements URLImageParser.Save
{
    final CourseUseServiceActivity activity;

    public ImageSaveListener(CourseUseServiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void save(Drawable d, String url)
    {
        String dir = SDCardService.getImagePath();
        if (dir == null || !(d instanceof BitmapDrawable)) {
            return;
        }
        File file = new File(dir, MD5Hash.md5(url));
        File tmp = new File(dir, file.getName() + ".tmp");
        try {
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                ((BitmapDrawable) d).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (Exception e) {
            tmp.delete();
            LogUtil.e(CourseUseServiceActivity.class.getSimpleName(), e.getMessage());
        }
    }
}
