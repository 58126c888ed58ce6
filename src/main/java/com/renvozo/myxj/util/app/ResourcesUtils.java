package com.renvozo.myxj.util.app;

/**
 * Reads the app's resources through BaseApplication's application.
 */
public class ResourcesUtils {

    public static String getString(int resId) {
        return BaseApplication.getApplication().getString(resId);
    }
}
