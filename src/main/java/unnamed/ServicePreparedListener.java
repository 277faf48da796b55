/*
 * Once the media is prepared, it stores the duration, tells the service's listener, starts
 * playback and moves the service from PREPARED to STARTED.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

import com.norbera.voa.component.PlayState;
import com.norbera.voa.component.PlayerService;

public final class ServicePreparedListener implements MediaPlayer.OnPreparedListener {

	final PlayerService service;

	public ServicePreparedListener(PlayerService service) {
		this.service = service;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {

        PlayerService.setPlayerState(service, PlayState.PREPARED);
        PlayerService.setDurationField(service, mp.getDuration());
        // The listener gets the stored duration before playback starts, and nothing is sent when
        // no listener is set.
        if (service.mPlayerListener != null) {
            service.mPlayerListener.onPrepared(PlayerService
                    .getDurationField(service));
        }
        Log.d("PlayerService", "准备就绪，将播放！mDuration="
                + PlayerService.getDurationField(service));
        mp.start();
        // The state is set to STARTED only after start() returns.
        PlayerService.setPlayerState(service, PlayState.STARTED);

	}

}
