/*
 * Static helpers for checking BLE support and decoding little-endian bytes. With a Context,
 * checkSupportBLE asks its PackageManager for either feature name; with a null Context, it
 * reflects on the PackageManager class for its FEATURE_BLUETOOTH_LE constant.
 */
package com.renvozo.blekit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * 蓝牙辅助类
 */
public class BLEHelper {
    private static final String STR_AOSP_FEATURE_BLE = "android.hardware.bluetooth_le";
    private static final String STR_MTK_FEATURE_BLE = "com.android.hardware.bluetooth_le";

    /**
     * 检查手机是否支持BLE
     *
     * @param context 若为null，则使用反射方式检测，否则直接使用PackageManager来进行检测
     * @return 是否支持BLE
     */
    public static boolean checkSupportBLE(Context context) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            return pm.hasSystemFeature(STR_AOSP_FEATURE_BLE)
                    || pm.hasSystemFeature(STR_AOSP_FEATURE_BLE)
                    || pm.hasSystemFeature(STR_MTK_FEATURE_BLE);
        } else {
            // Without a Context, only the presence and value of the platform constant can be
            // checked. Any lookup or access failure prints the stack trace and yields false, and
            // the result is true only when the constant equals one of the two names.
            final String FEATURE_BLUETOOTH_LE = "FEATURE_BLUETOOTH_LE";

            Class<?> pm_clz = null;
            try {
                pm_clz = Class.forName("android.content.pm.PackageManager");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            Field fieldFeatureBle = null;
            try {
                fieldFeatureBle = pm_clz.getField(FEATURE_BLUETOOTH_LE);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return false;
            }

            try {
                // The field is static, so the object passed to get is ignored.
                String feature_str = (String) fieldFeatureBle.get(pm_clz);
                return TextUtils.equals(STR_AOSP_FEATURE_BLE, feature_str)
                        || TextUtils.equals(STR_MTK_FEATURE_BLE, feature_str);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Little-endian: byte i is added at bit 8*i, and masking with 0xFF stops negative bytes from
     * sign-extending. For example {0x01, 0x02} gives 1 + 2*256 = 513, and an empty array gives 0.
     */
    public static int byteArrayToInt(byte[] b) {
        int ret = 0;
        for(int i=0; i<b.length; ++i) {
            ret += (b[i]&0xFF)<<(8*i);
        }
        return ret;
    }

}
