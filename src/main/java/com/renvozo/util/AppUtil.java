package com.renvozo.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers for launcher shortcuts, package queries, manifest meta-data and APK installs.
 * Shortcut creation and removal are broadcasts to the launcher with a MAIN/LAUNCHER intent for an
 * activity of this app. The shortcut query finds the default home app, matches it to a content
 * provider declared by a home package, and searches that provider's favorites by title. Lookups
 * swallow failures and return null, false, 0 or an empty string, so callers cannot tell "absent"
 * from "failed".
 */
public class AppUtil {
    /**
     * 移除桌面快捷方式
     * 
     * @param context
     * @param clsName
     *            包含包名的Activity class 名称。例:com.renvozo.MyActivity
     * @param appName
     *            程序的名字
     */
    public static void removeDeskShortCut(final Context context, final String clsName,
            final String appName) {
        // Builds the same kind of MAIN plus LAUNCHER intent that createDeskShortCut uses, so the
        // launcher is handed a matching name and target for the shortcut to remove.
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        Intent appIntent = new Intent();
        // ComponentName(Context, String) pairs the fully qualified class name with this app's own
        // package, so only activities of this app can be targeted.
        appIntent.setComponent(new ComponentName(context, clsName));
        appIntent.setAction("android.intent.action.MAIN");
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIntent);
        context.sendBroadcast(shortcut);
    }

    /**
     * 创建桌面快捷方式
     * 
     * @param context
     *            Application或Activity的Context
     * @param cls
     *            需要启动的activity的class
     * @param appName
     *            桌面快捷方式的名字
     * @param appIconId
     *            桌面快捷方式的image的ID
     */
    public static void createDeskShortCut(final Context context, final Class<?> cls,
            final String appName, final int appIconId) {
        Intent appIntent = new Intent();
        appIntent.setClass(context, cls);
        appIntent.setAction("android.intent.action.MAIN");
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIntent);
        // 不允许重复创建
        shortcut.putExtra("duplicate", false);
        // ShortcutIconResource records the package and resource name rather than an image, so the
        // launcher loads the icon from this app's resources itself.
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context, appIconId);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        context.sendBroadcast(shortcut);
    }

    /**
     * 查询默认桌面中是否已有指定名称的快捷方式</br> 注:需要在AndroidManifest.xml添加权限
     * 
     * <pre>
     * {@code
     * <uses-permission android:name="com.android.launcher.permission.READ_SETTINGS" />
     * <uses-permission android:name="com.android.launcher.permission.WRITE_SETTINGS" />
     * }
     * </pre>
     * 
     * @param context
     * @param title
     *            (名称)<br>
     * @return false - 已存在<br>
     *         true - 不存在或无法查询
     */
    public static boolean isShortCurExist(final Context context, final String title) {
        // The result is inverted from the name: true means no matching shortcut or the query could
        // not run, false means a row with this title exists. Starting at true makes every early
        // exit report "absent".
        boolean hasAdded = true;
        try {
            ProviderInfo providerInfo = getDefaultLauncherProvider(context);
            if (providerInfo == null || TextUtils.isEmpty(providerInfo.authority)) {
                return hasAdded;
            }
            // The authority comes from the default launcher's own provider; the favorites table is
            // queried with only the title column and an exact title match.
            final Uri CONTENT_URI = Uri.parse("content://" + providerInfo.authority
                    + "/favorites?notify=true");
            Cursor cursor = context.getContentResolver().query(CONTENT_URI,
                    new String[] {
                        "title"
                    }, "title=?", new String[] {
                        title
                    }, null);
            if (null != cursor) {
                // moveToNext succeeds only when at least one row matched, so found is true exactly
                // when a shortcut with this title is present; the cursor is closed before
                // returning.
                boolean found = cursor.moveToNext() && cursor.getCount() > 0;
                cursor.close();
                return !found;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    /**
     * 判断是否存在某个应用
     * 
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // getPackageInfo swallows NameNotFoundException, so a package that is not installed gives
        // false; a null context still throws.
        PackageInfo packageInfo = AppUtil.getPackageInfo(context, packageName);
        return packageInfo != null;

    }

    /**
     * Returns the first provider, in the order getLauncherProviders lists them, whose package
     * equals the default home package; no default launcher or no matching provider gives null.
     */
    private static ProviderInfo getDefaultLauncherProvider(final Context context) {
        String defaultLauncherPkgName = getDefaultLauncherPackageName(context);
        if (TextUtils.isEmpty(defaultLauncherPkgName)) {
            return null;
        }
        List<ProviderInfo> launchers = getLauncherProviders(context);
        if (launchers == null || launchers.size() == 0) {
            return null;
        }
        for (int i = 0; i < launchers.size(); i++) {
            if (defaultLauncherPkgName.equals(launchers.get(i).packageName)) {
                return launchers.get(i);
            }
        }
        return null;
    }

    /**
     * Lists every activity that answers the given intent, which here is used to find all installed
     * home screens.
     */
    private static List<ResolveInfo> getIntentProcess(final Context context, final Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
    }

    /**
     * 得到所有launcher
     * 
     * @param context
     * @return
     */
    private static List<ProviderInfo> getLauncherProviders(final Context context) {
        // Works in two passes: collect the package names of all activities answering MAIN plus
        // HOME, then scan every installed package with its providers and keep those providers
        // whose package is one of the home packages. Returns null, not an empty list, when either
        // lookup finds nothing.
        List<ProviderInfo> launcherProviders = null;
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final List<ResolveInfo> resolveInfo = getIntentProcess(context, intent);
        if (resolveInfo == null || resolveInfo.size() == 0) {
            return launcherProviders;
        }
        Set<String> launcherPackageNames = new HashSet<String>();
        int i = 0;
        for (i = 0; i < resolveInfo.size(); i++) {
            ActivityInfo activityInfo = resolveInfo.get(i).activityInfo;
            if (activityInfo != null && !TextUtils.isEmpty(activityInfo.packageName)) {
                launcherPackageNames.add(activityInfo.packageName);
            }
        }
        List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(
                PackageManager.GET_PROVIDERS);
        if (packInfos == null || packInfos.size() == 0) {
            return launcherProviders;
        }
        launcherProviders = new ArrayList<ProviderInfo>();
        for (i = 0; i < packInfos.size(); i++) {
            ProviderInfo[] providerInfos = packInfos.get(i).providers;
            if (providerInfos != null && providerInfos.length > 0) {
                for (ProviderInfo providerInfo : providerInfos) {
                    if (launcherPackageNames.contains(providerInfo.packageName)) {
                        launcherProviders.add(providerInfo);
                    }

                }
            }

        }

        return launcherProviders;
    }

    /**
     * 获取默认的Launcher Package Name
     * 
     * @param context
     * @return
     */
    private static String getDefaultLauncherPackageName(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // With flags 0 this resolves to the chosen home activity; when no default is set the
        // result belongs to the system package "android", which is treated as no default.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null || resolveInfo.activityInfo == null
                || "android".equals(resolveInfo.activityInfo.packageName)) {
            return null;
        }

        return resolveInfo.activityInfo.packageName;
    }

    /**
     * 获取程序包信息packageName 建议尽量不要使用 return null
     * 
     * @param context
     * @param packageName
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfo(final Context context, final String packageName) {
        // NameNotFoundException is dropped without logging, so an unknown package simply gives
        // null; there is no null check on the arguments.
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
        }
        return pinfo;
    }

    /**
     * 获取程序包信息 建议尽量不要使用 return null
     * 
     * @param context
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfo(final Context context) {
        // Looks up this app's own package, which the version and package-name helpers below depend
        // on.
        return getPackageInfo(context, context.getPackageName());
    }

    /**
     * 获取程序VersionCode
     * 
     * @return versionCode
     */
    public static int getAppVersionCode(Context context) {
        final PackageInfo minfo = getPackageInfo(context);
        if (minfo == null) {
            // A failed lookup gives 0 here and an empty string in the two helpers below, values a
            // caller cannot tell apart from real ones.
            return 0;
        }
        return minfo.versionCode;
    }

    /**
     * 获取程序VersionName
     * 
     * @return versionName
     */
    public static String getAppVersionName(Context context) {
        final PackageInfo minfo = getPackageInfo(context);
        if (minfo == null) {
            return "";
        }
        return minfo.versionName;
    }

    /**
     * 获取程序PackageName
     * 
     * @return packageName
     */
    public static String getAppPackageName(final Context context) {
        final PackageInfo minfo = getPackageInfo(context);
        if (minfo == null) {
            return "";
        }
        return minfo.packageName;
    }

    /**
     * 获得AndroidManifest.xml中meta-data的布尔值
     * 
     * @param ctx
     * @param key
     * @return boolean
     */
    public static boolean getMetaBooleanValue(Context ctx, String key) {
        boolean value = false;
        ApplicationInfo appInfo;
        try {
            // When the manifest declares no meta-data the metaData bundle is null,
            // bundle.getBoolean then throws, and the generic catch leaves the result false.
            appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            value = bundle.getBoolean(key);

        } catch (PackageManager.NameNotFoundException e) {
            Debug.e(e);
        } catch (Exception e) {
            Debug.e(e);
        }
        return value;
    }

    /**
     * 获得AndroidManifest.xml中meta-data的字符串值
     * 
     * @param ctx
     * @param key
     * @return String
     */
    public static String getMetaStringValue(Context ctx, String key) {
        String value = null;
        ApplicationInfo appInfo;
        try {
            appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // Bundle.getString returns null when the key is missing or the value is not a string,
            // so meta-data whose value the manifest parses as a number or boolean comes back as
            // null.
            value = bundle.getString(key);

        } catch (PackageManager.NameNotFoundException e) {
            Debug.e(e);
        } catch (Exception e) {
            Debug.e(e);
        }
        return value;
    }

    /**
     * 安装apk
     * 
     * @param context
     *            安装上下文
     * @param apkPath
     *            apk文件路径
     * @return 是否成功启动安装
     */
    public static boolean installAppWithPath(Context context, String apkPath) {
        boolean result = false;
        // A missing file returns false before any intent is built.
        if (!FileUtil.isFileExist(apkPath)) {
            return result;
        }
        // The result stays true once the install screen is started and turns false only for an
        // empty suffix or an exception; a suffix with no MIME mapping leaves type null and the
        // intent carries only the file Uri.
        result = true;
        try {
            String suffix = FileUtil.getFileSuffix(apkPath);
            if (!TextUtils.isEmpty(suffix)) {
                MimeTypeMap map = MimeTypeMap.getSingleton();
                String type = map.getMimeTypeFromExtension(suffix);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(apkPath)), type);
                // NEW_TASK lets this start from a non-Activity context such as the application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            Debug.e(e);
        }
        return result;
    }
}
