/*
 * Saves the first Title passed to execute through the activity's title service on a background
 * thread. There is no UI callback, and an exception is logged by its message only, without the
 * exception object itself.
 */
package unnamed;

import android.os.AsyncTask;

import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.model.Title;
import com.norbera.voa.util.LogUtil;

/**
 * 添加,更新Title数据库
 * 
 * @ClassName: SaveTitleTask
 */
public final class SaveTitleTask extends AsyncTask<Title, Void, Void>
{
    final CourseUseServiceActivity activity;

    public SaveTitleTask(CourseUseServiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Title... titles)
    {
        Title title = titles[0];
        try {
            CourseUseServiceActivity.getTitleService(this.activity).save(title);
        }
        catch (Exception e) {
            LogUtil.e(CourseUseServiceActivity.class.getSimpleName(), e.getMessage());
        }
        return null;
    }
}
