package com.norbera.voa.component;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The player service bound by the lesson screen: plays what its LyricInfoProvider names, keeps the
 * lyric of that track and tells its listener which lyric line belongs to the playing position. At
 * a track's end it goes on as the provider's play mode says (1 repeats the track).
 */
public class LyricPlayerService extends PlayerService {
	private static final String TAG = "LyricPlayerService";
	private static final int PLAY_MODE_SINGLE = 1;

	private final IBinder mBinder = new LocalBinder();
	private LyricInfoProvider mLyricInfoProvider;
	private LyricPlayerListener mLyricPlayerListener;
	private LyricAdapter mLyricAdapter = new LyricAdapter();
	private int mCurrentLyric = -1;

	public class LocalBinder extends Binder {
		public LyricPlayerService getService() {
			return LyricPlayerService.this;
		}
	}

	public interface LyricPlayerListener extends PlayerService.PlayerListener {
		void onLyricLoaded();
		void onLyricChanged(int lyricNo);
	}

	public interface LyricInfoProvider {
		boolean moveToPrev();
		boolean hasPrev();
		boolean moveToNext();
		boolean hasNext();
		String getUrl();
		String getTitleText();
		String getLyricUrl();
		String getLyricContent();
		String getLyricTitle();
		String getLyricEncoding();
		void onMusicChanged();
		int getPlayMode();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void setLyricInfoProvider(LyricInfoProvider provider) {
		mLyricInfoProvider = provider;
	}

	public void setLyricPlayerListener(LyricPlayerListener listener) {
		mLyricPlayerListener = listener;
		mPlayerListener = listener;
	}

	@Override
	protected String getUrl() {
		return mLyricInfoProvider == null ? null : mLyricInfoProvider.getUrl();
	}

	/** The lyric text comes from the provider, else from its lyric file; no lyric gives 0 lines. */
	public void loadLyric() {
		String content = null;
		if (mLyricInfoProvider != null) {
			content = mLyricInfoProvider.getLyricContent();
			String lyricUrl = mLyricInfoProvider.getLyricUrl();
			if (content == null && lyricUrl != null && new File(lyricUrl).exists()) {
				content = readFile(lyricUrl, mLyricInfoProvider.getLyricEncoding());
			}
		}
		mLyricAdapter.loadLyric(content);
		mCurrentLyric = -1;
		if (mLyricPlayerListener != null) {
			mLyricPlayerListener.onLyricLoaded();
		}
	}

	private String readFile(String path, String encoding) {
		StringBuilder builder = new StringBuilder();
		char[] buf = new char[1024];
		try {
			InputStream in = new FileInputStream(path);
			try {
				Reader reader = new InputStreamReader(in, encoding);
				int len;
				while ((len = reader.read(buf)) != -1) {
					builder.append(buf, 0, len);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
			return null;
		}
		return builder.toString();
	}

	public int getLyricCount() {
		return mLyricAdapter.getCount();
	}

	public String getLyric(int index) {
		return mLyricAdapter.getText(index);
	}

	public void seekToLyric(int index) {
		if (mLyricAdapter.getTime(index) >= 0) {
			seekTo((int) mLyricAdapter.getTime(index));
		}
	}

	/** The provider moves and the screen loads the new track; the old one must not play on. */
	public void playNext() {
		if (mLyricInfoProvider != null && mLyricInfoProvider.moveToNext()) {
			stop();
		}
	}

	public void playPrev() {
		if (mLyricInfoProvider != null && mLyricInfoProvider.moveToPrev()) {
			stop();
		}
	}

	@Override
	protected void onPositionChanged(int position) {
		super.onPositionChanged(position);
		int index = mLyricAdapter.indexOf(position);
		if (index >= 0 && index != mCurrentLyric) {
			mCurrentLyric = index;
			if (mLyricPlayerListener != null) {
				mLyricPlayerListener.onLyricChanged(index);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		super.onCompletion(mp);
		if (mp != mMediaPlayer || mLyricInfoProvider == null) {
			return;
		}
		if (mLyricInfoProvider.getPlayMode() == PLAY_MODE_SINGLE) {
			playOrPause();
		} else if (mLyricInfoProvider.hasNext()) {
			mLyricInfoProvider.moveToNext();
		}
	}
}
