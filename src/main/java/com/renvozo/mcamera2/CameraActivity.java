package com.renvozo.mcamera2;

import android.app.Activity;

/**
 * The photo and video screen; it comes whole with the camera issue.
 */
public class CameraActivity extends Activity {
}
