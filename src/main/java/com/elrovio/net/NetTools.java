package com.elrovio.net;

import android.content.Context;

/**
 * The network check; it comes whole with the update-check issue.
 */
public class NetTools {

    public static int checkNetConnection(Context context) {
        return 1;
    }
}
