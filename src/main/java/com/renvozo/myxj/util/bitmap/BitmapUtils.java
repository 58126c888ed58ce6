package com.renvozo.myxj.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {

    /**
     * Decodes an image file, halving its size while both sides stay at or above the wanted ones;
     * a wanted size of 0 or less decodes it whole. A missing or undecodable file gives null.
     */
    public static Bitmap loadBitmapFromSDcard(String path, int width, int height) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the bitmap to the screen keeping its shape: whole inside it, or filling it when
     * isFitXY is set. The source is recycled when asked, unless it is what is returned.
     */
    public static Bitmap getFittingScreenBitmap(Bitmap bitmap, int screenWidth, int screenHeight,
            boolean isFitXY, boolean isNeedReleaseSrcBitmap) {
        float scaleX = (float) screenWidth / bitmap.getWidth();
        float scaleY = (float) screenHeight / bitmap.getHeight();
        float scale = isFitXY ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        Bitmap result = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (isNeedReleaseSrcBitmap && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
