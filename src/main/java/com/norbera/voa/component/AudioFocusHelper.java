package com.norbera.voa.component;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import unnamed.AudioFocusChangeListener;

/**
 * Tracks audio focus for a MusicFocusable; below FROYO there is no focus API, so the state starts
 * as Focused and is never changed by the request or give-up methods.
 */
public class AudioFocusHelper {
	public static final int NoFocusNoDuck = 0;
	public static final int NoFocusCanDuck = 1;
	public static final int Focused = 2;
	AudioManager audioManager;
	private AudioManager.OnAudioFocusChangeListener focusListener = null;
	public MusicFocusable musicFocusable = null;
	private int focusState = AudioFocusHelper.NoFocusNoDuck;

	public AudioFocusHelper(Context context, MusicFocusable focusable) {
		// Only on FROYO and later are audioManager and focusListener set; below it they stay null,
		// so requestFocus and abandonFocus must not be called directly there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			focusListener = new AudioFocusChangeListener(this);
			musicFocusable = focusable;
		} else {
			focusState = AudioFocusHelper.Focused;
		}
	}

	/**
	 * Static setter that lets the focus listener update state it cannot otherwise reach.
	 */
	public static void setFocusState(AudioFocusHelper helper, int state) {
		helper.focusState = state;
	}

	/**
	 * Request full audio focus. Call this when you're about to start playing
	 * music.
	 * 
	 * @return true on success, false on failure
	 */
	public boolean requestFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager
				.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Abandon audio focus. Call this when you're done playing music.
	 * 
	 * @return true on success, false on failure
	 */
	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager
				.abandonAudioFocus(focusListener);
	}
	/**
	 * Call this when you give up audio focus.
	 */
	public void giveUpAudioFocus() {
		// State drops to NoFocusNoDuck only when abandoning is granted; a refused abandon keeps
		// Focused.
		if (focusState == AudioFocusHelper.Focused && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO &&
                abandonFocus()) {
            focusState = AudioFocusHelper.NoFocusNoDuck;
        }

	}
	/**
	 * Call this when you need audio focus.
	 */
	public void tryToGetAudioFocus() {
		// Skipped when already Focused, so repeated calls do not send duplicate requests.
		if (focusState != AudioFocusHelper.Focused && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO &&
                requestFocus()) {
            focusState = AudioFocusHelper.Focused;
        }
	}

	final int getFocusState() {
		return focusState;
	}
}
