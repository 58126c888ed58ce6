/*
 * Checks a maker and model against a fixed list of keys: the two arguments are joined with "_" and
 * must match an entry exactly, so "OPPO" and "N5117" give true while "oppo" does not.
 */
package com.renvozo.mcamera.utils;

import java.util.ArrayList;

public class CameraModelCompat {

    public static ArrayList<String> sModelNoCameraIdPref;
    static {
        sModelNoCameraIdPref = new ArrayList<String>();
        sModelNoCameraIdPref.add("OPPO_N5117");
    }

    public static boolean isModelWithoutCameraIdPreference(String mal, String model) {
        return sModelNoCameraIdPref.contains(new StringBuilder(String.valueOf(mal)).append("_").append(model).toString());
    }
}
