package unnamed;

import android.media.AudioManager;

import com.norbera.voa.component.AudioFocusHelper;

/**
 * Tracks audio focus state and tells the player when focus is lost or gained.
 */
public final class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
	final AudioFocusHelper helper;

	public AudioFocusChangeListener(AudioFocusHelper audiofocushelper) {
		helper = audiofocushelper;
	}

	public final void onAudioFocusChange(int focusChange) {
		if (helper.musicFocusable != null) {
			switch (focusChange) {
			// -1, -2 and -3 are loss, transient loss and transient loss allowing ducking; only
			// ducking records state 1.
			case -1:
				AudioFocusHelper.setFocusState(helper, 0);
				helper.musicFocusable.onLostAudioFocus();
				break;
			case -3:
				AudioFocusHelper.setFocusState(helper, 1);
				helper.musicFocusable.onLostAudioFocus();
				break;
			case -2:
				AudioFocusHelper.setFocusState(helper, 0);
				helper.musicFocusable.onLostAudioFocus();
				break;
			case 1:
				AudioFocusHelper.setFocusState(helper, 2);
				helper.musicFocusable.onGainedAudioFocus();
				break;

			}

		}
	}

}
