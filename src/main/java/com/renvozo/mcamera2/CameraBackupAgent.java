/*
 * Registers every shared-preferences file that ComboPreferences lists with Android backup under
 * one key, so they are backed up and restored together.
 */
package com.renvozo.mcamera2;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

public class CameraBackupAgent extends BackupAgentHelper {
    private static final String CAMERA_BACKUP_KEY = "camera_prefs";

    @Override
    public void onCreate() {
        Context context = getApplicationContext();
        String[] prefNames = ComboPreferences.getSharedPreferencesNames(context);
        addHelper(CAMERA_BACKUP_KEY, new SharedPreferencesBackupHelper(context, prefNames));
    }
}
