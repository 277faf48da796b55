/*
 * Looks up the given text in the dictionary off the UI thread and posts the translation to the
 * activity's handler under the key "translate".
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import com.norbera.dict.Dict;
import com.norbera.voa.app.CourseUseServiceActivity;

public final class DictQueryRunnable implements Runnable {

	final CourseUseServiceActivity activity;

	String text;

	public DictQueryRunnable(CourseUseServiceActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void run() {
		String translation = null;
		try {
            // Empty text skips the lookup. A failed lookup is printed, and a message is still
            // sent, in both cases with a null translation.
            if (!this.text.equals(""))
                translation = Dict.query(this.text, true);
        } catch (Exception e) {
			e.printStackTrace();
		}

		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("translate", translation);
		message.setData(bundle);
        CourseUseServiceActivity.getHandler(activity).sendMessage(message);
	}
}
