/*
 * Static wrappers over android.util.Log at info, debug, error and warn level; each overload either
 * takes a tag or falls back to the fixed one.
 */
package com.renvozo.util;

import android.util.Log;

/**
 * The libraries' logging, through android.util.Log. Calls without a tag log under "Debug".
 */
public class Debug {

    private static final String TAG = "Debug";

    public static void Print(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void Print(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void PrintError(Throwable e) {
        // The message is empty, and Log appends the throwable's stack trace.
        Log.e(TAG, "", e);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(Throwable e) {
        Log.d(TAG, "", e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void w(Throwable e) {
        // This overload takes no message, only the throwable.
        Log.w(TAG, e);
    }
}
