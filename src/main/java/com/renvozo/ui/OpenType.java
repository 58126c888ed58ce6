/*
 * Integer codes for how an activity was opened; -1 means unset or invalid.
 */
package com.renvozo.ui;

public interface OpenType {
    public static final int OPEN_TYPE_INVALID = -1;
    public static final int OPEN_TYPE_CAMERA = 1;
    public static final int OPEN_TYPE_THIRD_PART = 2;
    public static final int OPEN_TYPE_INSIDE = 3;
}
