package com.norbera.voa.component;

//declare an enum to maintain the MediaPlayer's state
public enum PlayState {
	//IDLE: MediaPlayer has just mediaplayer.Create() or has call the mediaplayer.reset();
	//INITIALIZED: MediaPlayer is called the mediaplayer.setDataSource()
	//PREPARING(INITIALIZED): MediaPlayer has call the prepareAsync()
	//STARTED: mediaplayer.start() has been called and the mediaplayer is playing
	//PAUSED: mediaplayer.pause() has been called but the mediaplayer is pause
	//STOPED: mediaplayer.stop() has been called and mediaplayer is stop;
	//PLAYBACKCOMPLETED: playback has been completed;
	//END: when the MediaPlayer call the release
    IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPED, PLAYBACKCOMPLETED, END, ERROR, UNKNOW;
}
