/*
 * Stand-in for Umeng's update SDK (com.umeng.update.UmengUpdateAgent), which cannot be had.
 * An app-store update service is not rebuilt: each call the app makes is a plain no-op.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }
}
