package com.elrovio.utils;

import android.os.Environment;

import java.util.Locale;

public class ImageUtil {

    private static final String[] IMAGE_EXTENSIONS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

    /**
     * The shared DCIM folder, where the system camera keeps its Camera folder.
     */
    public static String getDCIM() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    }

    /**
     * Tells an image file by its extension, in any case.
     */
    public static boolean checkIsImageFile(String path) {
        String lower = path.toLowerCase(Locale.US);
        for (String extension : IMAGE_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
