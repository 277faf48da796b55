/*
 * When playback finishes, the player's state becomes PLAYBACKCOMPLETED. Unless the media player is
 * looping, it is then released, its timer is stopped and the state ends as END.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

import com.norbera.voa.component.PlayState;
import com.norbera.voa.component.Player;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

	final Player player;

	public PlayerCompletionListener(Player player) {
		this.player = player;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
        Player.updateState(player, PlayState.PLAYBACKCOMPLETED);
        Log.d("Player", "onCompletion");

        // A looping player starts over by itself, so it is kept and left in PLAYBACKCOMPLETED.
        if (!Player.getMediaPlayer(player).isLooping()) {
            Player.getMediaPlayer(player).release();
            Player.clearMediaPlayer(player);
            if (Player.getTimer(player).isRunging()) {
                Player.getTimer(player).stopTimer();
            }
            Player.updateState(player, PlayState.END);
        }
	}

}
