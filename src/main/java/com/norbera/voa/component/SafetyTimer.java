package com.norbera.voa.component;

import android.os.Handler;

import java.util.Timer;

import unnamed.SafetyTimerHandler;
import unnamed.SafetyTimerTask;

/**
 * Periodic timer whose ticks are delivered on the thread that built it (through a Handler), so the
 * listener may touch the UI. A cancelled java.util.Timer cannot be reused, so every startTimer
 * makes a new one. While stopped or paused, ticks already queued are dropped.
 */
public class SafetyTimer {
	private long period;
	private OnTimeListener listener;
	private Handler handler;
	private Timer timer;
	private boolean running = false;
	private boolean stopped = true;
	private boolean paused = false;

	public interface OnTimeListener {
		void onTimer();
	}

	public SafetyTimer(long period, OnTimeListener listener) {
		this.period = period;
		this.listener = listener;
		handler = new SafetyTimerHandler(this);
	}

	public static OnTimeListener getListener(SafetyTimer timer) {
		return timer.listener;
	}

	public static boolean isStopped(SafetyTimer timer) {
		return timer.stopped || timer.paused;
	}

	public static Handler getHandler(SafetyTimer timer) {
		return timer.handler;
	}

	public void startTimer() {
		timer = new Timer(true);
		timer.scheduleAtFixedRate(new SafetyTimerTask(this), period, period);
		running = true;
		stopped = false;
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		running = false;
		stopped = true;
	}

	public boolean isRunging() {
		return running;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
}
