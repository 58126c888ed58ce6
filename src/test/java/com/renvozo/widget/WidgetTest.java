/*
 * Tests two widgets in an activity under Robolectric: a waving view whose frames are counted
 * through invalidate, and a video player view driven through ShadowMediaPlayer. setUp registers
 * two fake video files and records every MediaPlayer that gets created, so tests can check which
 * player reached a listener and how many were made. The player helper hands the view a surface by
 * hand before it sets the path.
 */
package com.renvozo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.view.TextureView;

import com.renvozo.host.AppHost;
import com.renvozo.mobile.meituautodyne.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Activity mActivity;
    private final List<MediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String path : new String[] { "/sdcard/a.mp4", "/sdcard/b.mp4" }) {
            // Each fake file lasts 75000 ms and prepares with no delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(75000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
    }

    @Test
    public void wavingDrawsOneFramePerIntervalAlsoAfterARestart() {
        int[] frames = { 0 };
        CompatibleWavingView wave = new CompatibleWavingView(mActivity, Robolectric.buildAttributeSet().build()) {
            @Override
            public void invalidate() {
                frames[0]++;
            }
        };
        mActivity.setContentView(wave);
        AppHost.idle();
        wave.start();
        wave.stop();
        wave.start();
        // Frames counted during start-up and the restart are dropped, so only the timed frames
        // count.
        frames[0] = 0;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        assertTrue(looper.isIdle());
        looper.idleFor(Duration.ofMillis(160));
        // 160 ms giving 10 frames means one frame every 16 ms. A second schedule left over from
        // the first start would push the count higher.
        assertEquals(10, frames[0]);
    }

    private VideoPlayerView player(String path) {
        VideoPlayerView view = new VideoPlayerView(mActivity);
        mActivity.setContentView(view);
        AppHost.idle();
        ((TextureView) view.findViewById(R.id.media_videoview)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 640);
        view.setVideoPath(path);
        return view;
    }

    @Test
    public void aVideoPreparedWithTheScreenOffWaitsAndTellsItsListener() {
        // The screen counts as off, so the view must prepare the video but not start it.
        shadowOf(mActivity.getSystemService(PowerManager.class)).setIsInteractive(false);
        VideoPlayerView view = player("/sdcard/a.mp4");
        MediaPlayer[] prepared = { null };
        view.setOnPreparedListener(mp -> prepared[0] = mp);
        view.startPlay();
        AppHost.idle();
        assertSame(mPlayers.get(0), prepared[0]);
        assertFalse(view.isPlaying());
    }

    @Test
    public void aLoopingVideoStartsOverAndTheNextPathFromItsStart() {
        VideoPlayerView view = player("/sdcard/a.mp4");
        view.setLooperPlay(true);
        view.startPlay();
        // 80 s runs past the 75 s length of the video, so only looping keeps it playing.
        AppHost.pass(Duration.ofSeconds(80));
        assertTrue(view.isPlaying());
        view.setVideoPath("/sdcard/b.mp4");
        view.startPlay();
        AppHost.idle();
        assertEquals(2, mPlayers.size());
        // The new player must begin near zero, not resume at the old position.
        assertTrue(mPlayers.get(1).getCurrentPosition() < 1000);
    }
}
