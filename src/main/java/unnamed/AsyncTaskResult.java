/*
 * Pairs a task with the values it produced, so that both can travel together as one message
 * object.
 */
package unnamed;

import com.norbera.voa.component.fix.MyAsyncTask;

public final class AsyncTaskResult<Data> {
 
    final MyAsyncTask task;

	final Data[] values;
    
    public AsyncTaskResult(MyAsyncTask task, Data... values) {
        this.task = task;
        this.values = values;
    }

}
