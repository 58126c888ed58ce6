package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service's SDK, which can't be had here. It sends nothing: it only
 * keeps what it is told (the duration-tracking switch and the screen last resumed).
 */
public class MobclickAgent {

    private static boolean sActivityDurationTrack = true;
    private static Context sResumed;

    public static void openActivityDurationTrack(boolean open) {
        sActivityDurationTrack = open;
    }

    public static void onResume(Context context) {
        sResumed = context;
    }

    public static void onPause(Context context) {
        if (sResumed == context) {
            sResumed = null;
        }
    }
}
