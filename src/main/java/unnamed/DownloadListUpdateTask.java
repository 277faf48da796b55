/*
 * Runs the offline update for every book marked for it, in the background, and keeps sending one
 * shared DownloadStatus to the service as it goes. For each book it refreshes the title list,
 * records the update date, and then fetches the course and audio for the newest titles up to the
 * book's offline quota. When it finishes, the final status is sent, the cache checker is started
 * and the service stops itself. Cancellation is checked before each book and before each title.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.norbera.voa.app.CacheCheckerService;
import com.norbera.voa.app.DownloadService;
import com.norbera.voa.model.Book;
import com.norbera.voa.model.BookAttr;
import com.norbera.voa.model.Course;
import com.norbera.voa.model.Title;

import java.util.Calendar;
import java.util.List;

public final class DownloadListUpdateTask extends AsyncTask {

	final DownloadService service;

	public DownloadListUpdateTask(DownloadService service) {
		this.service = service;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return doDownloadWork();
	}

	/**
	 * Runs on the main thread once the background work returns, with the status object that
	 * doDownloadWork returned.
	 */
	@Override
	protected final void onPostExecute(Object result) {
        DownloadStatus status = (DownloadStatus) result;
        DownloadService.sendProgressInfo(service, status);
        CacheCheckerService.callMe(service);
        service.stopSelf();
	}


	@Override
	protected final void onProgressUpdate(Object... values) {

	}

	@Override
	protected final void onPreExecute() {

	}

	private DownloadStatus doDownloadWork() {
        // The same status object is changed and sent again throughout. An initial send announces
        // the start with all counts at zero.
        DownloadStatus status = new DownloadStatus();
        DownloadService.sendProgressInfo(service, status);

        int titleOfflineDownloadedTotal = 0;

        try {
            List<BookAttr> bookAttrList = DownloadService.getBookAttrService(service)
                    .queryOfflineDownloadForList(1, true);
            if (bookAttrList != null) {
                // When the list is null, totalCount keeps its default of zero.
                status.totalCount = bookAttrList.size();
            }

            for (BookAttr bookAttr : bookAttrList) {

                Book book = bookAttr.getBook();

                // On cancellation the partial status is returned, and its stage is not set to
                // finished.
                if (DownloadService.isCancelled(service))
                    return status;

                status.stage = "flag_download_title_list";
                status.subTitle = book.getSubTitle();
                status.lastUpdateCount = 0;
                // This counts the books reached, so books whose list update later fails are
                // counted too.
                status.updatedCount++;
                status.downloadCount = 0;
                status.currentIndex = 0;
                DownloadService.sendProgressInfo(service, status);

                int titleListUpdatedCount = 0;
                // Update the title list and record how many titles are new.
                try {
                    titleListUpdatedCount = DownloadService.getTitleService(service)
                            .updateList(bookAttr);
                    status.lastUpdateCount = titleListUpdatedCount;
                } catch (Exception e) {
                    Log.e("DownloadService", e.getMessage(), e);
                    // When the list update fails, the book is skipped without saving a new update
                    // date.
                    continue;
                }
                status.newTitleTotal += titleListUpdatedCount;

                Log.d("DownloadService", book.getSubTitle()
                        + " updated title list " + titleListUpdatedCount);

                DownloadService.sendProgressInfo(service, status);

                // No new list to be updated.
                Calendar calendar = Calendar.getInstance();
                bookAttr.setLastUpdateDate(calendar.getTime());
                // With no new titles, only the refreshed update date is saved.
                if (titleListUpdatedCount == 0) {
                    DownloadService.getBookAttrService(service).save(bookAttr);
                    continue;
                }

                // Get the new update list to download.
                List<Title> titleList = DownloadService.getTitleService(service).queryByBookAttrId(
                        bookAttr, 0, titleListUpdatedCount);

                // The first of the returned titles supplies the book's pubDate.
                if (titleList != null) {
                    Title latestTitle = titleList.get(0);
                    bookAttr.setPubDate(latestTitle.getPubDate());
                }

                DownloadService.getBookAttrService(service).save(bookAttr);

                // Download at most [offlineDownloadSize] titles.
                int offlineDownloadSize = bookAttr.getOfflineDownloadSize();
                // The smaller of the quota and the number of new titles is used. A quota of 3 with
                // 5 new titles gives 3, and a quota of 5 with 2 titles gives 2.
                if (offlineDownloadSize >= titleList.size()) {
                    status.downloadCount = titleList.size();
                } else {
                    status.downloadCount = offlineDownloadSize;
                }
                status.currentIndex = 1;
                DownloadService.sendProgressInfo(service, status);

                // index is one more than the number of successful downloads, because a failed
                // title continues without advancing it and so uses none of the quota. With a quota
                // of 2 and titles A, B, C, D where A fails, B and C are downloaded, and the loop
                // breaks at D.
                int index = 1;
                for (Title loadTitle : titleList) {
                    status.stage = "flag_download_course";
                    // The total is set before each attempt; the finished status gets the final one.
                    status.downloadedCount = titleOfflineDownloadedTotal;
                    status.currentIndex = index;

                    if (DownloadService.isCancelled(service))
                        return status;

                    DownloadService.sendProgressInfo(service, status);

                    // Download only the first titles of the list for offline listening.
                    if (index > offlineDownloadSize) {
                        break;
                    }

                    try {
                        Course course = DownloadService.getCourseService(service).getCourseFromNet(
                                loadTitle);
                        DownloadService.getCourseService(service).downloadAudio(
                                course, loadTitle);
                    } catch (Exception e) {
                        Log.e("DownloadService", e.getMessage(), e);
                        continue;
                    }
                    titleOfflineDownloadedTotal++;
                    index++;
                }
            }
        } catch (Exception e) {
            // Any failure here ends the run for all remaining books, but the status still comes
            // back marked as finished.
            Log.e("DownloadService", e.getMessage(), e);
        }

        status.stage = "flag_download_finish";
        status.downloadedCount = titleOfflineDownloadedTotal;
        return status;
	}
}
