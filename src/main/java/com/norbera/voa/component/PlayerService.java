/*
 * Wraps one MediaPlayer in a PlayState machine. playOrPause pauses, resumes, or prepares the
 * subclass's getUrl() asynchronously. Every state change goes through setPlayerState, which
 * applies a deferred seek once the source is prepared, runs the 500 ms position timer only while
 * playing, updates the notification and tells the listener. AudioFocusHelper callbacks duck the
 * volume or pause, and resume playback only when the pause was caused by focus loss. release frees
 * the player, the focus and the notification.
 */
package com.norbera.voa.component;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

import java.io.IOException;

import unnamed.ServiceBufferingListener;
import unnamed.ServiceErrorListener;
import unnamed.ServicePreparedListener;

/**
 * Plays one audio source at a time with a MediaPlayer, keeps its PlayState, holds audio focus while
 * playing, reports state and position to a PlayerListener and shows a status-bar notification
 * while playing or paused. Subclasses say which source to play (getUrl).
 */
public abstract class PlayerService extends Service implements MusicFocusable,
		SafetyTimer.OnTimeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {
	private static final String TAG = "PlayerService";
	/** Sent by PhoneStateReceiver when a call comes in. */
	public static final String ACTION_PAUSE = "MediaPlayer.norbera.action.PAUSE";
	private static final int NOTIFICATION_ID = 1;
	/**
	 * When focus is lost but ducking is allowed, both channels drop to a tenth of full volume
	 * instead of pausing.
	 */
	private static final float DUCK_VOLUME = 0.1f;

	public PlayerListener mPlayerListener;
	protected MediaPlayer mMediaPlayer;
	private PlayState mState = PlayState.UNKNOW;
	private int mDuration;
	/**
	 * -1 means no seek is waiting. seekTo stores a position here while the source is PREPARING,
	 * and setPlayerState applies it on PREPARED.
	 */
	private int mPendingSeek = -1;
	private boolean mSingleLoop;
	/** Set once buffering reached 100 %; buffering is no longer reported for this source. */
	private boolean mBufferingDone;
	/** Playback was paused by a loss of audio focus and resumes when focus comes back. */
	private boolean mPausedByFocusLoss;
	private NotificationProvider mNotificationProvider;
	private AudioFocusHelper mAudioFocusHelper;
	/**
	 * Calls onTimer every 500 ms while playing, which turns into position reports.
	 */
	private SafetyTimer mTimer = new SafetyTimer(500L, this);

	public interface PlayerListener {
		void onPrepared(int duration);
		void onBufferingUpdate(int percent);
		void onPositionChanged(int position);
		void onStateChanged();
	}

	public interface NotificationProvider {
		Notification createNotification(Context context);
	}

	protected abstract String getUrl();

	@Override
	public void onCreate() {
		super.onCreate();
		mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A pause request only acts on a playing source. START_NOT_STICKY keeps the system from
		// restarting the service after it is killed.
		if (intent != null && ACTION_PAUSE.equals(intent.getAction()) && mState == PlayState.STARTED) {
			pause();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Frees the player before marking the state END, so no state change reports a notification
		// for a released player.
		release();
		mState = PlayState.END;
		super.onDestroy();
	}

	/**
	 * Example: seekTo(30000) while PREPARING stores 30000; on PREPARED the player seeks there and
	 * the stored value goes back to -1. Leaving STARTED for any other state stops the position
	 * timer.
	 */
	public static void setPlayerState(PlayerService service, PlayState state) {
		service.mState = state;
		if (state == PlayState.PREPARED && service.mPendingSeek != -1) {
			service.mMediaPlayer.seekTo(service.mPendingSeek);
			service.mPendingSeek = -1;
		}
		if (state == PlayState.STARTED) {
			if (!service.mTimer.isRunging()) {
				service.mTimer.startTimer();
			}
		} else if (service.mTimer.isRunging()) {
			service.mTimer.stopTimer();
		}
		service.updateNotification();
		if (service.mPlayerListener != null) {
			service.mPlayerListener.onStateChanged();
		}
	}

	public static void setDurationField(PlayerService service, int duration) {
		service.mDuration = duration;
	}

	public static int getDurationField(PlayerService service) {
		return service.mDuration;
	}

	public static boolean isBufferingDone(PlayerService service) {
		return service.mBufferingDone;
	}

	public static void setBufferingDone(PlayerService service) {
		service.mBufferingDone = true;
	}

	/** Playing pauses, paused resumes, anything else prepares getUrl() and plays it when ready. */
	public void playOrPause() {
		// A user toggle clears the focus-loss flag, so regaining focus later does not override the
		// user's choice.
		mPausedByFocusLoss = false;
		if (mState == PlayState.STARTED) {
			pause();
		} else if (mState == PlayState.PAUSED) {
			start();
		} else {
			prepare(getUrl());
		}
	}

	private void prepare(String url) {
		if (url == null) {
			Log.e(TAG, "prepare, no url to play");
			return;
		}
		try {
			// The player and its listeners are created once and reused for each new source.
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
				mMediaPlayer.setOnPreparedListener(new ServicePreparedListener(this));
				mMediaPlayer.setOnBufferingUpdateListener(new ServiceBufferingListener(this));
				mMediaPlayer.setOnErrorListener(new ServiceErrorListener(this));
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnSeekCompleteListener(this);
			}
			// reset returns a reused player to its idle state, where MediaPlayer accepts
			// setDataSource.
			mMediaPlayer.reset();
			mMediaPlayer.setLooping(mSingleLoop);
			mMediaPlayer.setDataSource(url);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
			setPlayerState(this, PlayState.ERROR);
			return;
		}
		// The duration and buffering flag are cleared for the new source before the asynchronous
		// prepare starts. Its result comes back through the listeners set above.
		mDuration = 0;
		mBufferingDone = false;
		mAudioFocusHelper.tryToGetAudioFocus();
		mMediaPlayer.prepareAsync();
		setPlayerState(this, PlayState.PREPARING);
	}

	private void start() {
		mAudioFocusHelper.tryToGetAudioFocus();
		// Reached only from the PAUSED state, so the player already exists.
		mMediaPlayer.start();
		setPlayerState(this, PlayState.STARTED);
	}

	public void pause() {
		if (PlayerHelper.canPause(mState)) {
			mMediaPlayer.pause();
			setPlayerState(this, PlayState.PAUSED);
		}
	}

	public void stop() {
		if (mMediaPlayer == null) {
			return;
		}
		// MediaPlayer.stop is valid only in some states; in the other states the player is reset
		// instead.
		if (PlayerHelper.canStop(mState)) {
			mMediaPlayer.stop();
		} else {
			mMediaPlayer.reset();
		}
		// Clears the deferred seek and the focus-loss flag so that neither carries over to the
		// next source.
		mPendingSeek = -1;
		mPausedByFocusLoss = false;
		mAudioFocusHelper.giveUpAudioFocus();
		setPlayerState(this, PlayState.STOPED);
	}

	/** A seek asked for while the source is still preparing is applied once it is prepared. */
	public void seekTo(int msec) {
		if (PlayerHelper.canSeekTo(mState)) {
			// Position reports are paused until onSeekComplete, so the old position is not
			// reported during the seek.
			mTimer.setPaused(true);
			mMediaPlayer.seekTo(msec);
		} else if (mState == PlayState.PREPARING) {
			mPendingSeek = msec;
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		mTimer.setPaused(false);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Callbacks from a player other than the current one are ignored.
		if (mp == mMediaPlayer) {
			setPlayerState(this, PlayState.PLAYBACKCOMPLETED);
		}
	}

	/** Frees the MediaPlayer (after an error, or when the service ends); the state is kept. */
	public void release() {
		if (mTimer.isRunging()) {
			mTimer.stopTimer();
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (mAudioFocusHelper != null) {
			mAudioFocusHelper.giveUpAudioFocus();
		}
		// Removes the foreground status together with its notification, and then cancels the
		// paused-state notification as well.
		stopForeground(true);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}

	@Override
	public void onTimer() {
		// Positions are reported only while playing.
		if (mMediaPlayer != null && mState == PlayState.STARTED) {
			onPositionChanged(mMediaPlayer.getCurrentPosition());
		}
	}

	protected void onPositionChanged(int position) {
		if (mPlayerListener != null) {
			mPlayerListener.onPositionChanged(position);
		}
	}

	/** While playing the service runs in the foreground; paused it keeps the notification only. */
	private void updateNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Without a provider, or when the provider returns null, the notification is left as it
		// is.
		if (mState == PlayState.STARTED || mState == PlayState.PAUSED) {
			Notification notification = mNotificationProvider == null ? null
					: mNotificationProvider.createNotification(this);
			if (notification == null) {
				return;
			}
			if (mState == PlayState.STARTED) {
				startForeground(NOTIFICATION_ID, notification);
			} else {
				stopForeground(false);
				manager.notify(NOTIFICATION_ID, notification);
			}
		} else if (mState != PlayState.PREPARING && mState != PlayState.PREPARED) {
			stopForeground(true);
			manager.cancel(NOTIFICATION_ID);
		}
	}

	@Override
	public void onLostAudioFocus() {
		if (mMediaPlayer == null) {
			return;
		}
		// Ducking lowers the volume and keeps playing. A full loss pauses only a playing source
		// and sets the flag so playback resumes on regain.
		if (mAudioFocusHelper.getFocusState() == AudioFocusHelper.NoFocusCanDuck) {
			mMediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
		} else if (mState == PlayState.STARTED) {
			mPausedByFocusLoss = true;
			pause();
		}
	}

	@Override
	public void onGainedAudioFocus() {
		if (mMediaPlayer == null) {
			return;
		}
		mMediaPlayer.setVolume(1.0f, 1.0f);
		// Resumes only if the pause came from a focus loss and the source is still paused. Full
		// volume is restored in every case.
		if (mPausedByFocusLoss && mState == PlayState.PAUSED) {
			start();
		}
		mPausedByFocusLoss = false;
	}

	public PlayState getState() {
		return mState;
	}

	public int getDuration() {
		return mDuration;
	}

	public boolean isPausing() {
		return mState == PlayState.PAUSED;
	}

	public void setSingleLoop(boolean singleLoop) {
		mSingleLoop = singleLoop;
		// Applied at once only in states PlayerHelper allows. Otherwise the next prepare applies
		// it through setLooping.
		if (mMediaPlayer != null && PlayerHelper.canSetLooping(mState)) {
			mMediaPlayer.setLooping(singleLoop);
		}
	}

	public void setNotificationProvider(NotificationProvider provider) {
		mNotificationProvider = provider;
	}
}
