package com.renvozo.mcamera2.ui;

/**
 * While onIndicatorEvent method being called, it means someone wants to enter
 * or leave the special mode.
 * 
 */
public interface OnIndicatorEventListener {
    /**
     * Events come in enter/leave pairs; each leave value is its enter value plus one.
     */
    public static final int EVENT_ENTER_SECOND_LEVEL_INDICATOR_BAR = 0;
    public static final int EVENT_LEAVE_SECOND_LEVEL_INDICATOR_BAR = 1;
    public static final int EVENT_ENTER_ZOOM_CONTROL = 2;
    public static final int EVENT_LEAVE_ZOOM_CONTROL = 3;

    public void onIndicatorEvent(int event);
}
