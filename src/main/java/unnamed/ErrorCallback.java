/*
 * Declares a one-method listener that receives a Throwable together with an Android Context.
 */
package unnamed;

import android.content.Context;

public interface ErrorCallback {
    void onError(Context context, Throwable t);
}
