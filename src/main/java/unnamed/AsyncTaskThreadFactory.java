/*
 * Creates threads named "AsyncTask #1", "AsyncTask #2" and so on, with one number for each thread
 * made.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class AsyncTaskThreadFactory implements ThreadFactory {

	/**
	 * Being atomic, the counter gives distinct numbers even when threads are requested
	 * concurrently.
	 */
	private final AtomicInteger threadCounter = new AtomicInteger(1);

	@Override
	public final Thread newThread(Runnable r) {
		return new Thread(r, "AsyncTask #"
                + threadCounter.getAndIncrement());
	}

}
