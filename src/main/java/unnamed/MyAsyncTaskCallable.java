/*
 * Runs a task's background work at background thread priority, giving it the values stored on this
 * callable.
 */
package unnamed;

import android.os.Process;

import com.norbera.voa.component.fix.MyAsyncTask;

public final class MyAsyncTaskCallable extends ArgsCallable {

	final MyAsyncTask task;

	public MyAsyncTaskCallable(MyAsyncTask task) {
		this.task = task;
	}

	@Override
	public final Object call() {
        // Lowering the priority keeps this work from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return task.doInBackground(values);
	}

}
