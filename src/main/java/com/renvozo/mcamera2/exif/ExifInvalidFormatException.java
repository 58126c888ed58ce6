package com.renvozo.mcamera2.exif;

/**
 * Checked, so callers parsing exif data must handle malformed input.
 */
public class ExifInvalidFormatException extends Exception {
    // The input data does not conform to the standard of exif
    public ExifInvalidFormatException(final String message) {
        super(message);
    }
}
