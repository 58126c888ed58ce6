package com.renvozo.host;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the phone's video recorder (a device): Robolectric's ShadowMediaRecorder, which
 * keeps the settings it is given, and which here also leaves the file at the output path when a
 * recording starts, as the device's recorder writes it. The file holds no video.
 */
@Implements(MediaRecorder.class)
public class MediaRecorderStandIn extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void start() {
        super.start();
        try {
            new File(getOutputPath()).createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
