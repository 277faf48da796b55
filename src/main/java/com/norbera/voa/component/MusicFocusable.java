package com.norbera.voa.component;

/**
 * Receives audio focus changes from AudioFocusHelper's listener.
 */
public interface MusicFocusable {
	/**
	 * Signals that audio focus was gained.
	 */
	void onGainedAudioFocus();

	/**
	 * Signals that audio focus was lost.
	 */
	void onLostAudioFocus();
}
