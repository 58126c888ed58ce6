package com.renvozo.mcamera2;

// Thrown when the application is not allowed to access the camera anymore.
public class CameraDisabledException extends Exception {

}
