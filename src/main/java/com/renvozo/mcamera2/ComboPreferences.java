package com.renvozo.mcamera2;

import android.content.Context;

import com.renvozo.mcamera.config.ImageConfig;
import com.renvozo.mcamera2.checkupdate.UpdateConfig;

public class ComboPreferences {

    /**
     * The preference files that the app keeps: the camera's picture settings (ImageConfig's
     * file) and the update check's state.
     */
    public static String[] getSharedPreferencesNames(Context context) {
        return new String[] { ImageConfig.class.getName(), UpdateConfig.TABLE_NAME };
    }
}
