/*
 * Drives the settings screen and the manual and automatic update checks against an UpdateServer
 * listening on the port of the app's test check URL. Before each test a tester config file is
 * written to external storage and loaded, so the app uses that URL with a zero check interval.
 * serve swaps the JSON record the server returns, and record builds one. await polls the main
 * looper because check results arrive asynchronously. Flags stored in UpdateConfig link the
 * screens: the main screen's new icon and the settings row's new mark stay up for a found update
 * until a check from settings clears them.
 */
package com.renvozo.mobile.meituautodyne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrovio.utils.VersionUtil;
import com.renvozo.host.AppHost;
import com.renvozo.host.UpdateServer;
import com.renvozo.mcamera.config.ApplicationConfigure;
import com.renvozo.mcamera2.checkupdate.UpdateConfig;
import com.renvozo.widget.CommonProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

/** Jobs 10 and 13: the settings screen and the update check, against the update server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeituAutodyneSettingActivityTest {

    /**
     * Every record carries this download link, and choosing Update now must open exactly this URI.
     */
    private static final String URL = "https://downloads.example.com/remote-shutter-1.1.0.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null when no server is running; serve keeps at most one running at a time.
     */
    private UpdateServer server;

    /** A tester build: its config file on external storage points the app at the stand-in. */
    @Before
    public void testerBuild() throws IOException {
        // An update_interval of 0 lets the tester build check again at once, so each test can
        // check without waiting.
        try (FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(), "ConfigForTest_MTYKQ.xml"))) {
            w.write("<config><item name=\"update_interval\">0</item></config>");
        }
        // initTestConfig must run after the file above is written, and the RC service is bound
        // before any screen opens.
        ApplicationConfigure.initTestConfig();
        AppHost.bindRcService();
    }

    @After
    public void tearDown() {
        // isForTester is static, so it is cleared here to keep tester mode out of later tests, and
        // serve(null) stops any server still running.
        ApplicationConfigure.isForTester = false;
        serve(null);
    }

    private void serve(String record) {
        // Stopping the old server first frees the port for the new one.
        if (server != null) {
            server.stop();
            server = null;
        }
        if (record != null) {
            try {
                // The port comes from the app's test check URL, so the app's requests reach this
                // server. The checked IOException is rethrown unchecked, so callers need no throws
                // clause.
                server = new UpdateServer(URI.create(app.getString(R.string.check_update_url_for_test)).getPort(), record);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String record(String version) {
        // The title, subtitle and content become the update dialog's three lines, and url is the
        // link that Update now opens.
        return "{\"version\": \"" + version + "\", \"title\": \"Version " + version + "\", \"subtitle\": \"Faster pairing\","
                + " \"content\": \"Pairs in one second.\", \"url\": \"" + URL + "\"}";
    }

    private static void await(BooleanSupplier done) {
        // Polls for up to 10 seconds, running pending main-looper work before each look at the
        // condition and sleeping 20 ms between tries, then fails with "timed out".
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            AppHost.idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    private MeituAutodyneSettingActivity openSettings(MeituAutodyneMainActivity main) {
        main.findViewById(R.id.user_help_button).performClick();
        return AppHost.startNext(main);
    }

    private static ListView rows(MeituAutodyneSettingActivity settings) {
        return settings.findViewById(R.id.lvSetting);
    }

    private static void checkByHand(MeituAutodyneSettingActivity settings) {
        // Clearing toasts first keeps an older toast with the same text from satisfying
        // awaitToast; row 1 is the update row.
        ShadowToast.reset();
        shadowOf(rows(settings)).performItemClick(1);
    }

    private void awaitToast(int text) {
        await(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsShowsThreeRowsWithTheNewMarkOnUpdate() {
        UpdateConfig.setShowSettingNewSoftware(app, true, "");
        MeituAutodyneSettingActivity settings = openSettings(Robolectric.setupActivity(MeituAutodyneMainActivity.class));
        assertEquals(app.getString(R.string.meitu_common_settings), settings.mTitle.getText().toString());
        ListView rows = rows(settings);
        int[] texts = {R.string.controller_setting_menu_instructions, R.string.update, R.string.controller_setting_menu_about};
        // Rows come in the order instructions, update, about, and only the update row shows the
        // new mark.
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            assertEquals(app.getString(texts[i]), ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.image_new).getVisibility());
        }
        settings.mBack.performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void updateRowChecksByHand() {
        serve(record("1.0.0"));
        UpdateConfig.setShowNewSoftwareFlag(app, true, "");
        UpdateConfig.setShowSettingNewSoftware(app, true, "");
        MeituAutodyneSettingActivity settings = openSettings(Robolectric.setupActivity(MeituAutodyneMainActivity.class));

        // not newer: flags cleared, progress shown, then "no new version"
        checkByHand(settings);
        // The flags are cleared and the check is recorded as soon as the row is tapped, before any
        // reply arrives, while a progress dialog titled for checking shows.
        assertFalse(UpdateConfig.getShowNewSoftwareFlag(app, ""));
        assertFalse(UpdateConfig.getShowSettingNewSoftware(app, ""));
        assertTrue(UpdateConfig.getHasDoCheck(app));
        CommonProgressDialog progress = (CommonProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(app.getString(R.string.setting_checking_update),
                ((TextView) progress.findViewById(R.id.title)).getText().toString());
        awaitToast(R.string.no_has_new_version);
        // A reply of 1.0.0 is expected to count as not newer, so the toast says there is none and
        // the progress dialog closes.
        assertFalse(progress.isShowing());

        // newer: the update dialog; Ignore closes it, Update now opens the record's URL
        serve(record("1.1.0"));
        checkByHand(settings);
        await(() -> ShadowDialog.getLatestDialog() instanceof MeituAlertDialog);
        MeituAlertDialog dialog = (MeituAlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout content = dialog.findViewById(R.id.contentPanel);
        assertEquals("Version 1.1.0", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("Faster pairing", ((TextView) content.getChildAt(1)).getText().toString());
        assertEquals("Pairs in one second.", ((TextView) content.getChildAt(2)).getText().toString());
        assertEquals(app.getString(R.string.ingnore), dialog.mNegativeButton.getText().toString());
        dialog.mNegativeButton.performClick();
        AppHost.idle();
        assertFalse(dialog.isShowing());
        // Ignore only closes the dialog, and no activity is started.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        // Resetting the dialog record makes the next await wait for a new MeituAlertDialog instead
        // of matching the one just dismissed.
        ShadowDialog.reset();
        checkByHand(settings);
        await(() -> ShadowDialog.getLatestDialog() instanceof MeituAlertDialog);
        dialog = (MeituAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.version_tip_update_now), dialog.mPositiveButton.getText().toString());
        dialog.mPositiveButton.performClick();
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Update now opens the record's URL with ACTION_VIEW.
        assertEquals(Uri.parse(URL), view.getData());

        // a broken record, then no server: the failure toast
        serve("<html>moved</html>");
        // A reply that is not a JSON record and a refused connection both end in the same failure
        // toast.
        checkByHand(settings);
        awaitToast(R.string.check_software_failed);
        serve(null);
        checkByHand(settings);
        awaitToast(R.string.check_software_failed);

        // no network: the network-settings dialog instead of a check
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the tap shows a dialog pointing to the network settings, whose
        // message joins two strings. No check runs, so no toast appears.
        checkByHand(settings);
        AlertDialog netDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.unable_network) + app.getString(R.string.for_network_setup),
                shadowOf(netDialog).getMessage().toString());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pairingScreenChecksByItselfAndKeepsTheNewIconUntilSettingsChecks() {
        // A previous run recorded at the installed version sets up a plain start. The main screen
        // then checks by itself and shows its new icon for the 1.1.0 record.
        UpdateConfig.setIsFirstRun(app, false);
        UpdateConfig.setVersionCode(app, VersionUtil.getSoftVersionCode(app));
        serve(record("1.1.0"));
        MeituAutodyneMainActivity main = Robolectric.setupActivity(MeituAutodyneMainActivity.class);
        await(() -> main.findViewById(R.id.icon_new).getVisibility() == View.VISIBLE);

        // With the server gone, a new main screen still shows the icon from the stored flag, and
        // the settings update row still carries its mark.
        serve(null);
        ActivityController<MeituAutodyneMainActivity> later = Robolectric.buildActivity(MeituAutodyneMainActivity.class).setup();
        assertEquals(View.VISIBLE, later.get().findViewById(R.id.icon_new).getVisibility());
        MeituAutodyneSettingActivity settings = openSettings(later.get());
        assertEquals(View.VISIBLE, rows(settings).getChildAt(1).findViewById(R.id.image_new).getVisibility());
        // Even a failed manual check clears the flags, so after pause and resume the main screen
        // hides its icon.
        checkByHand(settings);
        awaitToast(R.string.check_software_failed);
        later.pause().resume();
        assertEquals(View.GONE, later.get().findViewById(R.id.icon_new).getVisibility());
    }
}
