package com.elrovio.utils;

import android.content.Context;

public class DisplayUtil {

    /**
     * Rounds to the nearest pixel at the screen's density.
     */
    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
