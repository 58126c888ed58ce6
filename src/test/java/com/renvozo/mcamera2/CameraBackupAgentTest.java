/*
 * Checks that CameraBackupAgent's backup includes the app's shared preference files, with
 * FileBackupStandIn as the shadow for file backup. Values are first written through ImageConfig
 * and UpdateConfig. Then onBackup runs with no old state into a Robolectric BackupDataOutput and a
 * new-state file in the cache directory. The entities written are collected by key as UTF-8 text
 * and searched for the XML entries of those values.
 */
package com.renvozo.mcamera2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import com.renvozo.host.FileBackupStandIn;
import com.renvozo.mcamera.config.ImageConfig;
import com.renvozo.mcamera2.checkupdate.UpdateConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataOutputFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileBackupStandIn.class)
public class CameraBackupAgentTest {

    @Test
    public void backupHoldsTheAppsPreferences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A grade of 3 and a raised new-app flag are the values expected back in the backup.
        ImageConfig.setImageQualitysGrade(app, 3);
        UpdateConfig.setHasNewApp(app, true);

        CameraBackupAgent agent = Robolectric.buildBackupAgent(CameraBackupAgent.class).create().get();
        BackupDataOutput data = BackupDataOutputFactory.newInstance();
        ParcelFileDescriptor newState = ParcelFileDescriptor.open(new File(app.getCacheDir(), "backup_state"),
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        // A null old state means a first backup, so every entity is written.
        agent.onBackup(null, data, newState);

        Map<String, String> backup = new HashMap<String, String>();
        for (BackupDataEntity entity : shadowOf(data).getEntities()) {
            backup.put(entity.key(), new String(entity.data(), StandardCharsets.UTF_8));
        }
        // The ImageConfig preferences sit under "camera_prefs:" plus that class's name, in the XML
        // form used by shared preference files.
        assertTrue(backup.toString(), backup.get("camera_prefs:" + ImageConfig.class.getName())
                .contains("<int name=\"" + ImageConfig.PICTURE_QUALITY_GRADE + "\" value=\"3\" />"));
        // UpdateConfig's table is keyed by its TABLE_NAME and must hold has_new_app as true.
        assertTrue(backup.toString(), backup.get("camera_prefs:" + UpdateConfig.TABLE_NAME)
                .contains("<boolean name=\"has_new_app\" value=\"true\" />"));
    }
}
