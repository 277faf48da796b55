/*
 * Adapts CourseService download callbacks to a DownloadAudioTask, passing each (completed, total)
 * pair straight to the task's reportProgress.
 */
package unnamed;

import com.norbera.voa.service.CourseService;

final class DownloadProgressForwarder implements CourseService.DownloadListener
{
    final DownloadAudioTask downloadTask;

    DownloadProgressForwarder(DownloadAudioTask task)
    {
        this.downloadTask = task;
    }

    @Override
    public void progress(int completed, int total)
    {
        downloadTask.reportProgress(completed, total);
    }
}
