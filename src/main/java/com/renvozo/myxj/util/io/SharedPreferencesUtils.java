/*
 * Wraps Android SharedPreferences so callers can read and write int, long, String and boolean
 * values by key (float only on the write side) without holding a Context. Every call finds its
 * preferences file through the application context from BaseApplication, using either the fixed
 * default name or a name the caller gives. BaseApplication.getApplication() must therefore already
 * return the running application. Each setter opens a fresh editor for a single value and saves it
 * at once, and each getter returns the caller's default when the key is absent.
 */
package com.renvozo.myxj.util.io;

import android.content.SharedPreferences;
import android.os.Build;

import com.renvozo.myxj.util.app.BaseApplication;

public class SharedPreferencesUtils {
    /**
     * The file name used by every overload that takes no file name; nothing in this class
     * reassigns it.
     */
    private static String sName = "default_sp_name";
    private static String TAG = SharedPreferencesUtils.class.getSimpleName();

    public static String getName() {
        return sName;
    }

    public static SharedPreferences getSharedPreferences() {
        return getSharedPreferences(sName);
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app only; Android hands back the
     * same instance for the same name, so all helpers here share one in-memory view per file.
     */
    public static SharedPreferences getSharedPreferences(String pName) {
        return BaseApplication.getApplication().getApplicationContext().getSharedPreferences(pName, 0);
    }

    /**
     * Removes every key in the named file and saves it synchronously, returning commit()'s result:
     * true once the empty state is stored, false if the write failed.
     */
    public static boolean clearSharedPreferences(String pName) {
        return BaseApplication.getApplication().getApplicationContext().
                getSharedPreferences(pName, 0).edit().clear().commit();
    }

    /**
     * Every setter follows this pattern: on API 9 and later apply() updates memory at once and
     * writes to disk in the background, while on older versions commit() blocks until written;
     * either way its result is dropped.
     */
    public static void setSharedPreferences(String pKey, int pValue) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences().edit().putInt(pKey, pValue).apply();
        } else {
            getSharedPreferences().edit().putInt(pKey, pValue).commit();
        }
    }

    /**
     * Same as the default-file version, but writes into the file named spName instead of sName.
     */
    public static void setSharedPreferences(String spName, String pKey, int pValue) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(spName).edit().putInt(pKey, pValue).apply();
        } else {
            getSharedPreferences(spName).edit().putInt(pKey, pValue).commit();
        }
    }

    public static void setSharedPreferences(String pKey, long pValue) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences().edit().putLong(pKey, pValue).apply();
        } else {
            getSharedPreferences().edit().putLong(pKey, pValue).commit();
        }
    }

    public static void setSharedPreferences(String spName, String pKey, long pValue) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(spName).edit().putLong(pKey, pValue).apply();
        } else {
            getSharedPreferences(spName).edit().putLong(pKey, pValue).commit();
        }
    }

    /**
     * Per the Editor contract, a null pValue removes the key, so a later read returns the caller's
     * default.
     */
    public static void setSharedPreferences(String pKey, String pValue) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences().edit().putString(pKey, pValue).apply();
        } else {
            getSharedPreferences().edit().putString(pKey, pValue).commit();
        }
    }

    public static void setSharedPreferences(String spName, String pKey, String pValue) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(spName).edit().putString(pKey, pValue).apply();
        } else {
            getSharedPreferences(spName).edit().putString(pKey, pValue).commit();
        }
    }

    public static void setSharedPreferences(String pKey, boolean pValue) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences().edit().putBoolean(pKey, pValue).apply();
        } else {
            getSharedPreferences().edit().putBoolean(pKey, pValue).commit();
        }
    }

    public static void setSharedPreferences(String pName, String pKey, boolean pValue) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(pName).edit().putBoolean(pKey, pValue).apply();
        } else {
            getSharedPreferences(pName).edit().putBoolean(pKey, pValue).commit();
        }
    }

    public static void setSharedPreferences(String pKey, float pValue) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences().edit().putFloat(pKey, pValue).apply();
        } else {
            getSharedPreferences().edit().putFloat(pKey, pValue).commit();
        }
    }

    public static void setSharedPreferences(String pName, String pKey, float pValue) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(pName).edit().putFloat(pKey, pValue).apply();
        } else {
            getSharedPreferences(pName).edit().putFloat(pKey, pValue).commit();
        }
    }

    /**
     * Getters read the in-memory map, so a value written through the apply() branch is visible
     * here at once, even before it reaches disk.
     */
    public static long getSharedPreferencesLong(String pKey, long defValue) {
        return getSharedPreferences().getLong(pKey, defValue);
    }

    public static long getSharedPreferencesLong(String spName, String pKey, long defValue) {
        return getSharedPreferences(spName).getLong(pKey, defValue);
    }

    /**
     * If the key holds another type, such as a value stored by the long setter, getInt throws
     * ClassCastException instead of returning defValue.
     */
    public static int getSharedPreferencesInt(String pKey, int defValue) {
        return getSharedPreferences().getInt(pKey, defValue);
    }

    public static int getSharedPreferencesInt(String spName, String pKey, int defValue) {
        return getSharedPreferences(spName).getInt(pKey, defValue);
    }

    public static String getSharedPreferencesString(String pKey, String defValue) {
        return getSharedPreferences().getString(pKey, defValue);
    }

    public static String getSharedPreferencesString(String spName, String pKey, String defValue) {
        return getSharedPreferences(spName).getString(pKey, defValue);
    }

    /**
     * defValue is used only when the key is missing; a stored false comes back as false.
     */
    public static boolean getSharedPreferencesBoolean(String pKey, boolean defValue) {
        return getSharedPreferences().getBoolean(pKey, defValue);
    }

    public static boolean getSharedPreferencesBoolean(String pName, String pKey, boolean defValue) {
        return getSharedPreferences(pName).getBoolean(pKey, defValue);
    }
}
