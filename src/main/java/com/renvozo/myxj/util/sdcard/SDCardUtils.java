/*
 * Reports whether external storage can be read or written and how much space is free on it, in KB.
 * The writable check depends on the free-space check.
 */
package com.renvozo.myxj.util.sdcard;

import android.os.Environment;
import android.os.StatFs;

import com.renvozo.util.Debug;

import java.io.File;

public class SDCardUtils {
    private static final String TAG = "SDCardUtils";

    public static boolean isExternalStorageWriteable() {
        boolean writeable = false;
        // 10 * 1024 KB is 10 MB, and the -1 returned while the media is checking or unmounted also
        // fails this test.
        if (getAvailableSpace() < 10 * 1024) {
            return false;
        }
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            writeable = true;
        }
        return writeable;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Read-only media counts as readable but not as writable.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @return 可用SD卡空间 in KB
     */
    public static long getAvailableSpace() {
        long spaceSize = -1;
        String state = Environment.getExternalStorageState();
        Debug.d(TAG, "External storage state=" + state);
        if (Environment.MEDIA_CHECKING.equals(state)) {
            // -1 stays the result both while checking and for any state that is not mounted.
            return spaceSize;
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDirFile = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDirFile.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            // Multiplying before dividing keeps precision. For example, 2500 free blocks of 4096
            // bytes give 10240000 / 1024 = 10000 KB, just under the writable threshold.
            spaceSize = availCount * blockSize / 1024;
            Debug.e("block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:" + blockSize * blockCount / 1024
                    + "KB");
            Debug.e("可用的block数目：:" + availCount + ",剩余空间:" + availCount * blockSize / 1024 + "KB");
        }
        return spaceSize;
    }
}
