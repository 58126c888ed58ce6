/*
 * Static helpers for app-level tasks: looking up package info and manifest meta-data through
 * PackageManager, launching or installing apps through intents, asking the launcher by broadcast
 * to add or remove home-screen shortcuts, detecting install or update through SharedPreferences,
 * and reporting memory use. Methods without a Context parameter reach the system through
 * BaseApplication.getApplication(), so that reference must be set before they are called. Lookup
 * failures are caught and turned into null, empty, false or 0 results rather than thrown.
 */
package com.renvozo.myxj.util.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renvozo.util.Debug;
import com.renvozo.myxj.util.file.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class AppUtils {
    private static final String TAG = "AppUtils";
    /**
     * SharedPreferences file in which judgeFirstRun keeps its first-run flag and the last seen
     * version code.
     */
    private final static String PREFS_NAME = "software_information";
    /**
     * Return values of judgeFirstRun.
     */
    public static final int NOT_FIRST_RUN = 0;
    public static final int INSTALL = 1;
    public static final int UPDATE = 2;

    /**
     * 检查某个应用包是否存在
     *
     * @param packageName 包名
     * @return 返回是否存在
     */
    public static boolean isExistApkPackage(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = BaseApplication.getApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A missing package throws NameNotFoundException, which is swallowed and leaves
        // packageInfo null, so the result is false.
        return packageInfo != null;
    }

    /**
     * 获取应用包信息
     *
     * @return 返回应用包信息
     */
    public static PackageInfo getApkPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            // Looks up this app's own package, so null is only returned if the lookup throws.
            packageInfo = BaseApplication.getApplication().getPackageManager().getPackageInfo(BaseApplication.getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }

    /**
     * 获取应用包信息
     *
     * @param packageName 应用的包名
     * @return 返回应用包信息
     */
    public static PackageInfo getApkPackageInfo(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = BaseApplication.getApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }

    /**
     * 获取指定包的应用名称
     *
     * @param packageName 包名
     * @return 返回应用名称
     */
    public static String getAppName(Context cxt, String packageName) {
        String appName = null;
        try {
            // A MAIN intent restricted to the package matches that app's activities; the label of
            // the first match is used as the app name.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(packageName);

            PackageManager pManager = cxt.getPackageManager();
            List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);

            // If no activity matches, next() throws NoSuchElementException; the catch below logs
            // it and the method returns null.
            ResolveInfo ri = apps.iterator().next();
            appName = ri.loadLabel(pManager).toString();

        } catch (Exception e) {
            Debug.e(e);
        }
        return appName;
    }

    /**
     * 获取应用包的版本号
     *
     * @return 返回版本号
     */
    public static int getApkVersionCode() {
        PackageInfo info = getApkPackageInfo();
        // 0 stands in for the version code when the package info is null.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 获取应用包的版本名称
     *
     * @return 返回版本名称
     */
    public static String getApkVersionName() {
        PackageInfo info = getApkPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * 获取应用包名
     *
     * @return 返回包名
     */
    public static String getApkPackageName() {
        PackageInfo info = getApkPackageInfo();
        return info == null ? "" : info.packageName;
    }

    /**
     * 根据指定资源名获取全局配置项值
     *
     * @param metaName 资源名称
     * @return 返回指定资源的布尔值
     */
    public static boolean getMetaBooleanValue(String metaName) {
        boolean keyValue = false;
        try {
            // The GET_META_DATA flag is needed, otherwise metaData is not filled in.
            ApplicationInfo ai = BaseApplication.getApplication().getPackageManager().getApplicationInfo(BaseApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // If the manifest has no meta-data, metaData is null and this line throws; the generic
            // catch returns false. A missing key also gives false.
            keyValue = bundle.getBoolean(metaName);
        } catch (PackageManager.NameNotFoundException e) {
            Debug.PrintError(e);
        } catch (Exception e) {
            Debug.PrintError(e);
        }
        return keyValue;
    }

    /**
     * 根据指定资源名获取全局配置项值
     *
     * @param metaName 资源名称
     * @return 返回指定资源的字符串值
     */
    public static String getMetaStringValue(String metaName) {
        String keyValue = null;
        try {
            ApplicationInfo ai = BaseApplication.getApplication().getPackageManager().getApplicationInfo(BaseApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Same flow as getMetaBooleanValue, with null as the fallback for no meta-data or no
            // such key.
            keyValue = bundle.getString(metaName);
        } catch (PackageManager.NameNotFoundException e) {
            Debug.PrintError(e);
        } catch (Exception e) {
            Debug.PrintError(e);
        }
        return keyValue;
    }

    /**
     * 获取应用包的版本名称
     *
     * @param isForTester 是否附加测试版标识
     * @return 返回版本名称
     */
    public static String getVersionName(boolean isForTester) {
        PackageManager manager = BaseApplication.getApplication().getPackageManager();
        String versionName = null;
        StringBuilder versionValue = new StringBuilder();
        try {
            versionName = manager.getPackageInfo(BaseApplication.getApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Debug.PrintError(e);
        }
        if (isForTester) {
            // E.g. version name 2.1 yields "V2.1 测试版" for testers and "V2.1" otherwise.
            versionValue.append("V").append(versionName).append(" ").append("测试版");
        } else {
            versionValue.append("V").append(versionName);
        }
        return versionValue.toString();
    }

    /**
     * 安装或者更新apk
     *
     * @param apkPath apk文件路径
     */
    public static void installOrUpdateApk(String apkPath) {
        try {
            String type = "";
            String extension = FileUtils.getFileSuffix(apkPath);
            // Without a file suffix the MIME type stays an empty string.
            if (!TextUtils.isEmpty(extension)) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                type = mime.getMimeTypeFromExtension(extension);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(apkPath));

            intent.setDataAndType(uri, type);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getApplication().startActivity(intent);
        } catch (Exception e) {
            Debug.PrintError(e);
        }
    }

    /**
     * 删除桌面快捷方式
     *
     * @param clsName   快捷方式指向的类名
     * @param appNameId 快捷方式名称的资源id
     */
    public static void removeDeskShortCut(String clsName, int appNameId) {
        // Asks the launcher to remove a shortcut by broadcast; the shortcut is identified by its
        // name and its target intent.
        Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

        Intent intent = new Intent();
        // The target intent is built like the one in createDeskShortCut: this app's package with
        // the given class, MAIN action and LAUNCHER category.
        intent.setComponent(new ComponentName(BaseApplication.getApplication().getPackageName(), clsName));
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ResourcesUtils.getString(appNameId));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        BaseApplication.getApplication().sendBroadcast(shortcutIntent);
    }

    /**
     * 创建桌面快捷方式
     *
     * @param cxt       上下文
     * @param cls       快捷方式指向的类
     * @param appNameId 快捷方式名称的资源id
     * @param appIconId 快捷方式图标的资源id
     */
    public static void createDeskShortCut(Context cxt, Class<?> cls, int appNameId, int appIconId) {
        //创建快捷方式的Intent
        Debug.Print(TAG, " createDeskShortCut !!!");
        // Target intent the shortcut fires when tapped; MAIN plus LAUNCHER make it open the
        // activity the way the app icon does.
        Intent shortcutIntent = new Intent();
        shortcutIntent.setClass(cxt, cls);
        shortcutIntent.setAction(Intent.ACTION_MAIN);// 设置Intent为action_MAIN
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        //添加快捷方式的广播Intent
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //使用Intent.ShortcutIconResource的fromContext方法获取一个Intent.ShortcutIconResource对象
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(cxt, appIconId);
        //快捷方式的标题
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, BaseApplication.getApplication().getResources().getString(appNameId));
        //快捷方式的来源Intent
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        //不允许重复创建
        intent.putExtra("duplicate", false);
        //快捷方式的图标
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        //发送广播，在Launcher创建快捷方式
        cxt.sendBroadcast(intent);
    }

    /**
     * 判断是否首次运行了
     *
     * @param context 上下文
     * @return 返回 NOT_FIRST_RUN、INSTALL 或 UPDATE
     */
    public static int judgeFirstRun(Context context) {
        int ret = AppUtils.NOT_FIRST_RUN;
        try {
            // Two keys are kept: isFirstRun, which defaults to true when missing, and versioncode,
            // the last version code seen.
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            int versioncode = info.versionCode;
            boolean isFirstRun = settings.getBoolean("isFirstRun", true);// 第一次运行
            // The first call after install writes both keys and returns INSTALL; every later call
            // compares versions.
            if (isFirstRun) {
                settings.edit().putBoolean("isFirstRun", false).commit();// 把“第一次”状态设置为false
                settings.edit().putInt("versioncode", versioncode).commit();
                ret = AppUtils.INSTALL;
            } else { // 不是第一次运行了
                // Example: stored 10 and installed 11 gives UPDATE and stores 11, so the next call
                // with 11 returns NOT_FIRST_RUN.
                int lastversioncode = settings.getInt("versioncode", AppUtils.NOT_FIRST_RUN);

                if (lastversioncode != versioncode) {// 跟上次记录的版本号相比，不一样则认为是更新了
                    settings.edit().putInt("versioncode", versioncode).commit();
                    ret = AppUtils.UPDATE;
                } else {
                    ret = AppUtils.NOT_FIRST_RUN;
                }
            }
        } catch (Exception e) {
            // Any failure, including a failed package lookup, is reported as NOT_FIRST_RUN, and
            // nothing is written.
            Debug.PrintError(e);
            ret = AppUtils.NOT_FIRST_RUN;
        }
        return ret;
    }

    // 判断应用程序是不是在前台运行
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top activity of the most recent task and compares its package with
        // this app's package.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getApkPackageName())) {
            return true;
        }

        return false;
    }

    public static String getMemState() {
        // Each figure is converted from bytes to MiB by dividing by 1024 twice.
        double totalInMemory = (Runtime.getRuntime().totalMemory()) / (1024d * 1024d);
        double freeInMemory = (Runtime.getRuntime().freeMemory()) / (1024d * 1024d);
        double maxMemoryOfAvailable = (Runtime.getRuntime().maxMemory()) / (1024d * 1024d);
        double exernalHeapAllocSize = android.os.Debug.getNativeHeapAllocatedSize() / (1024.0d) / (1024.0d);
        DecimalFormat df = new DecimalFormat("0.000");
        StringBuilder sb = new StringBuilder("[Memery State] ");
        // Used Java heap is allocated minus free; e.g. 64 MiB allocated with 16 MiB free prints
        // 48.000.
        sb.append("[used]=").append(df.format(totalInMemory - freeInMemory));
        sb.append("[exernalMem]=").append(df.format(exernalHeapAllocSize));
        // Total adds the native heap allocation to the used Java heap.
        sb.append(" [totalUsed]=").append(df.format(totalInMemory - freeInMemory + exernalHeapAllocSize));
        sb.append(" [maxMem]=").append(df.format(maxMemoryOfAvailable));
        return sb.toString();
    }


    /**
     * 启动其他第三方app。如果没有安装，则什么都不做。
     *
     * @return true 表示已成功拉起某个app， false 表示没有安装过。
     */
    public static boolean launchApp(Context context, String packageName) {
        if(context != null){
            // Returns null when the package is not installed or has no launchable activity, which
            // leads to false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if(intent != null){
                context.startActivity(intent);
                return true;
            }else{
                Debug.e("launch App, the get Intent is null. Make sure the app has installed.");
            }
        }else{
            Debug.e("launch App context is null");
        }
        return false;
    }


}
