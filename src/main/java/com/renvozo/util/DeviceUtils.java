/*
 * Caches screen density and pixel width and height in static fields, filled from the application's
 * DisplayMetrics the first time a getter or converter needs them, and converts between dp and px
 * with the cached density. Each fill also writes the three values to a private SharedPreferences
 * entry as "density-width-height", for example "2.0-1080-1920"; nothing here reads it back. The
 * rest reads Build fields and looks up the status bar height.
 */
package com.renvozo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 设备工具类
 * 
 */
public class DeviceUtils {
	/**
	 * Zero means not loaded yet; each getter checks its own field for zero and calls
	 * initDeviceValue, which refreshes all three fields together.
	 */
	private static float mDensityValue = 0;
	private static int mScreenWidth = 0;
	private static int mScreenHeight = 0;

	private static final String TAG = "DeviceUtils";

	private static final String SHAREPREFERENCE_DEVICE_KEY = "device_value_key";
	private static final String SHAREPREFERENCE_DEVICE_VALUE_KEY = "device_value";
	
	public static void initDeviceValue(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		mDensityValue = dm.density;
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		SharedPreferences.Editor editor = context.getSharedPreferences(SHAREPREFERENCE_DEVICE_KEY,
				Context.MODE_PRIVATE).edit().putString(
				SHAREPREFERENCE_DEVICE_VALUE_KEY,
				mDensityValue + "-" + mScreenWidth + "-" + mScreenHeight);
		// apply() writes in the background and is only used above SDK level 8; older releases fall
		// back to the blocking commit().
		if (Build.VERSION.SDK_INT > 8) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
	
	public static int getScreenWidth(Context context) {
		if (mScreenWidth == 0) {
			initDeviceValue(context);
		}
		return mScreenWidth;
	}

	public static int getScreenHeight(Context context) {
		if (mScreenHeight == 0) {
			initDeviceValue(context);
		}
		return mScreenHeight;
	}
	
	public static float getDensityValue(Context context) {
		if (mDensityValue == 0) {
			initDeviceValue(context);
		}
		return mDensityValue;
	}
	
	public static int dip2px(Context context, float dipValue) {
		if (mDensityValue == 0) {
			initDeviceValue(context);
		}
		// Adding 0.5 before the int cast rounds to nearest for positive values: density 2.0 and
		// 10.3 dp give 20.6 + 0.5 = 21.1, so 21 px. A negative result rounds toward zero instead,
		// -20.6 + 0.5 giving -20.
		return (int) (mDensityValue * dipValue + 0.5f);
	}
	
	public static int px2dip(Context context, float pxValue) {
		if (mDensityValue == 0) {
			initDeviceValue(context);
		}
		return (int) (pxValue / mDensityValue + 0.5f);
	}

	/**
	 * 获取手机厂商 
	 * @return
	 */
	public static String getDeviceBrand() {
		return android.os.Build.BRAND;
	}

	/**
	 * 获取手机型号
	 * @return
	 */
	public static String getDeviceMode() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取系统版本
	 * @return
	 */
	public static String getDeviceVersionoRelease() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
    /**
     * 获取当前手机的状态栏的高度
     *
     * @return
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = 0;
        try {
            // Reads the status_bar_height dimension id from the platform's internal resource class
            // by reflection; any failure along the way is logged and leaves the result at 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            Debug.e(e);
        }
        return statusHeight;
    }
}
