/*
 * Supplies the lyric player service with the current track's audio source, lyric source and title,
 * and moves through a course playlist. The constructor makes sure the activity's current title is
 * in the list and loads it. loadTrack sets the activity's current title, clears the cached sources
 * and asks the activity to reload the course. onMusicChanged then refills url and the lyric fields
 * from the reloaded course. playMode decides how the previous and next steps pick the following
 * index.
 */
package unnamed;

import com.norbera.voa.app.CourseUseServiceActivity;
import com.norbera.voa.component.LyricPlayerService;
import com.norbera.voa.model.Title;
import com.norbera.voa.util.LogUtil;

import java.util.ArrayList;

public final class CourseLyricInfoProvider implements LyricPlayerService.LyricInfoProvider {

	// Play modes: 0 forward, 1 repeat list, 2 shuffle.
	int playMode;

	/**
	 * Position in playlist of the loaded track. Only loadTrack changes it after a range check,
	 * except in shuffle, which assigns it first.
	 */
	int currentIndex;

	String url;

	String titleText;

	ArrayList<Title> playlist;

	String lyricUrl;

	String lyricContent;

	String lyricEncoding;

	/**
	 * Counts the loads that passed the range check. It is 1 right after the constructor's own
	 * load.
	 */
	int switchCount;

	final CourseUseServiceActivity activity;

	/**
	 * The playlist passed in is changed in place. A null playMode keeps the default 0. If the
	 * activity's current title is not found, it is inserted at index 0 and loaded from there.
	 */
	public CourseLyricInfoProvider(CourseUseServiceActivity activity, ArrayList playlist,
                                   Integer playMode) {
		this.activity = activity;
		this.playMode = 0;
        this.switchCount = 0;
        this.playlist = playlist;
        if (playMode != null)
            this.playMode = playMode;

        int index = this.playlist.indexOf(CourseUseServiceActivity.getCurrentTitle(activity));
        if (-1 == index) {
            this.playlist.add(0, CourseUseServiceActivity.getCurrentTitle(activity));
            index = 0;
        }
        loadTrack(index);

	}

	@Override
	public final boolean moveToPrev() {
        if (this.playMode == 2) {
            // The range is 0..size-1 after rounding. For size 4, random*3 lies in [0,3) and rounds
            // to 0, 1, 2 or 3, with the end values half as likely. The current track can be picked
            // again.
            this.currentIndex = (int) Math.round(Math.random() * (this.playlist.size() - 1));
            loadTrack(this.currentIndex);

            return true;
        }

        if (this.playMode == 1) {
            // Adding size before subtracting keeps the operand non-negative. For size 5 at index
            // 0, (0+5-1)%5 = 4 wraps to the last track.
            loadTrack((this.currentIndex + this.playlist.size() - 1)
                    % this.playlist.size());

            return true;
        }

        if (hasPrev()) {
            loadTrack(this.currentIndex - 1);

            return true;
        }

        return false;
	}

	@Override
	public final boolean hasPrev() {
		// In every mode except 0 a previous track always exists. In mode 0 one exists only when
		// the track is not the first.
		if ((this.playMode != 0)
                || (this.currentIndex > 0)) {
            return true;
        }
		return false;
	}

	@Override
	public final boolean moveToNext() {
		if (this.playMode == 2) {
            this.currentIndex = (int) Math.round(Math.random() * (this.playlist.size() - 1));
            loadTrack(this.currentIndex);

            return true;
        }

		if (this.playMode == 1) {
            // For size 5 at index 4, (4+1)%5 = 0 wraps to the first track.
            loadTrack((this.currentIndex + 1) % this.playlist.size());

            return true;
        }

		if (hasNext()) {
            loadTrack(this.currentIndex + 1);

            return true;
        }

		return false;
	}

	@Override
	public final boolean hasNext() {
		if ((this.playMode != 0)
                || (this.currentIndex + 1 < this.playlist.size())) {
            return true;
        }

		return false;
	}

	@Override
	public final String getUrl() {
		return url;
	}

	@Override
	public final String getTitleText() {
		return this.titleText;
	}

	@Override
	public final String getLyricUrl() {
		return lyricUrl;
	}

	@Override
	public final String getLyricContent() {
		return this.lyricContent;
	}

	@Override
	public final String getLyricTitle() {
		return null;
	}

	@Override
	public final String getLyricEncoding() {
		// Falls back to UTF-8 lazily and stores it, so later calls return the same value.
		if (this.lyricEncoding == null) {
            this.lyricEncoding = "UTF-8";
        }
		return lyricEncoding;
	}

	/**
	 * True only while the constructor's load is the only one done.
	 */
	public final boolean isFirstTrack() {
		return this.switchCount == 1;
	}

	private void loadTrack(int index) {
        int playlistSize = this.playlist.size();

        // An out-of-range index is logged and ignored, leaving the track, the counters and the
        // cached sources unchanged.
        if ((index >= playlistSize) || (index < 0)) {
            LogUtil.e(CourseUseServiceActivity.getTag(activity),
                    "index = ["
                            + index
                            + "]不在范围之内["
                            + 0
                            + ","
                            + playlistSize
                            + "]");
            return;
        }

        CourseUseServiceActivity.setCurrentTitle(activity, this.playlist.get(index));

        this.titleText = CourseUseServiceActivity.getCurrentTitle(activity).getTitle();

        this.currentIndex = index;
        this.switchCount += 1;
        // These are cleared so that the getters return null until onMusicChanged fills them from
        // the reloaded course.
        this.url = null;
        this.lyricUrl = null;
        this.lyricContent = null;

        CourseUseServiceActivity.reloadCourse(activity);

	}

	@Override
	public final void onMusicChanged() {

        // A local audio file is preferred over the network URL. For the lyric, only the local path
        // is used.
        if (CourseUseServiceActivity.getCourse(activity).getAudioLocalPath() != null) {
            this.url = CourseUseServiceActivity.getCourse(activity).getAudioLocalPath();
        } else {
            this.url = CourseUseServiceActivity.getCourse(activity).getAudioUrl();
        }

        this.lyricUrl = CourseUseServiceActivity.getCourse(activity).getLyricLocalPath();

        this.lyricContent = CourseUseServiceActivity.getCourse(activity).getLyricContent();

	}

	@Override
	public final int getPlayMode() {
		return this.playMode;
	}

	public final void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	public final int nextPlayMode() {
		// Only computes the mode after the current one, without storing it; mode 3 wraps to 0.
		return (this.getPlayMode() + 1) % 4;
	}

	/**
	 * Returns without moving on when the first-load flag is false or when only the initial track
	 * has been loaded, and in that case it sets the flag back to true.
	 */
	public final void playNextOrStop() {
		// Play next on the playlist if auto play is on.
		if ((!CourseUseServiceActivity.isFirstLoad(activity)) || (isFirstTrack())) {
            CourseUseServiceActivity.setFirstLoad(activity, true);
            return;
        }

		// Modes 0, 1 and 2 all call moveToNext. In mode 0 that does nothing at the end of the
		// list, and any other mode value does nothing at all.
		switch (this.playMode) {
            case 2:
            case 1:
            case 0:
                moveToNext();
                break;
        }

	}
}
