package com.elrovio.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTools {

    /**
     * 1 when the active network is connected and usable. Otherwise the code that
     * MCameraNetTools.turnIntoNetSetting explains: -2 a network is on but not connected, -3 the
     * network is not available, -4 its state could not be read, -5 a WAP access point (no plain
     * internet), and -1 no network at all.
     */
    public static int checkNetConnection(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null) {
                return -1;
            }
            if (!info.isAvailable()) {
                return -3;
            }
            if (!info.isConnected()) {
                return -2;
            }
            String extra = info.getExtraInfo();
            if (info.getType() == ConnectivityManager.TYPE_MOBILE && extra != null
                    && extra.toLowerCase().endsWith("wap")) {
                return -5;
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return -4;
        }
    }
}
