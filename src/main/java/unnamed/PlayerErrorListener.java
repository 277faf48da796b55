/*
 * On a media error it logs the codes, resets the media player, stops the player's running timer
 * and marks the player as IDLE.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

import com.norbera.voa.component.PlayState;
import com.norbera.voa.component.Player;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {

	final Player player;

	public PlayerErrorListener(Player player) {
		this.player = player;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("Player", "播放媒体时，发生错误！what=" + what +",extra" + extra);
        mp.reset();
        if (Player.getTimer(player).isRunging()) {
            Player.getTimer(player).stopTimer();
        }
        Player.updateState(player, PlayState.IDLE);
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener.
        return false;
	}

}
