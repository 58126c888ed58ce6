package com.renvozo.mcamera2;

// Thrown when the camera driver or hardware has an error and can't be
// connected.
public class CameraHardwareException extends Exception {

    /**
     * Keeps the driver or hardware error as the cause so it shows in the stack trace.
     */
    public CameraHardwareException(Throwable cause) {
        super(cause);
    }

}
