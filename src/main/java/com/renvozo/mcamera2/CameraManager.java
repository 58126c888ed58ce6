package com.renvozo.mcamera2;

/**
 * The camera device's manager, as CameraManagerFactory hands it out.
 */
public interface CameraManager {
}
