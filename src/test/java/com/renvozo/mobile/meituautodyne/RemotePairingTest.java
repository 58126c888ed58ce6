/*
 * Drives the pairing screen through connecting, failing to connect, battery reporting, remote key
 * presses and disconnecting. SelfTimerRemote plays the remote, and the bound service's
 * IMeituRCService is used to read the connection state. Every test starts with the service bound
 * and the screen built, and connect() is the shared path to a paired state. AppHost.pass and
 * AppHost.idle advance the clock and run pending work, so scans, timeouts and broadcasts take
 * effect. Dialogs are found through ShadowDialog and read from their content panel.
 */
package com.renvozo.mobile.meituautodyne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.blekit.IMeituRCService;
import com.renvozo.host.AppHost;
import com.renvozo.host.SelfTimerRemote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 2 to 5 from the pairing screen, with the remote played by SelfTimerRemote. */
@RunWith(RobolectricTestRunner.class)
public class RemotePairingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created at level 76, which the battery test uses as its first reading without calling
     * battery.
     */
    private final SelfTimerRemote remote = new SelfTimerRemote(76);
    private IMeituRCService rc;
    private MeituAutodyneMainActivity screen;

    @Before
    public void openPairingScreen() {
        // The binder the service returns is cast to IMeituRCService, so tests can read the
        // connection and authorisation state directly.
        rc = (IMeituRCService) AppHost.bindRcService().get().onBind(null);
        screen = Robolectric.buildActivity(MeituAutodyneMainActivity.class).setup().get();
        AppHost.idle();
    }

    private void connect() {
        // Bluetooth is already on here, so connecting needs no state-change broadcast, and one
        // second lets pairing finish.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        remote.switchOn();
        screen.findViewById(R.id.btnConnect).performClick();
        AppHost.pass(Duration.ofSeconds(1));
    }

    private void assertShows(int textId, int viewId) {
        assertEquals(screen.getString(textId), ((TextView) screen.findViewById(viewId)).getText().toString());
    }

    private static String message(Dialog dialog) {
        return ((TextView) ((ViewGroup) dialog.findViewById(R.id.contentPanel)).getChildAt(0)).getText().toString();
    }

    // Robolectric plays an endless animation only once, so the waves are checked as they start.
    private boolean waving() {
        // mAnimatorSet is a private field of the indicator and is read by reflection.
        Animator waves = ReflectionHelpers.getField(screen.findViewById(R.id.connecting_indicator), "mAnimatorSet");
        return waves.isStarted();
    }

    private void assertIdle(int connectText) {
        // The idle screen has the connect button enabled and visible with the given text, and the
        // camera button hidden.
        Button connect = screen.findViewById(R.id.btnConnect);
        assertShows(connectText, R.id.btnConnect);
        assertTrue(connect.isEnabled());
        assertEquals(View.VISIBLE, connect.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnCamrea).getVisibility());
    }

    @Test
    public void connectTurnsBluetoothOnAndPairsWithoutPassingTheAuthorisation() throws Exception {
        // Another app answering the capture action is installed, so the test can show that the
        // other-app button stays hidden without authorisation.
        ComponentName other = new ComponentName("com.example.other", "com.example.other.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other,
                new IntentFilter("com.renvozo.ble.intent.capture_with_rc"));
        remote.switchOn();
        screen.findViewById(R.id.btnConnect).performClick();
        // The waves start on the click itself, before any pending work runs.
        assertTrue(waving());
        AppHost.idle();
        // Bluetooth started off; the tap turned it on, disabled the button and shows both
        // connecting prompts.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(screen.findViewById(R.id.btnConnect).isEnabled());
        assertShows(R.string.connecting, R.id.tvConnectPrompt);
        assertShows(R.string.click_controller, R.id.tvConnectPrompt2);

        // The STATE_ON broadcast lets pairing go ahead, and after one second the service reports
        // state 2 while still unauthorised.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        AppHost.pass(Duration.ofSeconds(1));
        assertEquals(2, rc.getConnectionState());
        assertFalse(rc.isAuthorised());
        assertEquals(View.GONE, screen.findViewById(R.id.btnConnect).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnCamrea).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnVedio).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvConnectState).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnOtherApp).getVisibility());
    }

    @Test
    public void scanThatFindsNothingEndsOnReconnect() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        screen.findViewById(R.id.btnConnect).performClick();
        // The remote is never switched on, so 30 seconds of scanning find nothing and the screen
        // returns to idle with the reconnect label and the failure prompt.
        AppHost.pass(Duration.ofSeconds(30));
        assertIdle(R.string.controller_reconnect);
        assertShows(R.string.controller_connect_faild_prompt_content, R.id.tvConnectPrompt);
    }

    @Test
    public void bluetoothThatNeverComesOnShowsLackPermissionAndOkResets() {
        screen.findViewById(R.id.btnConnect).performClick();
        // Bluetooth is held off after the tap, so within 5 seconds the lack-permission dialog
        // appears, and its OK button returns the screen to the plain connect state.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AppHost.pass(Duration.ofSeconds(5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.lack_permission), message(dialog));
        dialog.findViewById(R.id.btn_positiveButton).performClick();
        AppHost.idle();
        assertFalse(dialog.isShowing());
        assertIdle(R.string.controller_connect);
        assertShows(R.string.controller_prompt_when_no_connect, R.id.tvConnectPrompt);
    }

    @Test
    public void batteryIconFollowsTheLevelAndTheLowAlertShowsOnce() {
        connect();
        ImageView icon = screen.findViewById(R.id.ivBatteryEnergy);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llBatteryEnergy).getVisibility());
        // Each level maps to the icon at the same index: 76 shows the full icon, and 75, 50, 25
        // and 15 show their own. The low-battery alert appears only at 15.
        int[] levels = {76, 75, 50, 25, 15};
        int[] icons = {R.drawable.meitu_battery_percent_100, R.drawable.meitu_battery_percent_75,
                R.drawable.meitu_battery_percent_50, R.drawable.meitu_battery_percent_25,
                R.drawable.meitu_battery_percent_15};
        for (int i = 0; i < levels.length; i++) {
            if (i > 0) {
                remote.battery(levels[i]);
                AppHost.idle();
            }
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(i < 4 ? 0 : 1, ShadowDialog.getShownDialogs().size());
        }
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.battery_low_alert), message(alert));
        alert.findViewById(R.id.btn_positiveButton).performClick();
        // After the alert is dismissed, a lower level of 5 raises no second dialog, so the count
        // stays at one.
        remote.battery(5);
        AppHost.idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(alert.isShowing());
    }

    @Test
    public void remoteKeyComesOutAsKeyDownAndUpAndAHoldAsLongPress() throws Exception {
        final List<String> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter(MeituAutodyneMainActivity.EVENT_GATT_KEY_DOWN);
        filter.addAction(MeituAutodyneMainActivity.EVENT_GATT_KEY_UP);
        filter.addAction("com.renvozo.android.intent.ble.rc_long_pressing");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keeps only the text after the last dot of each action, so the events read as
                // down, up and rc_long_pressing.
                heard.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        connect();
        remote.press();
        AppHost.idle();
        remote.release();
        AppHost.idle();
        assertEquals("[down, up]", heard.toString());

        remote.press();
        // The loop waits in real time, sleeping 50 ms between idles for at most 5 seconds, until a
        // fourth event arrives. The long press must land between the second down and its up.
        for (int wait = 0; wait < 100 && heard.size() < 4; wait++) {
            Thread.sleep(50);
            AppHost.idle();
        }
        remote.release();
        AppHost.idle();
        assertEquals("[down, up, down, rc_long_pressing, up]", heard.toString());
    }

    @Test
    public void dropResetsTheScreenAndBackAsksBeforeDisconnecting() throws Exception {
        connect();
        // A dropped link returns the screen to idle at state 0, and the screen stays open.
        remote.drop();
        AppHost.idle();
        assertIdle(R.string.controller_connect);
        assertEquals(0, rc.getConnectionState());
        assertFalse(screen.isFinishing());

        connect();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back while connected asks for confirmation, and the negative button keeps the connection
        // at state 2.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.exit_confirm), message(ask));
        ask.findViewById(R.id.btn_negativeButton).performClick();
        AppHost.idle();
        assertFalse(ask.isShowing());
        assertEquals(2, rc.getConnectionState());
        assertFalse(screen.isFinishing());

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Confirming disconnects to state 0 and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positiveButton).performClick();
        AppHost.idle();
        assertEquals(0, rc.getConnectionState());
        assertTrue(screen.isFinishing());
    }
}
