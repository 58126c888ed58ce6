/*
 * Reports whether external storage is mounted, and how much free space is under a path on it.
 * getExternalStorageAvailableSpace takes the storage root and passes its path to
 * getExternalStorageAvailableSpaceWithFilePath. That method checks that the path exists and reads
 * StatFs block counts only when the state is MEDIA_MOUNTED. Failed checks give -1, and sizes come
 * back in kilobytes.
 */
package com.renvozo.util.io;

import android.os.Environment;
import android.os.StatFs;

import com.renvozo.util.Debug;
import com.renvozo.util.FileUtil;

import java.io.File;

/**
 * app存储管理
 * <p/>
 */
public class StorageUtil {
    private final static String TAG = "StorageUtil";

    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount counts as readable, so this can be true while
        // isExternalStorageWriteable is false.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWriteable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


    public static long getExternalStorageAvailableSpace() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();

        if (externalStorageDirectory == null) {
            // The -1 matches the "no result" value used by the path-based method.
            return -1;  // not ready to check.
        }

        String externalStoragePath = externalStorageDirectory.getPath();

        return getExternalStorageAvailableSpaceWithFilePath(externalStoragePath);
    }

    public static long getExternalStorageAvailableSpaceWithFilePath(String filePath) {
        // -1 is returned for a missing path and also for storage that isn't mounted, so callers
        // can't tell these cases apart.
        if (!FileUtil.isFileExist(filePath)) {
            return -1;
        }

        long result = -1;

        String state = Environment.getExternalStorageState();
        Debug.d(TAG, "ExternalStorageState = " + state);

        // While the storage is being checked the result stays -1.
        if (Environment.MEDIA_CHECKING.equals(state)) {
            // not ready
        } else if (Environment.MEDIA_MOUNTED.equals(state)) {
            StatFs sf = new StatFs(filePath);
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();

            // Free space in KB, worked out in long: 1000 available blocks of 4096 bytes give
            // 4096000 / 1024 = 4000.
            result = availCount * blockSize / 1024;

            Debug.d("block大小:" + blockSize +
                    ",block数目:" + blockCount +
                    ",总大小:" + blockSize * blockCount / 1024 + "KB");
            Debug.d("可用的block数目：:" + availCount +
                    ",剩余空间:" + availCount * blockSize / 1024 + "KB");
        }
        return result;
    }
}
