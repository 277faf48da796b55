/*
 * Downloads the audio for the activity's current course and title in the background and mirrors
 * the progress in the activity's loading views. doInBackground installs a
 * DownloadProgressForwarder on the course service, so the service's progress callbacks go through
 * reportProgress and publishProgress to onProgressUpdate on the UI thread. onPostExecute branches
 * on the returned string. A message is shown as a toast, and one second later
 * DelayedRefreshRunnable moves playback on. Null refreshes the provider and the audio panel and
 * hides the loading view.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.util.StringUtil;

public final class DownloadAudioTask extends AsyncTask<Object, Integer, String>
{
    final CourseUseServiceActivity activity;

    public DownloadAudioTask(CourseUseServiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Object... params)
    {
        // The listener is set before downloadAudio runs, so each progress callback from that call
        // reaches this task.
        CourseUseServiceActivity.getCourseService(this.activity).setDownLoadListener(
                new DownloadProgressForwarder(this));

        return CourseUseServiceActivity.getCourseService(this.activity).downloadAudio(CourseUseServiceActivity.getCourse(this.activity), 
        			CourseUseServiceActivity.getCurrentTitle(this.activity));
    }

    /**
     * 供下载监听器发布进度
     */
    void reportProgress(int completed, int total)
    {
        // publishProgress is protected, so this wrapper gives DownloadProgressForwarder a way in;
        // AsyncTask hands the pair to onProgressUpdate on the UI thread.
        publishProgress(completed, total);
    }

    @Override
    protected void onPostExecute(String result)
    {
        if (result != null) {
            //延时更新状态
            Handler handler = new Handler();
            Runnable runnable = new DelayedRefreshRunnable(this);
            // The handler is created on the UI thread inside onPostExecute, so the runnable later
            // runs there too, after 1000 ms.
            handler.postDelayed(runnable, 1000);

            Toast.makeText(this.activity, result, Toast.LENGTH_SHORT).show();
        }
        else {
            // Only the null result hides the progress bar; a message result leaves it visible.
            // The provider still holds the remote URL; it now takes the downloaded file.
            CourseUseServiceActivity.getLyricInfoProvider(this.activity).onMusicChanged();
            CourseUseServiceActivity.updateAudioPanel(this.activity);
            CourseUseServiceActivity.showLoading(this.activity, false);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress)
    {
        int value = progress[0];
        int max = progress[1];

        super.onProgressUpdate(value);

        CourseUseServiceActivity.getProgressBar(this.activity).setMax(max);
        CourseUseServiceActivity.getProgressBar(this.activity).setProgress(value);

        CourseUseServiceActivity.getLoadingPositionText(this.activity).setText(
                StringUtil.formatByteToString(value));
        CourseUseServiceActivity.getLoadingTotalText(this.activity).setText(
                StringUtil.formatByteToString(max));

        // Integer division truncates: 512 of 2048 bytes shows 25%, and 2047 of 2048 shows 99%.
        int acceptedPercent = value * 100 / max;

        CourseUseServiceActivity.getLoadingHintText(this.activity).setText(String.valueOf(acceptedPercent) + "%");
    }

    @Override
    protected void onPreExecute()
    {
        // The max of 100 holds only until the first progress update, which replaces it with the
        // total byte count.
        CourseUseServiceActivity.getProgressBar(this.activity).setMax(100);

        // 激活进度条
        CourseUseServiceActivity.showLoading(this.activity, true);
    }

}
