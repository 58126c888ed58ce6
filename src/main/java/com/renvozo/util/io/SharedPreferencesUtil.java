/*
 * Static helpers that read, write and clear key-value settings in Android SharedPreferences files,
 * opened in private mode through the application context. Overloads without a table name use the
 * file named by DEFAULE_TABLE_NAME, and the others use the file the caller names. Each setter
 * opens a new editor, puts one value and saves it, choosing asynchronous apply on SDK 9 and up and
 * synchronous commit below that. Getters return the caller's default when the key is absent,
 * except the short getters, which fix that default to null or -1.
 */
package com.renvozo.util.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * SharedPreference操作管理类
 * <p/>
 */
public class SharedPreferencesUtil {

    /**
     * Private, so outside callers reach the default file only through the overloads that leave out
     * the table name.
     */
    private static SharedPreferences getSharedPreferences(final Context context) {
        return getSharedPreferences(context, DEFAULE_TABLE_NAME);
    }

    public static SharedPreferences getSharedPreferences(final Context context, final String tableName) {

        // Going through getApplicationContext means an Activity and the application get the same
        // file; MODE_PRIVATE limits access to this app's user id.
        return context.getApplicationContext().getSharedPreferences(tableName,
                Context.MODE_PRIVATE);

    }


    public static void clearSharedPreferences(final Context context) {
        clearSharedPreferences(context, DEFAULE_TABLE_NAME);
    }

    /**
     * Removes every key in the named file but keeps the file itself, so later reads return their
     * defaults.
     */
    public static void clearSharedPreferences(final Context context, final String tableName) {
        final SharedPreferences sp = context.getApplicationContext().getSharedPreferences(tableName,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor localEditor = sp.edit();
        localEditor.clear();
        // commit writes before returning, unlike the apply used by the setters, so the clear is on
        // disk once this method returns.
        localEditor.commit();
    }

    /**
     * File name, not a path, used by every overload that takes no table name.
     */
    private static final String DEFAULE_TABLE_NAME = "meitu_data";


    public static void setSharedPreferences(final Context context, final String key, final int value) {
        // Editor.apply was added in SDK 9. apply updates memory at once and writes to disk in the
        // background, while commit blocks until the write is done. The same branch is repeated in
        // every setter below.
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context).edit().putInt(key, value).apply();
        } else {
            getSharedPreferences(context).edit().putInt(key, value).commit();
        }
    }

    /**
     * Same as the default-file int setter, but writes to the file the caller names. A new editor
     * is made on each call, so setting several keys this way saves once per key.
     */
    public static void setSharedPreferences(final Context context, final String tableName, final String key, final int value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context, tableName).edit().putInt(key, value).apply();
        } else {
            getSharedPreferences(context, tableName).edit().putInt(key, value).commit();
        }
    }

    /**
     * Stored as long. Reading the key back with the int getter throws ClassCastException rather
     * than returning defValue.
     */
    public static void setSharedPreferences(final Context context, final String key,
                                            final long value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context).edit().putLong(key, value).apply();
        } else {
            getSharedPreferences(context).edit().putLong(key, value).commit();
        }
    }

    public static void setSharedPreferences(final Context context, final String tableName, final String key,
                                            final long value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context, tableName).edit().putLong(key, value).apply();
        } else {
            getSharedPreferences(context, tableName).edit().putLong(key, value).commit();
        }
    }

    /**
     * Passing a null value to putString removes the key, so later reads return their default.
     */
    public static void setSharedPreferences(final Context context, final String key,
                                            final String value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context).edit().putString(key, value).apply();
        } else {
            getSharedPreferences(context).edit().putString(key, value).commit();
        }
    }

    /**
     * Same null rule as the default-file String setter: a null value removes the key from the
     * named file.
     */
    public static void setSharedPreferences(final Context context, final String tableName, final String key,
                                            final String value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context, tableName).edit().putString(key, value).apply();
        } else {
            getSharedPreferences(context, tableName).edit().putString(key, value).commit();
        }
    }


    /**
     * Booleans have their own getter pair and getSharedPreferencesBoolean, and all of them read
     * the same stored type.
     */
    public static void setSharedPreferences(final Context context, final String key,
                                            final boolean value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context).edit().putBoolean(key, value).apply();
        } else {
            getSharedPreferences(context).edit().putBoolean(key, value).commit();
        }
    }

    public static void setSharedPreferences(final Context context, final String tableName, final String key,
                                            final boolean value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context, tableName).edit().putBoolean(key, value).apply();
        } else {
            getSharedPreferences(context, tableName).edit().putBoolean(key, value).commit();
        }
    }

    /**
     * A float key must be read back with a float defValue, because the stored type has to match
     * the getter's type.
     */
    public static void setSharedPreferences(final Context context, final String key,
                                            final float value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context).edit().putFloat(key, value).apply();
        } else {
            getSharedPreferences(context).edit().putFloat(key, value).commit();
        }
    }

    public static void setSharedPreferences(final Context context, final String tableName, final String key,
                                            final float value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context, tableName).edit().putFloat(key, value).apply();
        } else {
            getSharedPreferences(context, tableName).edit().putFloat(key, value).commit();
        }
    }


    /**
     * These overloads differ only in the type of defValue, so the literal chooses the stored type:
     * 0 calls the int getter and 0L calls this long getter. A key stored as int and read through
     * here throws ClassCastException.
     */
    public static long getSharedPreferencesValue(final Context context, final String key, final long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    public static long getSharedPreferencesValue(final Context context, final String tableName, final String key,
                                                 final long defValue) {

        return getSharedPreferences(context, tableName).getLong(key, defValue);
    }

    /**
     * Returns defValue only when the key is missing. A key stored as another type throws instead.
     */
    public static boolean getSharedPreferencesValue(final Context context, final String key,
                                                    final boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    public static boolean getSharedPreferencesValue(final Context context, final String tableName, final String key,
                                                    final boolean defValue) {
        return getSharedPreferences(context, tableName).getBoolean(key, defValue);
    }


    /**
     * Used for keys written by the int setters and by setSharedPreferences(SharedPreferences,
     * String, int).
     */
    public static int getSharedPreferencesValue(final Context context, final String key, final int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static int getSharedPreferencesValue(final Context context, final String tableName, final String key,
                                                final int defValue) {
        return getSharedPreferences(context, tableName).getInt(key, defValue);
    }


    /**
     * The defValue must be a float such as 0f; a plain 0 would choose the int overload.
     */
    public static float getSharedPreferencesValue(final Context context, final String key, final float defValue) {


        return getSharedPreferences(context).getFloat(key, defValue);
    }

    public static float getSharedPreferencesValue(final Context context, final String tableName, final String key, final float defValue) {

        return getSharedPreferences(context, tableName).getFloat(key, defValue);
    }

    /**
     * defValue may be null, in which case a missing key returns null.
     */
    public static String getSharedPreferencesValue(final Context context, final String key,
                                                   final String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    public static String getSharedPreferencesValue(final Context context, final String tableName, final String key,
                                                   final String defValue) {

        return getSharedPreferences(context, tableName).getString(key, defValue);
    }

    /**
     * Gives the same result as the boolean getSharedPreferencesValue on the default file, only
     * under another name.
     */
    public static boolean getSharedPreferencesBoolean(final Context pContext,
                                                      final String pKey, final boolean pDefValue) {
        return getSharedPreferences(pContext).getBoolean(pKey, pDefValue);
    }

    /**
     * Reads from the default file with null as the default, by passing that file to the
     * SharedPreferences overload.
     */
    public static String getSharedPreferencesString(final Context pContex,
                                                    final String pKey) {
        return getSharedPreferencesString(getSharedPreferences(pContex), pKey);
    }

    /**
     * Works on any SharedPreferences the caller already holds, so it can also read files other
     * than the default.
     */
    public static String getSharedPreferencesString(final SharedPreferences pSharedPreferences,
                                                    final String pKey) {
        return pSharedPreferences.getString(pKey, null);
    }

    /**
     * -1 stands for a missing key, so a stored -1 can't be told apart from no value.
     */
    public static int getSharedPreferencesInt(final SharedPreferences pSharedPreferences, final String pKey) {
        return pSharedPreferences.getInt(pKey, -1);
    }

    /**
     * Same -1 default as the overload above, read from the default file.
     */
    public static int getSharedPreferencesInt(final Context context, final String pKey) {
        return getSharedPreferences(context).getInt(pKey, -1);
    }

    /**
     * Writes to a SharedPreferences the caller supplies, with the same apply or commit choice that
     * the other setters make.
     */
    public static void setSharedPreferences(final SharedPreferences pSharedPreferences, final String pKey,
                                            final int pValue) {
        if (Build.VERSION.SDK_INT >= 9) {
            pSharedPreferences.edit().putInt(pKey, pValue).apply();
        } else {
            pSharedPreferences.edit().putInt(pKey, pValue).commit();
        }
    }

}
