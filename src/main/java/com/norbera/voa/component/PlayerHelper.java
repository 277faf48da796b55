/*
 * Maps each PlayState to whether one MediaPlayer operation is allowed in it. Each method switches
 * on the state and returns false by default, so any state that is not listed, such as PREPARING,
 * END or UNKNOW, is rejected. Player consults canSeekTo, canStart, canPause and canStop before
 * acting, and falls back to storing a seek or ignoring the request.
 */
package com.norbera.voa.component;

public class PlayerHelper {
	
	/**
	 * Only INITIALIZED and STOPED pass. For example, PREPARED returns false, so a player is never
	 * prepared twice.
	 */
	public static boolean canPrepare(PlayState state){
		boolean ret = false;
		switch(state){
			case INITIALIZED : ret = true;break;
			case STOPED : ret = true;break;
			default:break;
		}
		return ret;
	}
	
	/**
	 * Uses exactly the same rule as canPrepare.
	 */
	public static boolean canPrepareAsync(PlayState state){
		return canPrepare(state);
	}
	
	/**
	 * PAUSED is accepted, so pausing again while paused passes the check.
	 */
	public static boolean canPause(PlayState state){
		boolean ret = false;
		switch(state){
			case PAUSED : ret = true;break;
			case STARTED : ret = true;break;
			default:break;
		}
		return ret;
	}
	
	/**
	 * STOPED, IDLE and PREPARING fail, and for those Player.seekTo keeps the position as pending
	 * instead.
	 */
	public static boolean canSeekTo(PlayState state){
		boolean ret = false;
		switch(state){
			case PREPARED : ret = true;break;
			case STARTED : ret = true;break;
			case PAUSED : ret = true;break;
			case PLAYBACKCOMPLETED : ret = true;break;
			default:break;
		}
		return ret;
	}
	
	/**
	 * PLAYBACKCOMPLETED is accepted, which allows a replay. STOPED is rejected, so a stopped
	 * player must be prepared again first.
	 */
	public static boolean canStart(PlayState state){
		boolean ret = false;
		switch(state){
			case PREPARED : ret = true;break;
			case PAUSED : ret = true;break;
			case STARTED : ret = true;break;
			case PLAYBACKCOMPLETED : ret = true;break;
			default:break;
		}
		return ret;
	}
	
	/**
	 * Repeating a stop is allowed, while IDLE and INITIALIZED are rejected.
	 */
	public static boolean canStop(PlayState state){
		boolean ret = false;
		switch(state){
			case PREPARED : ret = true;break;
			case PAUSED : ret = true;break;
			case STOPED : ret = true;break;
			case STARTED : ret = true;break;
			case PLAYBACKCOMPLETED : ret = true;break;
			default:break;
		}
		return ret;
	}
	
	/**
	 * Only IDLE passes, so a player that has been used must be reset first, as Player.play(int)
	 * does.
	 */
	public static boolean canSetDataSource(PlayState state){
		boolean ret = false;
		switch(state){
			case IDLE : ret = true;break;
			default:break;
		}
		return ret;
	}
	
	/**
	 * canSetLooping, canSetVolume and canSetAudioStreamType all accept the same seven states,
	 * which excludes ERROR.
	 */
	public static boolean canSetLooping(PlayState state){
		boolean ret = false;
		switch(state){
			case IDLE : ret = true;break;
			case INITIALIZED : ret = true;break;
			case PREPARED : ret = true;break;
			case STOPED : ret = true;break;
			case PAUSED : ret = true;break;
			case STARTED : ret = true;break;
			case PLAYBACKCOMPLETED : ret = true;break;
			default:break;
		}
		return ret;
	}
	
	public static boolean canSetVolume(PlayState state){
		boolean ret = false;
		switch(state){
			case IDLE : ret = true;break;
			case INITIALIZED : ret = true;break;
			case PREPARED : ret = true;break;
			case STOPED : ret = true;break;
			case PAUSED : ret = true;break;
			case STARTED : ret = true;break;
			case PLAYBACKCOMPLETED : ret = true;break;
			default:break;
		}
		return ret;
	}
	
	public static boolean canSetAudioStreamType(PlayState state){
		boolean ret = false;
		switch(state){
			case IDLE : ret = true;break;
			case INITIALIZED : ret = true;break;
			case PREPARED : ret = true;break;
			case STOPED : ret = true;break;
			case PAUSED : ret = true;break;
			case STARTED : ret = true;break;
			case PLAYBACKCOMPLETED : ret = true;break;
			default:break;
		}
		return ret;
	}
	
	/**
	 * Unlike canGetDuration, this also accepts IDLE and INITIALIZED.
	 */
	public static boolean canGetCurrentPosition(PlayState state){
		boolean ret = false;
		switch(state){
			case IDLE : ret = true;break;
			case INITIALIZED : ret = true;break;
			case PREPARED : ret = true;break;
			case STOPED : ret = true;break;
			case PAUSED : ret = true;break;
			case STARTED : ret = true;break;
			case PLAYBACKCOMPLETED : ret = true;break;
			default:break;
		}
		return ret;
	}
	
	/**
	 * Needs a source that has been prepared at least once, so IDLE and INITIALIZED return false.
	 */
	public static boolean canGetDuration(PlayState state){
		boolean ret = false;
		switch(state){
			case PREPARED : ret = true;break;
			case STOPED : ret = true;break;
			case PAUSED : ret = true;break;
			case STARTED : ret = true;break;
			case PLAYBACKCOMPLETED : ret = true;break;
			default:break;
		}
		return ret;
	}
	
	/**
	 * This is the widest set, because it adds ERROR, the state from which only a reset recovers.
	 */
	public static boolean canReset(PlayState state){
		boolean ret = false;
		switch(state){
			case IDLE : ret = true;break;
			case INITIALIZED : ret = true;break;
			case PREPARED : ret = true;break;
			case STOPED : ret = true;break;
			case PAUSED : ret = true;break;
			case STARTED : ret = true;break;
			case PLAYBACKCOMPLETED : ret = true;break;
			case ERROR : ret = true;break;
			default:break;
		}
		return ret;
	}
}
