package com.renvozo.mcamera2.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * What the camera screen reads from the context, kept once when the application starts.
 */
public class CameraUtil {

    private static float sPixelDensity = 1;

    public static void initialize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sPixelDensity = metrics.density;
    }
}
