/*
 * On a media error it logs the codes, sets the service state to ERROR and releases the player.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

import com.norbera.voa.component.PlayState;
import com.norbera.voa.component.PlayerService;

public final class ServiceErrorListener implements MediaPlayer.OnErrorListener {

	final PlayerService service;

	public ServiceErrorListener(PlayerService service){
		this.service = service;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("PlayerService", "播放媒体时，发生错误！what=" + what + ",extra="
                + extra);
        PlayerService.setPlayerState(service, PlayState.ERROR);
        service.release();
        // Returning false reports the error as unhandled, so MediaPlayer also calls its completion
        // listener.
        return false;
	}

}
