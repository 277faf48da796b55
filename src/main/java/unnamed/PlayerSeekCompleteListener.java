/*
 * When a seek completes, the player's timer is unpaused so that position tracking resumes.
 */
package unnamed;

import android.media.MediaPlayer;

import com.norbera.voa.component.Player;

public final class PlayerSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

	final Player player;

	public PlayerSeekCompleteListener(Player player) {
		this.player = player;
	}

	@Override
	public final void onSeekComplete(MediaPlayer mp) {
        Player.getTimer(player).setPaused(false);
	}

}
