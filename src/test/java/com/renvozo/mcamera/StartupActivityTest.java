/*
 * Drives the launcher entry of the app under Robolectric, where launch() builds StartupActivity
 * from a MAIN/LAUNCHER intent and runs it to the resumed state. One test times the splash and then
 * checks the idle, unconnected pairing screen it hands over to. The other installs activities that
 * answer the capture action and checks when the new-app flag kept by UpdateConfig turns on. Both
 * depend on their steps running in the order written, because each assertion reads state left by
 * the calls before it.
 */
package com.renvozo.mcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.renvozo.host.AppHost;
import com.renvozo.mcamera2.checkupdate.UpdateConfig;
import com.renvozo.mobile.meituautodyne.MeituAutodyneMainActivity;
import com.renvozo.mobile.meituautodyne.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    private static final String ACTION = "com.renvozo.ble.intent.capture_with_rc";

    /**
     * Uses the same action and category the home screen sends, so StartupActivity runs its normal
     * launch path rather than a deep link; setup() takes it through create, start and resume.
     */
    private StartupActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
        return Robolectric.buildActivity(StartupActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherEndsOnTheIdlePairingScreen() {
        AppHost.bindRcService();
        // The start time is read before launch so the 999 ms below are counted from before
        // onCreate. For example, if launching used 5 ms of uptime, pass gets 994 ms and the total
        // since start reaches 999 ms.
        long start = SystemClock.uptimeMillis();
        StartupActivity splash = launch();
        AppHost.pass(Duration.ofMillis(start + 999 - SystemClock.uptimeMillis()));
        // At 999 ms the splash must still be open, one millisecond short of the moment it is
        // expected to close.
        assertFalse(splash.isFinishing());
        AppHost.pass(Duration.ofMillis(1));
        // The extra millisecond brings the total to 1000 ms, and finishing has to flip exactly
        // there.
        assertTrue(splash.isFinishing());

        // The pairing screen checked below is the one the splash itself started, in the state the
        // splash left it.
        MeituAutodyneMainActivity main = AppHost.startNext(splash);
        Button connect = main.findViewById(R.id.btnConnect);
        assertEquals(View.VISIBLE, connect.getVisibility());
        assertTrue(connect.isEnabled());
        assertEquals(main.getString(R.string.controller_connect), connect.getText().toString());
        assertEquals(main.getString(R.string.controller_prompt_when_no_connect),
                ((TextView) main.findViewById(R.id.tvConnectPrompt)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivRemoteController).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.buy_from_button).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_help_button).getVisibility());
        // With no remote connected, only connect, help and buy are offered, while camera, video,
        // other-app and the new-app badge stay hidden.
        assertEquals(View.GONE, main.findViewById(R.id.btnCamrea).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnVedio).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnOtherApp).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.icon_new).getVisibility());
        assertEquals(main.getString(R.string.app_name), main.mTitle.getText().toString());
    }

    /**
     * Registers a component named after the package, with a filter for ACTION, so the package
     * manager reports one more activity that can handle the capture action.
     */
    private void installHandler(String packageName) {
        ComponentName component = new ComponentName(packageName, packageName + ".CaptureActivity");
        // The activity is added first so the intent filter below has a registered component to
        // attach to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(component, new IntentFilter(ACTION));
    }

    @Test
    public void newAppFlagRisesOnlyWhenTheListGrew() {
        installHandler("com.example.first");
        // Stores a list naming only the first package, which matches what is installed at this
        // point.
        UpdateConfig.setMoreAppList(RuntimeEnvironment.getApplication(), "[{\"name\":\"com.example.first\"}]");
        launch();
        // When the installed handlers match the stored list, the flag must stay down.
        assertFalse(UpdateConfig.getHasNewApp(RuntimeEnvironment.getApplication()));

        installHandler("com.example.second");
        launch();
        // A second launch, after a handler missing from the list was installed, has to raise the
        // flag.
        assertTrue(UpdateConfig.getHasNewApp(RuntimeEnvironment.getApplication()));
    }
}
