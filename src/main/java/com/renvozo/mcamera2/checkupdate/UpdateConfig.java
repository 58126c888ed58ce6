/*
 * Static accessors over one preference file, each a single read or write through
 * SharedPreferencesUtil, with no state held in the class itself. When a key was never written,
 * reads fall back per key: first run true, version code 0, the other flags false, and the text
 * values null. SoftwareUpdateController reads the last-check time to decide whether a check is
 * due. After every record it parses, it stamps that time and stores any newer version it was
 * offered. ComboPreferences lists TABLE_NAME among the app's preference files.
 */
package com.renvozo.mcamera2.checkupdate;

import android.content.Context;

import com.renvozo.util.io.SharedPreferencesUtil;

/**
 * The update check's and the other-app list's state, kept in the "update_config" preferences.
 * The "new software" flags take a source tag, which is appended to their key.
 */
public class UpdateConfig {

    /**
     * Every accessor and ComboPreferences use this one name, so renaming it makes every value
     * already stored under the old name unreadable.
     */
    public static final String TABLE_NAME = "update_config";

    /**
     * Each key serves one getter and setter pair. The tagged keys are prefixes: with a source tag
     * of "_a", the offered version is stored under "new_version_a".
     */
    private static final String KEY_IS_FIRST_RUN = "is_first_run";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_MORE_APP_LIST = "more_app_list";
    private static final String KEY_HAS_NEW_APP = "has_new_app";
    private static final String KEY_SHOW_NEW_SOFTWARE = "show_new_software_flag";
    private static final String KEY_SHOW_SETTING_NEW_SOFTWARE = "show_setting_new_software";
    private static final String KEY_HAS_DO_CHECK = "has_do_check";
    /**
     * The value is stored as text, so callers pass String.valueOf(System.currentTimeMillis()).
     * isNeededCheckUpdate treats text that will not parse as a due check.
     */
    private static final String KEY_SOFTWARE_UPDATE_TIME = "software_update_time";
    private static final String KEY_NEW_VERSION = "new_version";

    public static boolean getIsFirstRun(Context context) {
        // This defaults to true, so a fresh install reads as a first run until false is written.
        return SharedPreferencesUtil.getSharedPreferencesValue(context, TABLE_NAME, KEY_IS_FIRST_RUN, true);
    }

    public static void setIsFirstRun(Context context, boolean isFirstRun) {
        SharedPreferencesUtil.setSharedPreferences(context, TABLE_NAME, KEY_IS_FIRST_RUN, isFirstRun);
    }

    public static int getVersionCode(Context context) {
        // Reads 0 when no version code was ever stored.
        return SharedPreferencesUtil.getSharedPreferencesValue(context, TABLE_NAME, KEY_VERSION_CODE, 0);
    }

    public static void setVersionCode(Context context, int versionCode) {
        SharedPreferencesUtil.setSharedPreferences(context, TABLE_NAME, KEY_VERSION_CODE, versionCode);
    }

    /**
     * The JSON list of PackageInfoTool.resolveInfoToArray last seen by the other-app screen, or
     * null when none was stored.
     */
    public static String getMoreAppList(Context context) {
        return SharedPreferencesUtil.getSharedPreferencesValue(context, TABLE_NAME, KEY_MORE_APP_LIST, (String) null);
    }

    public static void setMoreAppList(Context context, String moreAppList) {
        SharedPreferencesUtil.setSharedPreferences(context, TABLE_NAME, KEY_MORE_APP_LIST, moreAppList);
    }

    public static boolean getHasNewApp(Context context) {
        return SharedPreferencesUtil.getSharedPreferencesValue(context, TABLE_NAME, KEY_HAS_NEW_APP, false);
    }

    public static void setHasNewApp(Context context, boolean hasNewApp) {
        SharedPreferencesUtil.setSharedPreferences(context, TABLE_NAME, KEY_HAS_NEW_APP, hasNewApp);
    }

    /**
     * Each source tag has its own flag, which reads false until it is set for that tag.
     */
    public static boolean getShowNewSoftwareFlag(Context context, String sourceTag) {
        return SharedPreferencesUtil.getSharedPreferencesValue(context, TABLE_NAME, KEY_SHOW_NEW_SOFTWARE + sourceTag, false);
    }

    public static void setShowNewSoftwareFlag(Context context, boolean show, String sourceTag) {
        SharedPreferencesUtil.setSharedPreferences(context, TABLE_NAME, KEY_SHOW_NEW_SOFTWARE + sourceTag, show);
    }

    /**
     * This flag is kept per tag, like the show-new-software flag, and reads false when unset.
     */
    public static boolean getShowSettingNewSoftware(Context context, String sourceTag) {
        return SharedPreferencesUtil.getSharedPreferencesValue(context, TABLE_NAME, KEY_SHOW_SETTING_NEW_SOFTWARE + sourceTag, false);
    }

    public static void setShowSettingNewSoftware(Context context, boolean show, String sourceTag) {
        SharedPreferencesUtil.setSharedPreferences(context, TABLE_NAME, KEY_SHOW_SETTING_NEW_SOFTWARE + sourceTag, show);
    }

    public static boolean getHasDoCheck(Context context) {
        return SharedPreferencesUtil.getSharedPreferencesValue(context, TABLE_NAME, KEY_HAS_DO_CHECK, false);
    }

    public static void setHasDoCheck(Context context, boolean hasDoCheck) {
        SharedPreferencesUtil.setSharedPreferences(context, TABLE_NAME, KEY_HAS_DO_CHECK, hasDoCheck);
    }

    public static void setSoftwareUpdateTime(Context context, String updateTime) {
        SharedPreferencesUtil.setSharedPreferences(context, TABLE_NAME, KEY_SOFTWARE_UPDATE_TIME, updateTime);
    }

    /**
     * The time of the last finished update check in milliseconds, as text; empty or null when the
     * next start should check.
     */
    public static String getSoftwareUpdateTime(Context context) {
        return SharedPreferencesUtil.getSharedPreferencesValue(context, TABLE_NAME, KEY_SOFTWARE_UPDATE_TIME, (String) null);
    }

    /**
     * The newer version the update server offered last, or null before any was seen.
     */
    public static String getNewVersion(Context context, String sourceTag) {
        // A null tag is concatenated as the text "null" by Java, giving the key "new_versionnull".
        return SharedPreferencesUtil.getSharedPreferencesValue(context, TABLE_NAME, KEY_NEW_VERSION + sourceTag, (String) null);
    }

    public static void setNewVersion(Context context, String version, String sourceTag) {
        // Each write overwrites the value for its tag. The controller compares the next offered
        // version with this value, so offering the same version again yields isFirstCheck false.
        SharedPreferencesUtil.setSharedPreferences(context, TABLE_NAME, KEY_NEW_VERSION + sourceTag, version);
    }
}
