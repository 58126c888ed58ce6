/*
 * Takes photos or videos with the back camera and saves them to the album. The camera opens in
 * onResume, the surface callbacks track whether the surface is ready, and the preview starts once
 * both are there; onPause stops any recording and releases the camera. The shutter button and
 * remote key broadcasts both go through onShutter. That method picks a photo, or starts or stops a
 * video, from the launch mode and whether mRecorder exists. Connection broadcasts update
 * mIsConnected, which the album is given, and a reconnect result from the album is passed back up.
 */
package com.renvozo.mcamera2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.elrovio.utils.TimeSwitch;
import com.renvozo.mcamera.album.AlbumActivity;
import com.renvozo.mcamera.utils.NamingUtil;
import com.renvozo.mobile.meituautodyne.MeituAutodyneMainActivity;
import com.renvozo.mobile.meituautodyne.R;
import com.renvozo.util.steam.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The photo and video screen. The on-screen shutter and the remote's key (EVENT_GATT_KEY_DOWN,
 * sent on by the pairing screen) take a photo, or start and then stop a video; each file goes
 * under AlbumActivity.SYSTEM_ALBUM_PATH and into the media store. The album button opens the
 * album.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "CameraActivity";
    /**
     * With no extra the screen is in photo mode, and the mode stays fixed while the activity
     * lives.
     */
    public static final String EXTRA_IS_TAKE_PHOTO = "extra_is_take_photo";
    private static final int REQUEST_ALBUM = 1;

    private boolean mIsTakePhoto;
    private Button mShutterButton;
    private SurfaceHolder mHolder;
    private boolean mSurfaceReady;
    private Camera mCamera;
    private boolean mTakingPicture;
    private MediaRecorder mRecorder;
    private String mVideoPath;
    /**
     * The wall-clock start of the current recording; stopRecording subtracts it to get the
     * duration it stores.
     */
    private long mVideoStartTime;
    // Only a connected remote shows the pairing screen's Camera and Video buttons.
    private boolean mIsConnected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_camera);
        mIsTakePhoto = getIntent().getBooleanExtra(EXTRA_IS_TAKE_PHOTO, true);
        mHolder = ((SurfaceView) findViewById(R.id.surface)).getHolder();
        mHolder.addCallback(this);
        mShutterButton = (Button) findViewById(R.id.btn_take_photo);
        mShutterButton.setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        // No recorder exists yet, so the button shows the photo face or the start-video face.
        updateShutterButton();

        // Registered here and unregistered in onDestroy, so key presses also arrive while paused;
        // onShutter then returns early because onPause cleared mCamera.
        IntentFilter filter = new IntentFilter(MeituAutodyneMainActivity.EVENT_GATT_KEY_DOWN);
        filter.addAction("com.renvozo.android.intent.ble.gatt_connected");
        filter.addAction("com.renvozo.android.intent.ble.gatt_disconnected");
        filter.addAction("com.renvozo.android.intent.ble.bluetooth_off");
        // From API 33 the receiver must declare whether it is exported; NOT_EXPORTED limits it to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() returns null when there is no back camera and throws when the camera
            // is in use; either way mCamera stays null.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot open the camera", e);
        }
        // This does nothing until the surface is ready; surfaceCreated then starts the preview.
        startPreview();
    }

    @Override
    protected void onPause() {
        // Recording stops before the camera is released, because the recorder uses the camera and
        // releaseRecorder locks it again.
        stopRecording();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            // A picture still on its way is dropped with the camera.
            mTakingPicture = false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The album asks the pairing screen to connect again.
        if (requestCode == REQUEST_ALBUM && resultCode == MeituAutodyneMainActivity.ACTIVITY_RESULT_RECONNECT) {
            setResult(MeituAutodyneMainActivity.ACTIVITY_RESULT_RECONNECT);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_take_photo) {
            onShutter();
        } else if (v.getId() == R.id.btn_album) {
            Intent intent = new Intent(this, AlbumActivity.class);
            // mIsConnected starts true, so before any connection broadcast the album is told the
            // remote is connected.
            intent.putExtra(AlbumActivity.CONNECT_STATE, mIsConnected);
            startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    private void onShutter() {
        // With no open camera, both the button and the remote key are ignored.
        if (mCamera == null) {
            return;
        }
        if (mIsTakePhoto) {
            takePhoto();
        } else if (mRecorder == null) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void startPreview() {
        // Both the open camera and the ready surface are needed; whichever arrives last calls this
        // again.
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "cannot show the preview", e);
        }
    }

    private void takePhoto() {
        // The camera takes one picture at a time.
        if (mTakingPicture) {
            return;
        }
        // Set before takePicture and cleared in the callback, or in onPause if the camera is
        // released first.
        mTakingPicture = true;
        // With null shutter and raw callbacks, only the JPEG callback runs, and it gets the
        // compressed bytes.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                mTakingPicture = false;
                // Creates the album folder if needed; if the folder can't be made, the
                // FileOutputStream below throws and the photo is only logged.
                new File(AlbumActivity.SYSTEM_ALBUM_PATH).mkdirs();
                String path = AlbumActivity.SYSTEM_ALBUM_PATH + "/" + NamingUtil.getOrgPicName();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                    out.write(data);
                    // FileOutputStream does not buffer, so the SIZE read here already counts every
                    // byte even though the stream closes later; a duration of 0 adds no DURATION.
                    addToMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path, "image/jpeg", 0);
                } catch (IOException e) {
                    Log.e(TAG, "cannot write " + path, e);
                } finally {
                    StreamUtil.closeStream(out);
                }
                // Taking a picture stops the preview.
                startPreview();
            }
        });
    }

    private void startRecording() {
        new File(AlbumActivity.SYSTEM_ALBUM_PATH).mkdirs();
        // For example, a start at 14:10:19 on 2015.04.16 gives APP_NAME_2015.04.16.14.10.19.mp4 in
        // the album folder.
        mVideoPath = AlbumActivity.SYSTEM_ALBUM_PATH + "/" + NamingUtil.APP_NAME + "_"
                + TimeSwitch.ToDate2(System.currentTimeMillis()) + ".mp4";
        // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks it
        // again.
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        mRecorder.setCamera(mCamera);
        // MediaRecorder needs this order: sources first, then the output format, then the encoders
        // and the file, then prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mVideoPath);
        mRecorder.setPreviewDisplay(mHolder.getSurface());
        try {
            mRecorder.prepare();
            mRecorder.start();
            // The start time is taken only after start succeeds.
            mVideoStartTime = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot record", e);
            // After a failure the recorder is released and the camera relocked, leaving mRecorder
            // null so the button shows start video again.
            releaseRecorder();
        }
        updateShutterButton();
    }

    private void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        // The duration in milliseconds is taken before stop, from wall-clock times.
        long duration = System.currentTimeMillis() - mVideoStartTime;
        boolean recorded = true;
        try {
            // stop throws a RuntimeException when no valid data was recorded, for example when it
            // comes right after start.
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any frame was written: the file holds no video.
            recorded = false;
            new File(mVideoPath).delete();
        }
        releaseRecorder();
        if (recorded) {
            // Only a file that was kept goes to the media store, together with its duration.
            addToMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mVideoPath, "video/mp4", duration);
        }
        updateShutterButton();
    }

    private void releaseRecorder() {
        // This needs mCamera to still be open; every caller reaches it only while the camera
        // exists.
        mRecorder.release();
        mRecorder = null;
        mCamera.lock();
    }

    private void updateShutterButton() {
        if (mIsTakePhoto) {
            mShutterButton.setBackgroundResource(R.drawable.btn_take_photo);
            mShutterButton.setText(R.string.take_photo_at_once);
        } else if (mRecorder == null) {
            mShutterButton.setBackgroundResource(R.drawable.btn_start_video);
            mShutterButton.setText(R.string.take_video_at_once);
        } else {
            mShutterButton.setBackgroundResource(R.drawable.btn_stop_video);
            mShutterButton.setText(R.string.meitu_common_stop);
        }
    }

    /**
     * Enters the file with its path, title, time and type, so that the album lists it.
     */
    private void addToMediaStore(Uri uri, String path, String mimeType, long duration) {
        File file = new File(path);
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        // The title is the name up to its last dot, so APP_NAME_2015.04.16.14.10.19.mp4 gives the
        // name without .mp4.
        values.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // Photos pass 0, so only videos get a DURATION value.
        if (duration > 0) {
            values.put(MediaStore.MediaColumns.DURATION, duration);
        }
        getContentResolver().insert(uri, values);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that startPreview waits for the next surfaceCreated.
        mSurfaceReady = false;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Remote key presses act exactly like a tap on the shutter button.
            if (MeituAutodyneMainActivity.EVENT_GATT_KEY_DOWN.equals(action)) {
                onShutter();
            } else {
                // Any other registered action means not connected, so both a disconnect and
                // Bluetooth going off set it false.
                mIsConnected = "com.renvozo.android.intent.ble.gatt_connected".equals(action);
            }
        }
    };
}
