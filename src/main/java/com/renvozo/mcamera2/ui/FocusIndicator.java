package com.renvozo.mcamera2.ui;

/**
 * We use this interface to draw something on the screen.
 */
public interface FocusIndicator {

    /**
     * Marks the start of focusing, before success or fail.
     */
    void showStart();

    void showSuccess(boolean timeout);

    void showFail(boolean timeout);

    void clear();

}
