/*
 * Once the media is prepared, it records the duration, marks the player as PREPARED, applies any
 * pending seek and starts playback.
 */
package unnamed;

import android.media.MediaPlayer;

import com.norbera.voa.component.PlayState;
import com.norbera.voa.component.Player;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

	final Player player;

	public PlayerPreparedListener(Player player) {
		this.player = player;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
        Player.setDuration(player, mp.getDuration());
        Player.updateState(player, PlayState.PREPARED);
        // -1 means no seek is pending. The pending seek is applied before start so that playback
        // begins at that position, and it is cleared so that it is not reused.
        if (Player.getPendingSeekPosition(player) != -1){
            mp.seekTo(Player.getPendingSeekPosition(player));
            Player.clearPendingSeekPosition(player);
        }
        Player.start(player);
	}

}
