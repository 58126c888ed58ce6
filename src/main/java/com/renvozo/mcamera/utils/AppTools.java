/*
 * Static helpers shared across the app: launcher shortcut broadcasts, manifest meta-data reads, a
 * package-installed check, version and device filters driven by condition codes, dialog shortcuts,
 * a locale-to-language-code mapping, the update-check URL and first-run detection. The filters
 * share one convention: a condition of 0 or less passes, 1 and 2 select opposite comparisons, and
 * any other value rejects. getCheckUpdateUrl depends on ApplicationConfigure's tester flag, and
 * judgeFirstRun keeps its state in UpdateConfig, so results can change between calls.
 */
package com.renvozo.mcamera.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.elrovio.utils.TextUtil;
import com.elrovio.utils.VersionUtil;
import com.renvozo.mcamera.config.ApplicationConfigure;
import com.renvozo.mcamera2.checkupdate.SoftwareUpdateController;
import com.renvozo.mcamera2.checkupdate.UpdateConfig;
import com.renvozo.mobile.meituautodyne.R;
import com.renvozo.widget.CommonAlertDialog;
import com.renvozo.widget.CommonAnimDialog;

import java.util.ArrayList;
import java.util.Locale;

public class AppTools {

    public static final String EN = "en";
    public static final String ZH_RCN = "zh_rcn";
    public static final String ZH_RTW = "zh_rtw";
    public static final String ZH_RHK = "zh_rhk";
    public static final String JA = "ja";
    public static final String KO = "ko";

    /**
     * Return codes of judgeFirstRun.
     */
    public static int FIRST_RUN = 1;
    public static int UPDATE = 2;
    public static int NORMAL_RUN = 0;

    CommonAnimDialog.Builder customBuilder;

    /**
     * Sends the uninstall broadcast for the same name and target first, then the install broadcast
     * with duplicates disallowed, so a repeated call does not request a second copy.
     */
    public static void createDeskShortCut(Context context, Class<?> mianClass) {
        removeDeskShortCut(context, mianClass);

        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        // 不允许重复创建
        shortcutIntent.putExtra("duplicate", false);

        // 需要现实的名称
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));

        Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        // 点击快捷图片，运行的程序主入口
        Intent lanchIntent = new Intent(context, mianClass);
        lanchIntent.setAction("android.intent.action.MAIN");
        lanchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, lanchIntent);

        context.sendBroadcast(shortcutIntent);

    }

    /**
     * Mirrors the launch intent built in createDeskShortCut, with the component set from the
     * package name and class name, and pairs it with the same app name.
     */
    public static void removeDeskShortCut(Context context, Class<?> mianClass) {
        Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), mianClass.getName()));
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        context.sendBroadcast(shortcutIntent);
    }

    /**
     * Reads a boolean from the application's manifest meta-data. If there is no meta-data, the
     * null bundle throws, which is caught and yields false, as does a missing key.
     */
    public static boolean getMetaBooleanValue(Context context, String key) {
        boolean keyValue = false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            keyValue = bundle.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return keyValue;
    }

    /**
     * Same lookup as getMetaBooleanValue but for strings; returns null when the key, the meta-data
     * or the lookup is missing.
     */
    public static String getMetaStringValue(Context context, String key) {
        String keyValue = null;

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            keyValue = bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyValue;
    }

    /**
     * True exactly when the package manager has info for the package name; the not-found exception
     * is the negative answer.
     */
    public static boolean installed(Context context, String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return (packageInfo != null);
    }

    /**
     * Condition 1 requires the installed version code to be above the given one, and 2 requires it
     * to be below. For example, with installed code 120 and version "100", condition 1 passes and
     * 2 fails. A version that is not an integer rejects.
     */
    public static boolean versionLegality(Context context, int versionConfition, String version) {
        boolean flag = true;
        if (versionConfition > 0) {
            int localVersionCode = VersionUtil.getSoftVersionCode(context);

            try {
                int versionCode = Integer.parseInt(version);
                if (versionConfition == 1) {
                    flag = localVersionCode > versionCode;
                } else if (versionConfition == 2) {
                    flag = localVersionCode < versionCode;
                } else {
                    flag = false;
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
                flag = false;
            }
        }

        return flag;
    }

    /**
     * Uses the same condition codes as versionLegality. Release strings compare part by part as
     * numbers, so "4.4" against "4.1" is greater and "10" against "9" too; a release that is not
     * numeric rejects. If either string is empty, the result is true.
     */
    public static boolean compareSystemVersion(int versionConfition, String systemVersion) {
        boolean flag = true;
        String localVersionCode = Build.VERSION.RELEASE;

        if (!TextUtil.isEmpty(localVersionCode) && !TextUtil.isEmpty(systemVersion) && versionConfition > 0) {
            try {
                if (versionConfition == 1) {
                    flag = SoftwareUpdateController.isNewerVersion(systemVersion, localVersionCode);
                } else if (versionConfition == 2) {
                    flag = SoftwareUpdateController.isNewerVersion(localVersionCode, systemVersion);
                } else {
                    flag = false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                flag = false;
            }
        }

        return flag;
    }

    /**
     * Matching is by substring of Build.MODEL, so an entry "MI 2" matches the model "MI 2S".
     * Condition 1 is a whitelist: it passes only if some entry matches, and an empty or null list
     * rejects. Condition 2 is a blacklist: it rejects when an entry matches, and an empty or null
     * list passes. With an empty model, any condition passes.
     */
    public static boolean deviceLegality(int deviceConfition, ArrayList<String> deviceList) {
        boolean flag = true;
        String deviceModel = Build.MODEL;
        if (deviceConfition > 0 && !TextUtil.isEmpty(deviceModel)) {
            if (deviceConfition == 1) {
                if (null == deviceList || deviceList.size() == 0) {
                    flag = false;
                } else {
                    flag = false;
                    int size = deviceList.size();
                    for (int i = 0; i < size; i++) {
                        if (deviceModel.contains(deviceList.get(i))) {
                            flag = true;
                            break;
                        }
                    }
                }
            } else if (deviceConfition == 2) {
                // Empty blacklist: flag keeps its initial true.
                if (null == deviceList || deviceList.size() == 0) {
                } else {
                    flag = true;
                    int size = deviceList.size();
                    for (int i = 0; i < size; i++) {
                        if (deviceModel.contains(deviceList.get(i))) {
                            flag = false;
                            break;
                        }
                    }
                }
            } else {
                flag = false;
            }
        }

        return flag;
    }

    /**
     * Builds and shows the dialog at once; the dialog is not returned, so callers act through the
     * listeners.
     */
    public static void showCustomAlertDialog(Context context, String title, String message, String okButtonText, DialogInterface.OnClickListener okButtonListener,
            String cancelButtonText, DialogInterface.OnClickListener cancelButtonListener, DialogInterface.OnDismissListener onDismissListener) {
        CommonAlertDialog.Builder customBuilder = new CommonAlertDialog.Builder(context);
        customBuilder.setTitle(title).setMessage(message).setNegativeButton(cancelButtonText, cancelButtonListener).setPositiveButton(okButtonText, okButtonListener)
                .setOnDismissListener(onDismissListener);
        customBuilder.create().show();

    }

    /**
     * Like showCustomAlertDialog, but the cancel button takes only a listener, touching outside
     * cancels when canceledOnTouch is true, and anim is handed to the builder's setAnim.
     */
    public static void showCustomAnimDialog(Context context, String title, String message, String okButtonText, DialogInterface.OnClickListener okButtonListener,
            DialogInterface.OnClickListener cancelButtonListener, boolean canceledOnTouch, int anim) {
        CommonAnimDialog.Builder customBuilder = new CommonAnimDialog.Builder(context);
        customBuilder.setTitle(title).setMessage(message).setNegativeButton(cancelButtonListener).setPositiveButton(okButtonText, okButtonListener).setCanceledOnTouchOutside(canceledOnTouch)
                .setAnim(anim);
        customBuilder.create().show();
    }

    /**
     * Chinese maps by country: cn, tw and hk give their codes, and any other or empty country,
     * such as zh-SG, keeps the zh_rcn default. English, Japanese and Korean map to their own
     * codes; every other language, such as fr-FR, gives en.
     */
    public static String getLanguage() {
        String returnLang = ZH_RCN;

        // USA: en
        // 简体中文: zh_rcn
        // 繁体中文: zh_rtw(台湾)、zh_rhk(香港)
        // 日本: ja
        // 韩国: ko

        Locale locale = Locale.getDefault();

        String lang = locale.getLanguage().toLowerCase();
        String cntr = locale.getCountry().toLowerCase();

        if (lang.equals("zh")) {
            if ((cntr != null) && !cntr.equals("")) {
                if (cntr.equals("cn")) {
                    returnLang = ZH_RCN;
                } else if (cntr.equals("tw")) {
                    returnLang = ZH_RTW;
                } else if (cntr.equals("hk")) {
                    returnLang = ZH_RHK;
                }
            }
        } else if (lang.equals("en")) {
            returnLang = EN;
        } else if (lang.equals("ja")) {
            returnLang = JA;
        } else if (lang.equals("ko")) {
            returnLang = KO;
        } else {
            returnLang = EN;
        }

        return returnLang;
    }

    /**
     * Returns null for a null context. The test URL is chosen only when ApplicationConfigure's
     * tester flag is set, which initTestConfig does when its XML file exists.
     */
    public static String getCheckUpdateUrl(Context context) {
        String url = null;
        if (context == null) {
            return null;
        }

        if (ApplicationConfigure.isForTesters()) {
            url = context.getString(R.string.check_update_url_for_test);
        } else {
            url = context.getString(R.string.check_update_url);
        }

        return url;
    }

    /**
     * On a first run the result is FIRST_RUN, but the flag is cleared and the version stored only
     * when isOperation is true, so a check-only call keeps reporting FIRST_RUN. Later, a stored
     * version below the installed one gives UPDATE and stores the new code at once: stored 10 and
     * installed 12 give UPDATE, and the next call gives NORMAL_RUN. Any exception gives
     * NORMAL_RUN.
     */
    public static int judgeFirstRun(Context context, boolean isOperation) {
        int versionCode;
        int isFirstRun = NORMAL_RUN;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            if (UpdateConfig.getIsFirstRun(context)) {
                if (isOperation) {
                    UpdateConfig.setIsFirstRun(context, false);
                    UpdateConfig.setVersionCode(context, versionCode);
                }
                isFirstRun = FIRST_RUN;
            } else {
                if (UpdateConfig.getVersionCode(context) < versionCode) {
                    isFirstRun = UPDATE;
                    UpdateConfig.setVersionCode(context, versionCode);
                } else {
                    isFirstRun = NORMAL_RUN;
                }
            }
        } catch (Exception e) {
            return NORMAL_RUN;
        }

        return isFirstRun;
    }
}
