/*
 * Holds a serializable snapshot of the download progress: the stage, the current book and the
 * counters that the download task updates and sends.
 */
package unnamed;

import java.io.Serializable;

public final class DownloadStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	public String stage;
    public String subTitle = "";
    public int newTitleTotal;
    public int totalCount;
    public int downloadedCount;
    public int updatedCount;
    public int downloadCount;
    public int currentIndex;
    public int lastUpdateCount;

    /**
     * The constructor is package-private, so only classes in this package can create a status.
     */
    DownloadStatus() {
    }
}
