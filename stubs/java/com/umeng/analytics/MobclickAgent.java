/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), which cannot be had.
 * An analytics service is not rebuilt: each call the app makes is a plain no-op.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onError(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
