/*
 * Passes buffering percentages to the service's player listener until 100 is reached, then marks
 * buffering as done.
 */
package unnamed;

import android.media.MediaPlayer;

import com.norbera.voa.component.PlayerService;

public final class ServiceBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

	final PlayerService service;

	public ServiceBufferingListener(PlayerService service) {
		this.service = service;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Once buffering is done, later updates are ignored. An update of 100 is still forwarded
        // before the flag is set.
        if ((service.mPlayerListener != null)
                && !PlayerService.isBufferingDone(service)) {
            service.mPlayerListener.onBufferingUpdate(percent);
            if (percent == 100) {
                PlayerService.setBufferingDone(service);
            }
        }
	}

}
