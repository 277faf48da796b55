/*
 * Turns system audio-focus changes into a focus state stored on the shared AudioFocusHelper and a
 * matching lost or gained callback on its musicFocusable. Nothing happens while musicFocusable is
 * null, and focus codes other than the four handled here are ignored.
 */
package unnamed;

import android.media.AudioManager;

import com.norbera.voa.component.AudioFocusHelper;

public final class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
	final AudioFocusHelper helper;

	public AudioFocusChangeListener(AudioFocusHelper helper) {
		this.helper = helper;
	}

	public final void onAudioFocusChange(int focusChange) {
		if (helper.musicFocusable != null) {
			switch (focusChange) {
			// Only a transient loss that allows ducking records NoFocusCanDuck.
			case AudioManager.AUDIOFOCUS_LOSS:
				// A permanent loss is recorded as NoFocusNoDuck, the same state as a transient
				// loss without ducking, and both still call onLostAudioFocus.
				AudioFocusHelper.setFocusState(helper, AudioFocusHelper.NoFocusNoDuck);
				helper.musicFocusable.onLostAudioFocus();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				AudioFocusHelper.setFocusState(helper, AudioFocusHelper.NoFocusCanDuck);
				helper.musicFocusable.onLostAudioFocus();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				AudioFocusHelper.setFocusState(helper, AudioFocusHelper.NoFocusNoDuck);
				helper.musicFocusable.onLostAudioFocus();
				break;
			// Only a gain restores Focused; the state is set before the callback runs, so a
			// callback that reads the helper already sees Focused.
			case AudioManager.AUDIOFOCUS_GAIN:
				AudioFocusHelper.setFocusState(helper, AudioFocusHelper.Focused);
				helper.musicFocusable.onGainedAudioFocus();
				break;

			}

		}
	}

}
