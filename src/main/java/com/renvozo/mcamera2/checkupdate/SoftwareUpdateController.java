package com.renvozo.mcamera2.checkupdate;

import android.content.Context;

/**
 * The update check; it comes whole with the update-check issue.
 */
public class SoftwareUpdateController {

    public static boolean isNeededCheckUpdate(Context context, String sourceTag, boolean isForTester) {
        return false;
    }

    public void checkSoftwareUpdateOnThread(Context context, String url, String sourceTag, SoftwareUpdateListener listener) {
    }
}
