package com.renvozo.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Turns the splitting of touches across children on or off for the group and every group
     * inside it; with it off, a second finger goes to the view the first one touched.
     */
    public static void setViewGroupMultiTouchEnabled(ViewGroup viewGroup, boolean enabled) {
        if (viewGroup == null) {
            return;
        }
        viewGroup.setMotionEventSplittingEnabled(enabled);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                setViewGroupMultiTouchEnabled((ViewGroup) child, enabled);
            }
        }
    }
}
