package com.elrovio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preference file, named by its owner.
 */
public class SPConfig {

    private final SharedPreferences mPreferences;

    public SPConfig(Context context, String name) {
        mPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void putValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void putValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }
}
