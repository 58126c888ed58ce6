/*
 * Contract for views that accept an orientation, optionally animating the change.
 */
package com.renvozo.mcamera2.ui;

public interface Rotatable {
    public void setOrientation(int orientation, boolean animation);
}
