/*
 * Lazily creates one shared AndroidCameraManagerImpl. Synchronization ensures concurrent first
 * callers receive the same instance.
 */
package com.renvozo.mcamera2;

public class CameraManagerFactory {

	private static AndroidCameraManagerImpl sAndroidCameraManager;

	public static synchronized CameraManager getAndroidCameraManager() {
		if (sAndroidCameraManager == null) {
			sAndroidCameraManager = new AndroidCameraManagerImpl();
		}
		return sAndroidCameraManager;
	}
}
