package com.renvozo.host;

import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the platform's native file backup behind SharedPreferencesBackupHelper
 * (FileBackupHelperBase), which Robolectric lacks: it writes each file that exists whole, as one
 * entity under its key, whatever the old state.
 */
@Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
public class FileBackupStandIn {

    @Implementation
    protected static void performBackup_checked(ParcelFileDescriptor oldState, BackupDataOutput data,
            ParcelFileDescriptor newState, String[] files, String[] keys) throws IOException {
        for (int i = 0; i < files.length; i++) {
            File file = new File(files[i]);
            if (file.exists()) {
                byte[] bytes = Files.readAllBytes(file.toPath());
                data.writeEntityHeader(keys[i], bytes.length);
                data.writeEntityData(bytes, bytes.length);
            }
        }
    }
}
