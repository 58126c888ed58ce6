/*
 * Debounce gate for clicks. beginIgnoreNextClick succeeds when idle, then fails until
 * endIgnoreNextClick stamps a time and 600 ms pass; resetIgnoreClick clears it. For example, if
 * the ignore ended at t=1000, a begin at 1400 fails and one at 1600 succeeds. All state changes
 * happen under ignoreLock.
 */
package com.renvozo.ui.activity;

class IgnoreClickLock {
    private final Object ignoreLock = new Object();
    private boolean isIgnoring = false;
    private long lastTickBeforeCancelIgnore = -1;
    private static final long CANCEL_IGNORE_DELAY = 600L;

    boolean beginIgnoreNextClick() {
        synchronized (ignoreLock) {
            boolean lRes = false;
            // If the ignore is never ended (timestamp -1), every begin fails until a reset.
            if (!isIgnoring) {
                isIgnoring = true;
                lRes = true;
            } else if (-1 != lastTickBeforeCancelIgnore) {
                if (System.currentTimeMillis() - lastTickBeforeCancelIgnore >= CANCEL_IGNORE_DELAY) {
                    lastTickBeforeCancelIgnore = -1;
                    isIgnoring = true;
                    lRes = true;
                }
            }
            return lRes;
        }
    }

    void endIgnoreNextClick() {
        synchronized (ignoreLock) {
            lastTickBeforeCancelIgnore = System.currentTimeMillis();
            return;
        }
    }

    void resetIgnoreClick() {
        synchronized (ignoreLock) {
            lastTickBeforeCancelIgnore = -1;
            isIgnoring = false;
        }
    }
}
