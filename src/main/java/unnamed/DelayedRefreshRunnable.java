/*
 * Posted one second after an audio download returns a message, from
 * DownloadAudioTask.onPostExecute, it asks the activity's lyric info provider to play the next
 * item or stop.
 */
package unnamed;

import com.norbera.voa.app.CourseUseServiceActivity;

final class DelayedRefreshRunnable implements Runnable
{
    final DownloadAudioTask downloadTask;

    DelayedRefreshRunnable(DownloadAudioTask task)
    {
        this.downloadTask = task;
    }

    @Override
    public void run()
    {
        CourseUseServiceActivity.getLyricInfoProvider(this.downloadTask.activity).playNextOrStop();
    }
}
