package com.norbera.voa;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part of starting a service: Android lets an app that targets an API below 21 start
 * a service with an implicit intent (it only logs a warning), while Robolectric always refuses.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowOldTargetContextImpl extends ShadowContextImpl {

    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        } else if (service.getComponent() == null && service.getPackage() == null) {
            Log.w("ContextImpl", "Implicit intents with startService are not safe: " + service);
        }
    }
}
