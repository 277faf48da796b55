/*
 * Dispatches a message's AsyncTaskResult by its what code. Code 1 finishes the task with the first
 * value, 2 forwards the progress values, 3 reports cancellation, and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.norbera.voa.component.fix.MyAsyncTask;

public final class TaskMessageHandler extends Handler
{

	@Override
	public final void handleMessage(Message msg)
	{
		AsyncTaskResult result = (AsyncTaskResult) msg.obj;
		
		switch (msg.what)
		{ 
			case 1:
				MyAsyncTask.finish(result.task, result.values[0]);
				return;
			case 2: 
				result.task.onProgressUpdate(result.values);
				return;
			case 3:
				result.task.onCancelled();
				return;
		}		
	}
}
