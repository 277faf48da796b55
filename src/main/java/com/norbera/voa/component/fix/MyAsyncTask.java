package com.norbera.voa.component.fix;

import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.AsyncTaskThreadFactory;
import unnamed.MyAsyncTaskCallable;
import unnamed.MyAsyncTaskFutureTask;
import unnamed.TaskMessageHandler;

/**
 * The app's own AsyncTask: tasks run on a shared pool of several threads, and results, progress
 * and cancellation come back through one handler on the thread that first loaded this class.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

	private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(10), new AsyncTaskThreadFactory());

	private static final TaskMessageHandler sHandler = new TaskMessageHandler();

	private final MyAsyncTaskCallable mWorker;

	private final MyAsyncTaskFutureTask mFuture;

	public MyAsyncTask() {
		mWorker = new MyAsyncTaskCallable(this);
		mFuture = new MyAsyncTaskFutureTask(this, mWorker);
	}

	public static Handler getInternalHandler() {
		return sHandler;
	}

	/**
	 * Delivers the result of doInBackground on the handler's thread.
	 */
	@SuppressWarnings("unchecked")
	public static void finish(MyAsyncTask task, Object result) {
		task.onPostExecute(result);
	}

	public abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	public void onProgressUpdate(Progress... values) {
	}

	public void onCancelled() {
	}

	/**
	 * Runs onPreExecute here, then doInBackground with the given array on the pool.
	 */
	public final MyAsyncTask<Params, Progress, Result> execute(Params... params) {
		onPreExecute();
		mWorker.values = params;
		sExecutor.execute(mFuture);
		return this;
	}
}
