/*
 * Downloads text and audio for a list of titles on a background thread while a progress dialog
 * owned by an AbstractTitleFragment shows how far it has got. onPreExecute registers the task with
 * the fragment and shows the dialog. downloadBatch then walks the list and publishes (position,
 * total) before each title, so onProgressUpdate can set the dialog's max and progress. When the
 * loop ends, normally or through onCancelled, onPostExecute shows a completed or aborted toast
 * with the count, dismisses the dialog and reloads the list, but only while the fragment is still
 * attached.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.norbera.voa.R;
import com.norbera.voa.app.AbstractTitleFragment;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;
import com.norbera.voa.util.LogUtil;

import java.util.List;

/**
 * 批量下载<br>
 */
final public class BatchDownloadTask extends AsyncTask<Object, Integer, Integer>
{
    final AbstractTitleFragment fragment;

    public BatchDownloadTask(AbstractTitleFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Object... objects)
    {
        return this.downloadBatch(objects);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        // Unboxing here does not fail: downloadBatch always returns a boxed int, and onCancelled
        // maps a null result to 0.
        int size = result;
        // With no activity or a detached fragment nothing below runs, so the dialog is not
        // dismissed and the list is not reloaded.
        if (this.fragment.getActivity() == null) {
            LogUtil.d(this.fragment.mTag, "batchDownload():getActivity() is null!");
        }
        else if (!this.fragment.isAdded()) {
            LogUtil.d(this.fragment.mTag, "batchDownload():Fragment is not added");
        }
        else {

            // A cancelled task comes here through onCancelled, with the abort message.
            if (this.isCancelled()) {
                Toast.makeText(
                        this.fragment.getActivity(),
                        String.format(this.fragment.getString(R.string.downloading_abort),
                                size), Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(
                        this.fragment.getActivity(),
                        String.format(this.fragment.getString(R.string.downloading_completed),
                                size), Toast.LENGTH_LONG).show();
            }
            this.fragment.mDownloadDialog.dismiss();

            // 更新界面
            AbstractTitleFragment.reloadList(this.fragment);
        }
    };

    @Override
    protected void onCancelled(Integer result)
    {
        // The result may be null, so it is replaced by 0 before onPostExecute unboxes it.
        onPostExecute(result == null ? 0 : result);
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        // values always holds the pair (i, size) from downloadBatch; the max is set again on each
        // update but stays the list size.
        int value = values[0], max = values[1];

        this.fragment.mDownloadDialog.setMax(max);
        this.fragment.mDownloadDialog.setProgress(value);
    }

    @Override
    protected void onPreExecute()
    {
        AbstractTitleFragment.setDownloadTask(this.fragment, this);
        // 显示下载文件对话框
        this.fragment.mDownloadDialog.show();
    }

    @SuppressWarnings("unchecked")
    private Integer downloadBatch(Object... params)
    {
        int result = 0;
        // params[0] must be the List<Title> handed to execute; the unchecked cast happens outside
        // the try, so a wrong type is not caught here.
        List<Title> titleList = (List<Title>) params[0];
        if (titleList != null) {
            int i = 0, size = titleList.size();
            for (Title title : titleList) {
                i++;
                // On cancel, result is the 1-based position of the title where the cancel was
                // seen, before that title is fetched: with 5 titles and a cancel after the second
                // finishes, the loop stops at i = 3 and returns 3.
                if (this.isCancelled()) {
                    result = i;
                    break;
                }
                else {
                    // Progress is published before the title is fetched, so the dialog reads 1 of
                    // 5 while the first title is still downloading.
                    publishProgress(i, size);
                    try {
                        // 下载txt
                        Course course = this.fragment.mCourseService.getCourse(title);
                        // A null course skips the audio download, but the title is still counted
                        // at the end of the loop body.
                        if (course != null) {
                            // Cancellation is checked again between fetching the course and its
                            // audio, so a cancel during getCourse skips the audio download.
                            if (!this.isCancelled()) {
                                // 下载音频
                                this.fragment.mCourseService.downloadAudio(course, title);
                            } else {
                                result = i;
                                break;
                            }
                        }
                    }
                    catch (Exception e) {
                        // A failing title is only logged; the loop moves on and still counts it,
                        // so the final number counts titles reached, not titles that succeeded.
                        LogUtil.e(this.fragment.mTag, e.getMessage(), e);
                    }
                }
                result = i;
            }
        } else {
            LogUtil.d(this.fragment.mTag, "titleList is null");
        }
        return result;
    }
};
