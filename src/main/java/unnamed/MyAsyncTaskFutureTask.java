/*
 * Wraps a task's background callable and, when it ends, posts either the result or a cancellation
 * to the task's internal handler as an AsyncTaskResult.
 */
package unnamed;

import android.util.Log;

import com.norbera.voa.component.fix.MyAsyncTask;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class MyAsyncTaskFutureTask extends FutureTask {

	final MyAsyncTask task;

	public MyAsyncTaskFutureTask(MyAsyncTask task, Callable callable) {
        super(callable);
		this.task = task;
	}

	/**
	 * FutureTask calls done() once the callable finishes, fails or is cancelled, so get() does not
	 * block here.
	 */
	@Override
	protected final void done() {
        Object result = null;
        try {
            // After an interrupt, only a warning is logged, and the code goes on to post result
            // message 1 with a null result.
            result = get();
        } catch (InterruptedException e) {
            Log.w("AsyncTask", e);
        } catch (ExecutionException e) {
            // A failure inside the callable is rethrown with its own cause instead of the
            // ExecutionException wrapper.
            throw new RuntimeException("An error occured while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            // 3: the task was cancelled
            MyAsyncTask.getInternalHandler().obtainMessage(3, new AsyncTaskResult(task, (Object[]) null)).sendToTarget();
            return;
        } catch (Throwable t) {
            throw new RuntimeException("An error occured while executing doInBackground()", t);
        }

        // 1: the result is ready
        MyAsyncTask.getInternalHandler().obtainMessage(1, new AsyncTaskResult(task, result)).sendToTarget();
	}

}
