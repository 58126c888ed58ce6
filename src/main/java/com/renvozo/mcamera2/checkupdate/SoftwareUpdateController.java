package com.renvozo.mcamera2.checkupdate;

import android.content.Context;
import android.text.TextUtils;

import com.elrovio.net.HttpTool;
import com.elrovio.net.JSONTool;
import com.elrovio.net.i.AsynchronousCallBack;
import com.renvozo.mcamera.config.ApplicationConfigure;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * The update check. The update server answers with its newest-version record, one JSON object:
 * {"version": "1.1.0", "title": ..., "subtitle": ..., "content": ..., "url": ...}.
 */
public class SoftwareUpdateController {

    /**
     * One day between two checks; a tester build takes ApplicationConfigure.updateInterVal
     * minutes instead, so with no interval in its config it checks on every start.
     */
    private static final long CHECK_INTERVAL = 24 * 60 * 60 * 1000L;

    public static boolean isNeededCheckUpdate(Context context, String sourceTag, boolean isForTester) {
        long interval = isForTester ? ApplicationConfigure.updateInterVal * 60 * 1000L : CHECK_INTERVAL;
        String lastCheck = UpdateConfig.getSoftwareUpdateTime(context);
        if (TextUtils.isEmpty(lastCheck)) {
            return true;
        }
        try {
            return System.currentTimeMillis() - Long.parseLong(lastCheck) >= interval;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Fetches the record at url on the HTTP tool's own thread and tells the listener there:
     * checkSoftwareUpdate with the record when it offers a newer version than the app's
     * (isFirstCheck true the first time that version is seen), with null when it doesn't, or
     * checkSoftwareUpdateFailed when the fetch or the record fails.
     */
    public void checkSoftwareUpdateOnThread(Context context, String url, final String sourceTag,
            final SoftwareUpdateListener listener) {
        final Context appContext = context.getApplicationContext();
        final String appVersion = ApplicationConfigure.sharedApplicationConfigure().getVersionName();
        HttpTool.getInstance(appContext).requestAsynchronous(url, null, null, new AsynchronousCallBack<String>() {
            @Override
            public void onResponse(int httpstatus, String returnString) {
                SoftwareUpdateInfo info;
                boolean isNewer;
                try {
                    JSONTool jsonTool = new JSONTool();
                    Map<String, Object> record = new HashMap<String, Object>();
                    if (httpstatus != HttpURLConnection.HTTP_OK
                            || !jsonTool.SUCCESS.equals(jsonTool.changeToMap(returnString, record))) {
                        throw new IllegalArgumentException("no record: " + httpstatus);
                    }
                    info = new SoftwareUpdateInfo(text(record, "version"), text(record, "title"),
                            text(record, "subtitle"), text(record, "content"), text(record, "url"));
                    isNewer = isNewerVersion(appVersion, info.getVersion());
                } catch (Exception e) {
                    listener.checkSoftwareUpdateFailed(e.toString());
                    return;
                }
                UpdateConfig.setSoftwareUpdateTime(appContext, String.valueOf(System.currentTimeMillis()));
                if (!isNewer) {
                    listener.checkSoftwareUpdate(null, false);
                    return;
                }
                boolean isFirstCheck = !info.getVersion().equals(UpdateConfig.getNewVersion(appContext, sourceTag));
                UpdateConfig.setNewVersion(appContext, info.getVersion(), sourceTag);
                listener.checkSoftwareUpdate(info, isFirstCheck);
            }
        });
    }

    private static String text(Map<String, Object> record, String name) {
        Object value = record.get(name);
        return value == null ? null : value.toString();
    }

    /**
     * Compares dotted version names part by part as numbers, a missing part counting as 0:
     * "1.0.10" is newer than "1.0.9", "1.1" equals "1.1.0". A part that is not a number throws
     * NumberFormatException.
     */
    public static boolean isNewerVersion(String current, String offered) {
        String[] mine = current.split("\\.");
        String[] theirs = offered.split("\\.");
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            int myPart = i < mine.length ? Integer.parseInt(mine[i].trim()) : 0;
            int theirPart = i < theirs.length ? Integer.parseInt(theirs[i].trim()) : 0;
            if (myPart != theirPart) {
                return theirPart > myPart;
            }
        }
        return false;
    }
}
