/*
 * Checks the list of other installed apps that answer the remote-capture action. install registers
 * an activity with that intent filter, a label and an icon in the shadow package manager. The
 * more-app list stored in UpdateConfig names the packages already known, and any other package is
 * marked new, both on the main screen's button and in the list. A tap launches the chosen app and
 * closes the list, and a remote disconnect raises a dialog whose OK button closes it.
 */
package com.renvozo.mobile.meituautodyne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.host.AppHost;
import com.renvozo.mcamera.StartupActivity;
import com.renvozo.mcamera2.checkupdate.UpdateConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MeituAutodyneOtherAppActivityTest {

    private static final String ACTION = MeituAutodyneOtherAppActivity.MEITU_ACTION_CAPTURE_WITH_RC;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Icon resource 1 resolves for each package to a ColorDrawable whose colour is the label's
     * length ("First" 5, "Second app" 10). The two apps therefore get distinct drawables, and the
     * returned one can be matched with assertSame.
     */
    private Drawable install(String packageName, String label) {
        ComponentName component = new ComponentName(packageName, packageName + ".CaptureActivity");
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        info.icon = 1;
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, new IntentFilter(ACTION));
        Drawable icon = new ColorDrawable(label.length());
        shadowOf(app.getPackageManager()).addDrawableResolution(packageName, 1, icon);
        return icon;
    }

    private View row(ListView list, int position) {
        // Builds the row with no view to reuse, so the assertions see the adapter's output for
        // that position whatever the list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void newAppIsMarkedFromTheButtonToTheListAndATapOpensIt() {
        Drawable firstIcon = install("com.example.first", "First");
        install("com.example.second", "Second app");
        // Only the first package is listed as known, so the second one counts as new.
        UpdateConfig.setMoreAppList(app, "[{\"name\":\"com.example.first\"}]");
        AppHost.bindRcService();
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // One second of clock lets the splash screen hand over to the main screen.
        AppHost.pass(Duration.ofSeconds(1));
        MeituAutodyneMainActivity main = AppHost.startNext(splash);
        // The authorised broadcast is what brings up the other-app button with its new mark.
        app.sendBroadcast(new Intent("com.renvozo.android.intent.ble.authorised_success"));
        AppHost.idle();

        View button = main.findViewById(R.id.btnOtherApp);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, button.findViewById(R.id.iv_new).getVisibility());
        button.performClick();
        Activity list = AppHost.startNext(main);
        // Opening the list clears the stored new-app flag.
        assertFalse(UpdateConfig.getHasNewApp(app));

        ListView apps = list.findViewById(R.id.lvApps);
        assertEquals(2, apps.getCount());
        View first = row(apps, 0);
        View second = row(apps, 1);
        assertEquals("First", ((TextView) first.findViewById(R.id.tvAppName)).getText().toString());
        assertEquals("Second app", ((TextView) second.findViewById(R.id.tvAppName)).getText().toString());
        assertSame(firstIcon, first.findViewById(R.id.ivAppIcon).getBackground());
        assertEquals(View.GONE, first.findViewById(R.id.ivNewIcon).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.ivNewIcon).getVisibility());

        // Clicking the second row must start that app's own component with the capture action and
        // finish the list.
        apps.performItemClick(second, 1, 1);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ACTION, started.getAction());
        assertEquals(new ComponentName("com.example.second", "com.example.second.CaptureActivity"),
                started.getComponent());
        assertTrue(list.isFinishing());
    }

    @Test
    public void disconnectAsksToConnectAgainAndOkClosesTheList() {
        install("com.example.first", "First");
        Activity list = Robolectric.buildActivity(MeituAutodyneOtherAppActivity.class).setup().get();
        // The disconnect dialog shows, but the list stays open until the dialog's positive button
        // is pressed.
        app.sendBroadcast(new Intent("com.renvozo.android.intent.ble.gatt_disconnected"));
        AppHost.idle();

        MeituAlertDialog dialog = (MeituAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(list.isFinishing());
        dialog.mPositiveButton.performClick();
        assertTrue(list.isFinishing());
    }
}
