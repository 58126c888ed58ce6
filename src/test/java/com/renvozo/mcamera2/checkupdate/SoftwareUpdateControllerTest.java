/*
 * Exercises the pieces the update check rests on: HttpTool's asynchronous download, ranged
 * download and multipart form body, all sent to a local TenByteServer. It also covers AppTools'
 * first-run and system-version judgements, SoftwareUpdateController's version comparison and
 * check-interval rule, and the network codes from NetTools. Stored values go through UpdateConfig
 * in the Robolectric application. The check interval is a static field on ApplicationConfigure, so
 * it is reset after every test.
 */
package com.renvozo.mcamera2.checkupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import com.elrovio.net.HttpTool;
import com.elrovio.net.NetTools;
import com.elrovio.net.i.AsynchronousCallBack;
import com.elrovio.utils.VersionUtil;
import com.renvozo.mcamera.config.ApplicationConfigure;
import com.renvozo.mcamera.utils.AppTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.renvozo.host.TenByteServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The rules the update check rests on. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * start() returns the server's base URL, and requests holds one entry per request received,
     * which the tests compare as a whole.
     */
    private final TenByteServer server = new TenByteServer();

    @After
    public void tearDown() {
        // updateInterVal is static and outlives the test, so a value left here would change
        // isNeededCheckUpdate in later tests.
        ApplicationConfigure.updateInterVal = 0;
        server.stop();
    }

    @Test
    public void asynchronousDownloadOfAChunkedReplyIsAGetAndTellsItsResult() throws Exception {
        File saved = new File(app.getCacheDir(), "chunked");
        // The callback does not run on the test thread, so its result goes into an array slot, and
        // the latch lets the test wait up to 10 seconds for it.
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        HttpTool.getInstance(app).downloadAsynchronous(server.start() + "/chunked", saved.getPath(), null, null,
                new AsynchronousCallBack<String>() {
                    @Override
                    public void onResponse(int httpstatus, String returnString) {
                        result[0] = httpstatus + " " + returnString;
                        done.countDown();
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("200 success", result[0]);
        // Exactly one request is expected, recorded as "GET ", so the download sends nothing
        // before or after it.
        assertEquals("[GET ]", server.requests.toString());
        assertEquals("0123456789", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII));
    }

    @Test
    public void downloadOfARangeWritesItAtItsStart() throws Exception {
        File saved = new File(app.getCacheDir(), "part");
        // The file already holds four bytes, and the range 4 to 5 must write its two bytes from
        // offset 4 on, giving "012345" instead of overwriting the start.
        Files.write(saved.toPath(), "0123".getBytes(StandardCharsets.US_ASCII));
        assertEquals("success", HttpTool.getInstance(app).download(server.start(), saved.getPath(), 4L, 5L));
        assertEquals("012345", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.US_ASCII));
    }

    @Test
    public void formLinesEndWithCrLf() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("version", "1.0");
        HttpTool.getInstance(app).request(server.start(), params);
        // The field header, the blank line and the value must each end in CRLF, and the request
        // text is the failure message so a mismatch shows what was sent.
        assertTrue(server.requests.get(0), server.requests.get(0).contains("name=\"version\"\r\n\r\n1.0\r\n"));
    }

    @Test
    public void judgeFirstRunTellsFirstRunUpdateAndNormalRun() {
        // A call with false still leaves the next call with true reporting FIRST_RUN, and only the
        // call after that reads NORMAL_RUN.
        assertEquals(AppTools.FIRST_RUN, AppTools.judgeFirstRun(app, false));
        assertEquals(AppTools.FIRST_RUN, AppTools.judgeFirstRun(app, true));
        assertEquals(AppTools.NORMAL_RUN, AppTools.judgeFirstRun(app, true));
        // Storing a version code one below the installed one makes the next call report UPDATE
        // once, and NORMAL_RUN after that.
        UpdateConfig.setVersionCode(app, VersionUtil.getSoftVersionCode(app) - 1);
        assertEquals(AppTools.UPDATE, AppTools.judgeFirstRun(app, true));
        assertEquals(AppTools.NORMAL_RUN, AppTools.judgeFirstRun(app, true));
    }

    @Test
    public void versionsCompareByNumberPartByPart() {
        // The second argument counts as newer when its first differing part is larger as a number:
        // 1.0.10 beats 1.0.9, 1.10 beats 1.9, and 1.0.1 beats 1.0 by its extra part. 1.1 is not
        // newer than 1.1.0, and 1.99.99 loses to 2.0.0 on the first part.
        assertTrue(SoftwareUpdateController.isNewerVersion("1.0.9", "1.0.10"));
        assertTrue(SoftwareUpdateController.isNewerVersion("1.9", "1.10"));
        assertTrue(SoftwareUpdateController.isNewerVersion("1.0", "1.0.1"));
        assertFalse(SoftwareUpdateController.isNewerVersion("1.1.0", "1.1"));
        assertFalse(SoftwareUpdateController.isNewerVersion("2.0.0", "1.99.99"));
        // The host's release is a two-digit one, 15 here.
        assertTrue(AppTools.compareSystemVersion(1, "9"));
        assertFalse(AppTools.compareSystemVersion(2, "9"));
    }

    private void lastCheckMinutesAgo(long minutes) {
        // Stores the last check as a millisecond string that many minutes before now; for 29
        // minutes that is now minus 1,740,000.
        UpdateConfig.setSoftwareUpdateTime(app, String.valueOf(System.currentTimeMillis() - minutes * 60 * 1000));
    }

    @Test
    public void checksOncePerDayOrPerTheTestersInterval() {
        // Traced: nothing stored means a check is due. A check 23 hours ago is not due for a
        // normal build but is due with the tester flag at interval 0. With interval 30, 29 minutes
        // is not due and 31 is. A check 25 hours ago is due for a normal build, and an empty
        // stored time counts as never checked.
        assertTrue(SoftwareUpdateController.isNeededCheckUpdate(app, "", false));
        lastCheckMinutesAgo(23 * 60);
        assertFalse(SoftwareUpdateController.isNeededCheckUpdate(app, "", false));
        assertTrue(SoftwareUpdateController.isNeededCheckUpdate(app, "", true));
        ApplicationConfigure.updateInterVal = 30;
        lastCheckMinutesAgo(29);
        assertFalse(SoftwareUpdateController.isNeededCheckUpdate(app, "", true));
        lastCheckMinutesAgo(31);
        assertTrue(SoftwareUpdateController.isNeededCheckUpdate(app, "", true));
        lastCheckMinutesAgo(25 * 60);
        assertTrue(SoftwareUpdateController.isNeededCheckUpdate(app, "", false));
        UpdateConfig.setSoftwareUpdateTime(app, "");
        assertTrue(SoftwareUpdateController.isNeededCheckUpdate(app, "", false));
    }

    private int netWith(NetworkInfo info) {
        // Replaces the active network on the shadow ConnectivityManager, so each call sees only
        // the info passed in; null means no active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        return NetTools.checkNetConnection(app);
    }

    @Test
    public void netToolsTellsTheNetworkStates() {
        // Expected codes are 1 for connected Wi-Fi, -1 with no active network, -2 while connecting
        // and -3 when disconnected.
        assertEquals(1, netWith(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)));
        assertEquals(-1, netWith(null));
        assertEquals(-2, netWith(ShadowNetworkInfo.newInstance(DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, false)));
        assertEquals(-3, netWith(ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, false)));
        // A connected mobile network whose extra info is "cmwap" must give -5 instead of the
        // connected code.
        NetworkInfo wap = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true);
        shadowOf(wap).setExtraInfo("cmwap");
        assertEquals(-5, netWith(wap));
    }
}
