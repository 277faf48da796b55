/*
 * Forwards MediaPlayer buffering progress, a percentage, to the Player's listener, and does
 * nothing while no listener is set.
 */
package unnamed;

import android.media.MediaPlayer;

import com.norbera.voa.component.Player;

public final class PlayerBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final Player player;

	public PlayerBufferingListener(Player player) {
		this.player = player;
	}

	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (Player.getPlayerListener(player) != null) {
			Player.getPlayerListener(player).onBufferingUpdate(percent);
		}
	}
}
