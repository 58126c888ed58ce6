/*
 * Gives callers one named preferences file so they pass only a key. Every put and get forwards the
 * stored context and file name to SharedPreferencesUtil, which does the reading and writing.
 */
package com.elrovio.utils;

import android.content.Context;

import com.renvozo.util.io.SharedPreferencesUtil;

/**
 * One named preferences file, read and written through SharedPreferencesUtil.
 */
public class SPConfig {

    private final Context mContext;
    private final String mName;

    public SPConfig(Context context, String name) {
        // The application context is kept, not the one passed in, so a long-lived SPConfig holds
        // no activity.
        mContext = context.getApplicationContext();
        mName = name;
    }

    /**
     * The overload is picked by the value's static type, so putValue(key, 1) writes an int, not a
     * string.
     */
    public void putValue(String key, boolean value) {
        SharedPreferencesUtil.setSharedPreferences(mContext, mName, key, value);
    }

    public void putValue(String key, int value) {
        SharedPreferencesUtil.setSharedPreferences(mContext, mName, key, value);
    }

    public void putValue(String key, String value) {
        SharedPreferencesUtil.setSharedPreferences(mContext, mName, key, value);
    }

    public int getInt(String key, int defValue) {
        return SharedPreferencesUtil.getSharedPreferencesValue(mContext, mName, key, defValue);
    }

    public String getString(String key, String defValue) {
        return SharedPreferencesUtil.getSharedPreferencesValue(mContext, mName, key, defValue);
    }
}
