/*
 * Plays courses from a PlayList through one Android MediaPlayer, keeping its own PlayState and
 * reporting every change, through updateState, to an optional PlayerListener. play(int) looks up a
 * course, builds a new MediaPlayer or resets the existing one, sets the data source and calls
 * prepareAsync. The callback objects receive this Player and use the static accessors to reach its
 * internals. seekTo, start, stop and finish share a SafetyTimer built with an interval of 1000,
 * which start starts and stop or finish stop. finish releases the MediaPlayer, so the next
 * play(int) builds a fresh one.
 */
package com.norbera.voa.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

import com.norbera.voa.model.Course;

import java.io.IOException;

import unnamed.PlayerBufferingListener;
import unnamed.PlayerCompletionListener;
import unnamed.PlayerErrorListener;
import unnamed.PlayerPreparedListener;
import unnamed.PlayerSeekCompleteListener;
import unnamed.PlayerTimerListener;

public class Player{
	public static final String LOG_TAG = "Player";
	private int duration;
	private MediaPlayer mediaPlayer;
	private Context mContext;
	private PlayList playList;
	private PlayerListener playerListener;
	private boolean singleLooping;
	/**
	 * A value of -1 means no seek is waiting. seekTo stores a position here while the state
	 * forbids seeking, and clearPendingSeekPosition sets it back to -1.
	 */
	private int pendingSeekPosition = -1;
	/**
	 * Changes made in this class go through updateState, so the listener sees each one.
	 */
	PlayState state = PlayState.UNKNOW;
	private SafetyTimer timer = new SafetyTimer(1000l, new PlayerTimerListener(this));
	
	public interface PlayerListener {
		void onStateChanged(PlayState state);
		void onPositionChanged(int position);
		void onBufferingUpdate(int persent);
	}
	
	public Player(Context context,PlayList playList){
		mContext = context;
		this.playList = playList;
	}
	
	// Static helpers below give the listener classes access to the player's internals.
	public static MediaPlayer getMediaPlayer(Player player){
		return player.mediaPlayer;
	}
	
	public static void clearMediaPlayer(Player player){
		player.mediaPlayer = null;
	}
	
	public static void setDuration(Player player, int duration){
		player.duration = duration;
	}
	
	public static int getPendingSeekPosition(Player player){
		return player.pendingSeekPosition;
	}
	
	public static void clearPendingSeekPosition(Player player){
		player.pendingSeekPosition = -1;
	}
	
	public static PlayerListener getPlayerListener(Player player){
		return player.playerListener;
	}
	
	public static SafetyTimer getTimer(Player player){
		return player.timer;
	}
	
	/**
	 * For example, seekTo(5000) while PREPARING stores 5000 rather than seeking. The timer is
	 * paused on both paths.
	 */
	public void seekTo(int msec){
		if(PlayerHelper.canSeekTo(state)){
			mediaPlayer.seekTo(msec);
		}else{
			pendingSeekPosition = msec;
		}
		timer.setPaused(true);
	}
	
	public void setSingleLooping(boolean singleLooping){
		this.singleLooping = singleLooping;
	}
	
	public void setPlayListLooping(boolean looping){
		playList.setLooping(looping);
	}
	
	public PlayState getState(){
		return state;
	}
	
	/**
	 * prepareAsync returns at once. PREPARING is set only when the call did not throw; on
	 * IllegalStateException the state stays as it was.
	 */
	private void prepare(){
		try {
			mediaPlayer.prepareAsync();
		} catch (IllegalStateException e) {
			Log.e(LOG_TAG, e.getMessage(),e);
			return;
		}
		updateState(PlayState.PREPARING);
	}
	
	/**
	 * Toggles playback. A finished course, or no player at all, falls through to play(0). For
	 * example, after PLAYBACKCOMPLETED none of the three checks match, so play() restarts from the
	 * first course.
	 */
	public void play(){
		if(isPlaying())
			pause();
		else if(isPaused())
			start();
		else if(isStoped())
			prepare();
		else
			play(0);
	}
	
	public boolean isPlaying(){
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}
	
	public boolean isPaused(){
		// isPaused, isStoped and isCompleted read the tracked state, while isPlaying asks the
		// MediaPlayer directly.
		return mediaPlayer!=null && state == PlayState.PAUSED;
	}
	
	public boolean isStoped(){
		return mediaPlayer!=null && state == PlayState.STOPED;
	}
	
	public boolean isCompleted(){
		return mediaPlayer!=null && state == PlayState.PLAYBACKCOMPLETED;
	}
	
	public void play(int offset){
		Course course = playList.getCourseByIndex(offset);
		// An empty play list or an index out of range gives no course, and nothing is played.
		if(course == null)
			return;
		// The local path wins whenever it is non-null; otherwise the remote URL is used.
		String audioUrl = course.getAudioLocalPath()!=null?course.getAudioLocalPath():course.getAudioUrl();
		try {
			// Looping, wake mode and listeners are set only when a new player is built, so
			// setSingleLooping has no effect on an existing player, which is reset to take the new
			// source.
			if(mediaPlayer == null){
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setLooping(singleLooping);
				mediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
				mediaPlayer.setOnBufferingUpdateListener(new PlayerBufferingListener(this));
				mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
				mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
				mediaPlayer.setOnSeekCompleteListener(new PlayerSeekCompleteListener(this));
				mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
			}else{
				mediaPlayer.reset();
				// reset returns the MediaPlayer to its idle state, which setDataSource requires.
				updateState(PlayState.IDLE);
			}
			mediaPlayer.setDataSource(audioUrl);
			// The duration reads 0 for a new source until setDuration gives it a value.
			duration = 0;
		} catch (IllegalArgumentException e) {
			Log.e(LOG_TAG, e.getMessage(),e);
			return;
		} catch (IllegalStateException e) {
			Log.e(LOG_TAG, e.getMessage(),e);
			return;
		} catch (IOException e) {
			Log.e(LOG_TAG, e.getMessage(),e);
			return;
		}
		// This is reached only when setDataSource succeeded; any of the three caught exceptions
		// returns before preparing.
		prepare();
	}
	
	/**
	 * Asks for a target state. The request is dropped silently when PlayerHelper rejects the move
	 * from the current state.
	 */
	public void play(PlayState playState){
		switch(playState){
			case STARTED:
				if(PlayerHelper.canStart(state))
					start();
				break;
			case PAUSED:
				if(PlayerHelper.canPause(state))
					pause();
				break;
			case STOPED:
				if(PlayerHelper.canStop(state)){
					try {
						mediaPlayer.seekTo(0);
						mediaPlayer.stop();
					} catch (IllegalStateException e) {
						Log.e(LOG_TAG, e.getMessage(),e);
						return;
					}finally{
						if(timer.isRunging())
							timer.stopTimer();
					}
					updateState(PlayState.STOPED);
				}
				break;
			// Any other target is logged, and nothing changes.
			default: Log.e(LOG_TAG, "没有该播放状态"+playState); 
		}
	}
	
	/**
	 * Does nothing when no player exists. A second call therefore sends no second END.
	 */
	public void finish() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			if (timer.isRunging())
				timer.stopTimer();
			updateState(PlayState.END);
		}
	}
	
	/**
	 * Static wrapper for code that holds only a Player reference.
	 */
	public static void start(Player player) {
		player.start();
	}
	
	/**
	 * The timer is started only if it is not already running, and only after mediaPlayer.start
	 * succeeded. STARTED is set only when nothing threw.
	 */
	private void start() {
		try {
			mediaPlayer.start();
			if (!timer.isRunging())
				timer.startTimer();
		} catch (IllegalStateException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			return;
		}
		updateState(PlayState.STARTED);
	}
	
	private void pause() {
		try {
			mediaPlayer.pause();
		} catch (IllegalStateException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			return;
		}
		updateState(PlayState.PAUSED);
	}
	
	public static void updateState(Player player, PlayState newState) {
		player.updateState(newState);
	}
	
	/**
	 * The listener is called synchronously on the calling thread for every call, even when the new
	 * state equals the old one.
	 */
	private void updateState(PlayState newState) {
		state = newState;
		if(playerListener!=null)
			playerListener.onStateChanged(state);
	}
	
	public void setPlayerListener(PlayerListener playerListener) {
		this.playerListener = playerListener;
	}


	public int getDuration() {
		return duration;
	}
}
