package com.renvozo.mcamera2;

/**
 * The CameraManager over android.hardware.Camera, made once by CameraManagerFactory.
 */
public class AndroidCameraManagerImpl implements CameraManager {
}
