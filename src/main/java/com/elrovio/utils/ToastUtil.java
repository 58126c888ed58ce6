package com.elrovio.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast sOnceToast;

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows one toast at a time: a toast still showing from an earlier call is cancelled first.
     */
    public static void showOnceToast(Context context, int resId) {
        if (sOnceToast != null) {
            sOnceToast.cancel();
        }
        sOnceToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        sOnceToast.show();
    }
}
