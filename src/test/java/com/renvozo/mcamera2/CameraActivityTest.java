/*
 * Walks the camera screens under Robolectric from the pairing screen into CameraActivity and back
 * out to the album. setUp registers MediaStoreProvider and calls AppHost.bindRcService before each
 * test. openFromPairingScreen sends the authorised broadcast and clicks one mode button, and
 * remote presses arrive as rc_pressed broadcasts. Results are checked through the media store
 * listings that the album reads, ImageProvider for photos and VideoDataProvider for videos. The
 * MediaRecorderStandIn shadow takes the place of MediaRecorder for the recording test.
 */
package com.renvozo.mcamera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.renvozo.host.AppHost;
import com.renvozo.host.MediaRecorderStandIn;
import com.renvozo.host.MediaStoreProvider;
import com.renvozo.mcamera.album.AlbumActivity;
import com.renvozo.mcamera.album.provider.ImageInfo;
import com.renvozo.mcamera.album.provider.ImageProvider;
import com.renvozo.mcamera.album.provider.VideoDataProvider;
import com.renvozo.mcamera.album.provider.VideoEntity;
import com.renvozo.mobile.meituautodyne.MeituAutodyneMainActivity;
import com.renvozo.mobile.meituautodyne.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaRecorderStandIn.class)
public class CameraActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MediaStoreProvider.register();
        AppHost.bindRcService();
    }

    /** The connected pairing screen (past the authorisation) and the screen its button opens. */
    private CameraActivity openFromPairingScreen(int buttonId) {
        MeituAutodyneMainActivity main = Robolectric.buildActivity(MeituAutodyneMainActivity.class).setup().get();
        // The authorised broadcast puts the pairing screen into its connected state before a mode
        // button is clicked.
        mApp.sendBroadcast(new Intent("com.renvozo.android.intent.ble.authorised_success"));
        AppHost.idle();
        main.findViewById(buttonId).performClick();
        // Returns the CameraActivity that the clicked button started.
        return AppHost.startNext(main);
    }

    private void pressRemoteKey() {
        mApp.sendBroadcast(new Intent("com.renvozo.android.intent.ble.rc_pressed"));
        AppHost.idle();
    }

    @Test
    public void remoteKeyTakesAPhotoThatTheAlbumLists() {
        CameraActivity camera = openFromPairingScreen(R.id.btnCamrea);
        assertEquals(camera.getString(R.string.take_photo_at_once),
                ((Button) camera.findViewById(R.id.btn_take_photo)).getText().toString());

        // One remote press must leave exactly one JPEG file on disk and listed in the album
        // directory.
        pressRemoteKey();
        List<ImageInfo> images = ImageProvider.initDataByPath(mApp, AlbumActivity.SYSTEM_ALBUM_PATH);
        assertEquals(1, images.size());
        String path = images.get(0).getImagePath();
        assertTrue(path, path.endsWith(".jpg"));
        assertTrue(new File(path).isFile());

        camera.findViewById(R.id.btn_album).performClick();
        // The album is started for a result and is told the camera is still connected.
        ShadowActivity.IntentForResult album = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        assertTrue(album.intent.getBooleanExtra(AlbumActivity.CONNECT_STATE, false));
        // A reconnect result from the album closes the camera with the same code, passing it on to
        // the screen before.
        shadowOf(camera).receiveResult(album.intent, MeituAutodyneMainActivity.ACTIVITY_RESULT_RECONNECT, null);
        assertTrue(camera.isFinishing());
        assertEquals(MeituAutodyneMainActivity.ACTIVITY_RESULT_RECONNECT, shadowOf(camera).getResultCode());
    }

    @Test
    public void twoRemoteKeysRecordAVideoThatTheAlbumLists() {
        CameraActivity camera = openFromPairingScreen(R.id.btnVedio);
        Button shutter = (Button) camera.findViewById(R.id.btn_take_photo);
        assertEquals(camera.getString(R.string.take_video_at_once), shutter.getText().toString());

        // In video mode the first press starts recording, so the shutter reads stop and nothing is
        // listed yet.
        pressRemoteKey();
        assertEquals(camera.getString(R.string.meitu_common_stop), shutter.getText().toString());
        assertTrue(VideoDataProvider.getVideosByPath(mApp, AlbumActivity.SYSTEM_ALBUM_PATH).isEmpty());
        // The second press stops recording, after which exactly one .mp4 exists and no photo was
        // taken.
        pressRemoteKey();
        assertEquals(camera.getString(R.string.take_video_at_once), shutter.getText().toString());
        List<VideoEntity> videos = VideoDataProvider.getVideosByPath(mApp, AlbumActivity.SYSTEM_ALBUM_PATH);
        assertEquals(1, videos.size());
        assertTrue(videos.get(0).getImagePath().endsWith(".mp4"));
        assertTrue(new File(videos.get(0).getImagePath()).isFile());
        assertTrue(ImageProvider.initDataByPath(mApp, AlbumActivity.SYSTEM_ALBUM_PATH).isEmpty());

        // The album hears from the camera whether the remote is still there.
        mApp.sendBroadcast(new Intent("com.renvozo.android.intent.ble.gatt_disconnected"));
        AppHost.idle();
        camera.findViewById(R.id.btn_album).performClick();
        // The default of true in getBooleanExtra means this passes only when the camera passes an
        // explicit false after the disconnect broadcast.
        assertFalse(shadowOf(camera).getNextStartedActivity().getBooleanExtra(AlbumActivity.CONNECT_STATE, true));
    }
}
