package com.renvozo.utils.file;

import android.content.Context;
import android.os.Environment;

import com.renvozo.util.FileUtil;
import com.renvozo.util.io.SharedPreferencesUtil;
import com.renvozo.util.io.StorageUtil;

import java.io.File;

/**
 * 文件操作管理类
 * <p/>
 */
public class AppPathManage {

    private static final String APP_TAG_KEY = "APP_TAG_KEY";

    /**
     * 全局配置 APP_TAG,会导致app生成我们默认的相关目录
     *
     * @param context
     * @param AppTag
     */
    public static void initFileDir(Context context, String AppTag) {
        // The tag must be stored before the two getters below, which read it back. apply() updates
        // memory at once, so they see it.
        SharedPreferencesUtil.setSharedPreferences(context, APP_TAG_KEY, AppTag);
        FileUtil.createDir(getAppDefaultPath(context));
        FileUtil.createDir(getAppDefaultTemplePath(context));
    }

    /**
     * app默认路径信息获取
     *
     * @param context
     * @return
     */
    public static String getAppDefaultPath(Context context) {
        // With tag "MyApp" this is <external root>/MyApp. Before initFileDir runs the tag is "",
        // giving the external root plus a trailing separator.
        return (Environment.getExternalStorageDirectory() + File.separator + SharedPreferencesUtil.getSharedPreferencesValue(context, APP_TAG_KEY, ""));
    }

    public static String getAppDefaultTemplePath(Context context) {
        // This is a hidden sibling of the default path, not inside it: tag "MyApp" gives <external
        // root>/.MyApp/.temp.
        return Environment.getExternalStorageDirectory() + File.separator + "." + SharedPreferencesUtil.getSharedPreferencesValue(context, APP_TAG_KEY, "") + File.separator + ".temp";
    }

    /**
     * 外部存储android 自带APP路径
     *
     * @param context
     * @return
     */
    public static String getAppAndroidDataPathOnExternalStorage(Context context) {
        return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getApplicationInfo().packageName;
    }

    /**
     * 获取相关android 取出APP 信息
     *
     * @param uniqueName
     * @return
     */
    public static String getAppAndroidDataPathOnExternalStorage(Context context, String uniqueName) {
        return getAppAndroidDataPathOnExternalStorage(context) + File.separator + uniqueName;
    }

    /**
     * 对应于 STORAGE 外部存储根目录 的 data目录
     *
     * @return
     */
    public static String getExternalCacheDir(Context context) {
        return getAppAndroidDataPathOnExternalStorage(context) + File.separator + "cache";
    }

    /**
     * 获得缓存的路径
     */
    public static String getCacheDir(Context context) {
        // Only writable external storage picks the external path. The path is only built from
        // strings; nothing here creates the directory.
        if (StorageUtil.isExternalStorageWriteable()) {
            return getExternalCacheDir(context);
        } else {
            return context.getCacheDir().getPath();
        }
    }
}
