/*
 * On each SafetyTimer tick, reads the current playback position from the Player's MediaPlayer and
 * reports it to the Player's listener; the tick does nothing while the media player is null.
 */
package unnamed;

import com.norbera.voa.component.Player;
import com.norbera.voa.component.SafetyTimer.OnTimeListener;

public final class PlayerTimerListener implements OnTimeListener {
	final Player player;

	public PlayerTimerListener(Player player) {
		this.player = player;
	}

	public final void onTimer() {
		if (Player.getMediaPlayer(player) != null) {
			// The position is read even when no listener is set, and is then discarded.
			int pos = Player.getMediaPlayer(player).getCurrentPosition();
			if (Player.getPlayerListener(player) != null) {
				Player.getPlayerListener(player).onPositionChanged(pos);
			}
		}
	}
}
