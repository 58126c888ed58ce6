package com.renvozo.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.elrovio.utils.VersionUtil;
import com.renvozo.mcamera.StartupActivity;
import com.renvozo.mcamera.config.ApplicationConfigure;
import com.renvozo.mcamera2.checkupdate.UpdateConfig;
import com.renvozo.mobile.meituautodyne.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the app in Robolectric, as the README says: not a test (it asserts nothing, and the test
 * command doesn't run it). It does the host's part: binds MeituRCService, switches on the remote's
 * stand-in, fires the launcher intent at StartupActivity, lets the splash pass and starts each
 * activity the app asks for, saving a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = MediaRecorderStandIn.class)
public class StartApp {

    private int mScreens = 0;

    @Test
    public void start() throws IOException, InterruptedException {
        AppHost.bindRcService();
        new SelfTimerRemote(80).switchOn();
        MediaStoreProvider.register();
        UpdateServer update = serveUpdate();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
        Activity screen = Robolectric.buildActivity(StartupActivity.class, launcher).setup().get();
        save(screen);
        AppHost.pass(Duration.ofSeconds(1));

        Activity next;
        while ((next = AppHost.startNext(screen)) != null) {
            screen = next;
            save(screen);
        }
        if (update != null) {
            Thread.sleep(2000); // the pairing screen's own update check answers
            AppHost.idle();
            save(screen);
            update.stop();
        }
    }

    /**
     * With -Dupdate.record=FILE: a tester build on a later run, whose pairing screen checks for
     * an update at the update server's stand-in, which serves FILE.
     */
    private UpdateServer serveUpdate() throws IOException {
        String record = System.getProperty("update.record");
        if (record == null) {
            return null;
        }
        Application app = RuntimeEnvironment.getApplication();
        try (FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(), "ConfigForTest_MTYKQ.xml"))) {
            w.write("<config/>");
        }
        ApplicationConfigure.initTestConfig();
        UpdateConfig.setIsFirstRun(app, false);
        UpdateConfig.setVersionCode(app, VersionUtil.getSoftVersionCode(app));
        return new UpdateServer(URI.create(app.getString(R.string.check_update_url_for_test)).getPort(),
                new String(Files.readAllBytes(Paths.get(record)), StandardCharsets.UTF_8));
    }

    private void save(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++mScreens, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
