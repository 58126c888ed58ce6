package com.renvozo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.renvozo.blekit.rc.MeituRCService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * The host's part, which the system plays on a phone: it creates MeituRCService and hands its
 * binder to bindService, and starts the activities that the app asks for.
 */
public class AppHost {

    public static ServiceController<MeituRCService> bindRcService() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone has the Bluetooth LE that the manifest requires.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ServiceController<MeituRCService> controller = Robolectric.buildService(MeituRCService.class).create();
        Intent intent = new Intent(app, MeituRCService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MeituRCService.class), controller.get().onBind(intent));
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Starts, resumes and shows the activity that the given one last asked for, or returns null
     * when it asked for none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
