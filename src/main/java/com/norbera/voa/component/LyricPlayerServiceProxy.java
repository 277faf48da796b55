/*
 * Gives a screen a handle on LyricPlayerService that it can use before the service is bound.
 * startAndBindService starts and binds the service, and setPlayerService receives the instance: it
 * hands over the stored notification provider, info provider and listener, then runs a pending
 * loadLyric and then a pending playOrPause, in that order, so the lyric is loaded before playback
 * begins. Calls made with no service either do nothing, return neutral values or are stored as
 * pending. stopService unbinds, forgets the instance and stops the service.
 */
package com.norbera.voa.component;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.norbera.voa.component.LyricPlayerService.LyricInfoProvider;
import com.norbera.voa.component.LyricPlayerService.LyricPlayerListener;

import unnamed.LyricServiceConnection;

/**
 * The screen's handle on LyricPlayerService. It starts and binds the service and forwards calls to
 * it. Until the service is connected the getters give neutral values, and the provider, listener,
 * notification provider and a requested loadLyric / playOrPause are kept and handed on at connect.
 */
public class LyricPlayerServiceProxy {
	/**
	 * Used to start, bind, unbind and stop the service.
	 */
	private Context mContext;
	private LyricPlayerService mPlayerService;
	public LyricInfoProvider lyricInfoProvider;
	private LyricPlayerListener mLyricPlayerListener;
	private ServiceConnectionListener mConnectionListener;
	private PlayerService.NotificationProvider mNotificationProvider;
	private ServiceConnection mConnection;
	private boolean mSingleLoop;
	private boolean mPendingLoadLyric;
	private boolean mPendingPlay;

	public interface ServiceConnectionListener {
		void onServiceConnected();
		void onServiceDisconnected();
	}

	public LyricPlayerServiceProxy(Context context) {
		mContext = context;
	}

	/**
	 * A null service only clears the reference and returns. A live one receives every stored
	 * setting first, and the pending actions run after that.
	 */
	public static void setPlayerService(LyricPlayerServiceProxy proxy, LyricPlayerService service) {
		proxy.mPlayerService = service;
		if (service == null) {
			return;
		}
		service.setNotificationProvider(proxy.mNotificationProvider);
		// The listener is passed on only together with a provider, matching setLyricInfoProvider,
		// which always sets both on the service.
		if (proxy.lyricInfoProvider != null) {
			service.setLyricInfoProvider(proxy.lyricInfoProvider);
			service.setLyricPlayerListener(proxy.mLyricPlayerListener);
		}
		if (proxy.mPendingLoadLyric) {
			proxy.mPendingLoadLyric = false;
			service.loadLyric();
		}
		if (proxy.mPendingPlay) {
			proxy.mPendingPlay = false;
			service.playOrPause();
		}
	}

	public static LyricPlayerService getPlayerService(LyricPlayerServiceProxy proxy) {
		return proxy.mPlayerService;
	}

	public static LyricPlayerListener getLyricPlayerListener(LyricPlayerServiceProxy proxy) {
		return proxy.mLyricPlayerListener;
	}

	public static ServiceConnectionListener getServiceConnectionListener(LyricPlayerServiceProxy proxy) {
		return proxy.mConnectionListener;
	}

	public static boolean isSingleLoop(LyricPlayerServiceProxy proxy) {
		return proxy.mSingleLoop;
	}

	public void setConnectionListener(ServiceConnectionListener listener) {
		mConnectionListener = listener;
	}

	public void setLyricPlayerListener(LyricPlayerListener listener) {
		mLyricPlayerListener = listener;
		if (mPlayerService != null) {
			mPlayerService.setLyricPlayerListener(listener);
		}
	}

	public void setLyricInfoProvider(LyricInfoProvider provider) {
		lyricInfoProvider = provider;
		if (mPlayerService != null) {
			mPlayerService.setLyricInfoProvider(provider);
			mPlayerService.setLyricPlayerListener(mLyricPlayerListener);
		}
	}

	public void setNotificationProvider(PlayerService.NotificationProvider provider) {
		mNotificationProvider = provider;
		if (mPlayerService != null) {
			mPlayerService.setNotificationProvider(provider);
		}
	}

	/**
	 * Started as well as bound, so the service keeps playing after the screen unbinds, until
	 * stopService stops it.
	 */
	public void startAndBindService() {
		Intent intent = new Intent(mContext, LyricPlayerService.class);
		mContext.startService(intent);
		mConnection = new LyricServiceConnection(this);
		mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unbinds before stopping. Once the instance is cleared, later calls become no-ops, or pending
	 * actions for the next connection.
	 */
	public void stopService() {
		if (mConnection != null) {
			mContext.unbindService(mConnection);
			mConnection = null;
		}
		mPlayerService = null;
		mContext.stopService(new Intent(mContext, LyricPlayerService.class));
	}

	public void playOrPause() {
		if (mPlayerService != null) {
			mPlayerService.playOrPause();
		} else {
			// Toggled rather than set, so two calls before the connection cancel out, just as play
			// followed by pause would.
			mPendingPlay = !mPendingPlay;
		}
	}

	public void loadLyric() {
		if (mPlayerService != null) {
			mPlayerService.loadLyric();
		} else {
			// Set rather than toggled: loading the lyric twice has the same effect as loading it
			// once.
			mPendingLoadLyric = true;
		}
	}

	public void playNext() {
		if (mPlayerService != null) {
			mPlayerService.playNext();
		}
	}

	public void playPrev() {
		if (mPlayerService != null) {
			mPlayerService.playPrev();
		}
	}

	public void seek(int msec) {
		if (mPlayerService != null) {
			mPlayerService.seekTo(msec);
		}
	}

	public void seekToLyric(int index) {
		if (mPlayerService != null) {
			mPlayerService.seekToLyric(index);
		}
	}

	/**
	 * UNKNOW and 0 are the neutral values returned before the service connects.
	 */
	public PlayState getState() {
		return mPlayerService == null ? PlayState.UNKNOW : mPlayerService.getState();
	}

	public int getDuration() {
		return mPlayerService == null ? 0 : mPlayerService.getDuration();
	}

	public int getLyricCount() {
		return mPlayerService == null ? 0 : mPlayerService.getLyricCount();
	}

	public String getLyric(int index) {
		return mPlayerService.getLyric(index);
	}

	public boolean isPausing() {
		return mPlayerService != null && mPlayerService.isPausing();
	}

	public String getTitle() {
		return lyricInfoProvider == null ? null : lyricInfoProvider.getTitleText();
	}
}
