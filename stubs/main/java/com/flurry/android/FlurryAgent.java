package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the analytics service's SDK, which can't be had here. It sends nothing: it only
 * keeps what it is told (the open session's context and key, and the last event logged).
 */
public class FlurryAgent {

    private static Context sSessionContext;
    private static String sSessionKey;
    private static String sLastEvent;

    public static void onStartSession(Context context, String key) {
        sSessionContext = context;
        sSessionKey = key;
    }

    public static void logEvent(String event) {
        sLastEvent = event;
    }

    public static void onEndSession(Context context) {
        if (sSessionContext == context) {
            sSessionContext = null;
            sSessionKey = null;
        }
    }
}
