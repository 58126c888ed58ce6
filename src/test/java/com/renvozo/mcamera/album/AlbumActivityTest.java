/*
 * Exercises the album screen under Robolectric against a media store seeded in setUp with an old
 * photo, a 75-second video and a new photo under AlbumActivity.SYSTEM_ALBUM_PATH. Each test builds
 * AlbumActivity with a connection flag and then moves between the full-screen ViewPager and the
 * grid through back presses and taps. The album loads its lists on other threads, so checks go
 * through await, which lets the main looper run and sleeps briefly in turn until a condition
 * holds. GatedStore lets one test hold a background video query to control the order of two
 * overlapping loads, and the other tests leave its gate unset.
 */
package com.renvozo.mcamera.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.host.AppHost;
import com.renvozo.host.MediaStoreProvider;
import com.renvozo.mcamera.album.provider.ImageProvider;
import com.renvozo.mcamera.album.provider.MediaInfo;
import com.renvozo.mobile.meituautodyne.MeituAlertDialog;
import com.renvozo.mobile.meituautodyne.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /** In the order the camera took them: a photo, a video of 1:15, a photo. */
    private String mOld, mVideo, mNew;
    /**
     * Row URI of the newest photo, which the share test expects as the chooser's stream.
     */
    private Uri mNewUri;

    /** The media store, where a loading thread's next video query waits for the gate, if one is set. */
    public static class GatedStore extends MediaStoreProvider {
        /**
         * One-shot gate: getAndSet(null) in query means only the first background video query
         * after a set waits on it, and a null value tells the test a loader has reached that
         * point.
         */
        static final AtomicReference<CountDownLatch> GATE = new AtomicReference<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Main-thread queries and image queries never wait, so only a loading thread's video
            // lookup can be held.
            if (Looper.myLooper() != Looper.getMainLooper() && uri.getPathSegments().contains("video")) {
                // Clearing the gate before waiting lets any later video query pass straight
                // through while the first one is held.
                CountDownLatch gate = GATE.getAndSet(null);
                try {
                    if (gate != null) {
                        gate.await();
                    }
                } catch (InterruptedException e) {
                    // An interrupt while held fails the query loudly instead of returning as if
                    // the gate had opened.
                    throw new IllegalStateException(e);
                }
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Before
    public void setUp() throws IOException {
        // Registered under the media store authority, so every resolver insert and query in these
        // tests goes through GatedStore.
        Robolectric.buildContentProvider(GatedStore.class).create(MediaStore.AUTHORITY);
        new File(AlbumActivity.SYSTEM_ALBUM_PATH).mkdirs();
        // A nanoTime prefix keeps these file names apart from any left in the shared album
        // directory by earlier tests.
        String prefix = AlbumActivity.SYSTEM_ALBUM_PATH + "/" + System.nanoTime();
        mOld = prefix + "_old.jpg";
        // Inserted in the order old photo, video, new photo, which the tests expect back reversed
        // as newest first. The old photo is 40 wide and the new one 30 wide so their thumbnails
        // can be told apart.
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo(mOld, 40, 30), "image/jpeg");
        mVideo = prefix + "_clip.mp4";
        // The video file is empty, so its duration comes only from the store row and from the
        // media info registered below.
        new File(mVideo).createNewFile();
        ContentValues video = new ContentValues();
        // 75000 ms is 75 s, shown as "01:15" on the grid tile.
        video.put(MediaStore.MediaColumns.DURATION, 75000);
        video.put(MediaStore.MediaColumns.DATA, mVideo);
        video.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        mApp.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        // Gives ShadowMediaPlayer a 75000 ms duration for this path, since the empty file has none
        // of its own.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mVideo), new ShadowMediaPlayer.MediaInfo(75000, 0));
        mNew = prefix + "_new.jpg";
        mNewUri = add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo(mNew, 30, 40), "image/jpeg");
    }

    /**
     * Writes a blank JPEG of the given size and returns the path so the call can be nested inside
     * add.
     */
    private static String photo(String path, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }

    private Uri add(Uri table, String path, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // Returns the new row's URI, which setUp keeps only for the newest photo.
        return mApp.getContentResolver().insert(table, values);
    }

    /** Lets the album's loading threads finish and the main looper run what they post. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 20 ms looper time and 10 ms real sleep, so a condition gets about 3
        // s of real time before the test fails.
        for (int i = 0; i < 300; i++) {
            // Time is passed before each check so results posted by finished threads have run
            // before the condition is read.
            AppHost.pass(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            // The real sleep gives background loading threads wall-clock time to progress between
            // checks.
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private static ActivityController<AlbumActivity> start(boolean connected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra(AlbumActivity.CONNECT_STATE, connected);
        // The connection flag travels as the CONNECT_STATE extra, and setup() runs create, start
        // and resume.
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup();
    }

    private AlbumActivity open(boolean connected) throws InterruptedException {
        AlbumActivity album = start(connected).get();
        // Returns only once the pager holds all three seeded items, so a test never starts against
        // a partial list.
        await(() -> pager(album).getAdapter() != null && pager(album).getAdapter().getCount() == 3);
        return album;
    }

    /** Lets the loading threads that nothing waits for finish, and runs what they post. */
    private static void settle() throws InterruptedException {
        // Runs a fixed 30 rounds with no condition, for loads whose effect must be shown to be
        // nothing.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            AppHost.pass(Duration.ofMillis(20));
        }
    }

    private static void tapPlay(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View play = pager.getChildAt(i).findViewById(R.id.imgView_play);
            // Only a visible play button is clicked, which in these tests is the one on the
            // video's page.
            if (play.getVisibility() == View.VISIBLE) {
                play.performClick();
            }
        }
        AppHost.idle();
    }

    private static ViewPager pager(Activity album) {
        return (ViewPager) album.findViewById(R.id.album_view_pager);
    }

    private static void back(Activity activity) {
        // Only the key-down event is sent, which is enough for the album to act on back.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
    }

    private static GridView backToGrid(AlbumActivity album, int count) throws InterruptedException {
        back(album);
        // Waits until the grid exists and has drawn the expected number of tiles, so thumb can
        // read each child.
        await(() -> album.findViewById(R.id.album_grid) != null
                && ((GridView) album.findViewById(R.id.album_grid)).getChildCount() == count);
        return (GridView) album.findViewById(R.id.album_grid);
    }

    private static Drawable thumb(GridView grid, int position) {
        return ((ImageView) grid.getChildAt(position).findViewById(R.id.album_thumb)).getDrawable();
    }

    @Test
    public void opensOnTheNewestAndBackWalksThroughTheGridToClose() throws Exception {
        AlbumActivity album = open(true);
        // Item 0 is the newest photo, which the album opens on.
        assertEquals(0, pager(album).getCurrentItem());
        album.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Sharing the current page sends the newest photo's row URI as an image.
        assertEquals(mNewUri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Images and videos merged, newest first; photos show themselves, the video the placeholder.
        GridView grid = backToGrid(album, 3);
        // Newest first: the second photo, then the video, then the first photo, which matches the
        // reversed insertion order.
        String[] paths = { mNew, mVideo, mOld };
        for (int i = 0; i < 3; i++) {
            assertEquals(paths[i], ((MediaInfo) grid.getAdapter().getItem(i)).getImagePath());
        }
        await(() -> thumb(grid, 0) != null && thumb(grid, 1) != null && thumb(grid, 2) != null);
        // Width 30 identifies the newest photo, which was written at 30 by 40.
        assertEquals(30, ((BitmapDrawable) thumb(grid, 0)).getBitmap().getWidth());
        // The video has no bitmap thumbnail and shows the empty_photo resource instead.
        assertEquals(R.drawable.empty_photo, shadowOf(thumb(grid, 1)).getCreatedFromResId());
        assertEquals(40, ((BitmapDrawable) thumb(grid, 2)).getBitmap().getWidth());
        // The duration band shows only on the video's tile.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.video_info_bg).getVisibility());
        assertEquals("01:15", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.video_info_bg).getVisibility());

        back(album);
        // A back press from the grid closes the album.
        assertTrue(album.isFinishing());
    }

    @Test
    public void gridTapOpensThatItemAndDeleteAsksThenRemovesIt() throws Exception {
        AlbumActivity album = open(true);
        GridView grid = backToGrid(album, 3);
        // Position 2 is the oldest photo, the last item in the list.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        await(() -> pager(album) != null && pager(album).getAdapter().getCount() == 3);
        assertEquals(2, pager(album).getCurrentItem());

        album.findViewById(R.id.btn_del).performClick();
        MeituAlertDialog dialog = (MeituAlertDialog) ShadowDialog.getLatestDialog();
        // The file is still there while the dialog waits for confirmation.
        assertTrue(new File(mOld).exists());
        dialog.mPositiveButton.performClick();
        await(() -> pager(album).getAdapter().getCount() == 2);
        assertFalse(new File(mOld).exists());
        // Of the two photos only the newest is left, because initDataByPath lists images and not
        // the video.
        assertEquals(1, ImageProvider.initDataByPath(mApp, AlbumActivity.SYSTEM_ALBUM_PATH).size());
        // The last page went, so the one before it shows.
        assertEquals(1, pager(album).getCurrentItem());
        GridView after = backToGrid(album, 2);
        // With the old photo gone the video has moved to the last slot, index 1.
        assertEquals(mVideo, ((MediaInfo) after.getAdapter().getItem(1)).getImagePath());

        // A file gone from under the store's row only tells so.
        new File(mNew).delete();
        // Row 0 is the newest photo, whose file was just deleted while its store row stays.
        after.performItemClick(after.getChildAt(0), 0, 0);
        AppHost.idle();
        // No pager opens, and a dialog carrying the missing-image text is shown instead.
        assertNull(pager(album));
        assertEquals(album.getString(R.string.toast_selected_image_not_exist),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void aVideoPlaysThroughMediaPlayerAndBackReturnsToIt() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer shadow as it is created, so the test can inspect the player
        // the video view makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AlbumActivity album = open(true);
        ViewPager pager = pager(album);
        // Page 1 is the video.
        pager.setCurrentItem(1);
        AppHost.idle();
        tapPlay(pager);
        // The display hands the player its surface.
        TextureView video = (TextureView) album.findViewById(R.id.media_videoview);
        // No surface is created on its own here, so the test hands the TextureView a surface of
        // 360 by 640 itself.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 640);
        AppHost.pass(Duration.ofSeconds(1));
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(mVideo), players.get(0).getDataSource());
        assertTrue(players.get(0).isReallyPlaying());
        // The top bar is hidden while the video plays.
        assertEquals(View.GONE, album.findViewById(R.id.topbar).getVisibility());

        back(album);
        // Back must release the player completely, in addition to closing the video view.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertNull(album.findViewById(R.id.media_videoview));
        // The pager comes back on the video's page with its top bar, and the album stays open.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, album.findViewById(R.id.topbar).getVisibility());
        assertFalse(album.isFinishing());
    }

    @Test
    public void afterRecreationTheVideoPlaysAndBackReturnsToAWorkingGallery() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<AlbumActivity> controller = start(true);
        // Goes straight from the pager shown at start to the grid, then opens the video at
        // position 1.
        GridView grid = backToGrid(controller.get(), 3);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        await(() -> pager(controller.get()) != null && pager(controller.get()).getAdapter().getCount() == 3);
        tapPlay(pager(controller.get()));
        // Recreates the activity while the video is showing, so the checks below run against the
        // new instance.
        controller.recreate();
        AlbumActivity album = controller.get();
        TextureView video = (TextureView) album.findViewById(R.id.media_videoview);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 640);
        // The recreated screen gets the video's path into the first player made in this test.
        assertEquals(DataSource.toDataSource(mVideo), players.get(0).getDataSource());

        back(album);
        assertNull(album.findViewById(R.id.media_videoview));
        // After back the gallery must load its three items again, and the next play tap must open
        // a video view once more.
        await(() -> pager(album).getAdapter() != null && pager(album).getAdapter().getCount() == 3);
        tapPlay(pager(album));
        assertTrue(album.findViewById(R.id.media_videoview) != null);
    }

    @Test
    public void aGridLoadOvertakenByALaterOneIsDropped() throws Exception {
        AlbumActivity album = open(true);
        GridView grid = backToGrid(album, 3);
        // The grid is shown by the ImageFragment held in album_content, whose initData starts a
        // reload.
        ImageFragment images = (ImageFragment) album.getFragmentManager().findFragmentById(R.id.album_content);
        CountDownLatch gate = new CountDownLatch(1);
        GatedStore.GATE.set(gate);
        try {
            // This first load reads the three items' photos and then holds at its video query on
            // the gate.
            images.initData();
            // This load has read the photos and waits for the videos while one more is taken.
            await(() -> GatedStore.GATE.get() == null);
            add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    photo(AlbumActivity.SYSTEM_ALBUM_PATH + "/" + System.nanoTime() + "_newest.jpg", 30, 30), "image/jpeg");
            // The second load meets no gate and sees four items.
            images.initData();
            await(() -> grid.getAdapter().getCount() == 4);
        } finally {
            // Always opens the gate, even when an await above fails, so the held thread can
            // finish.
            gate.countDown();
        }
        // Gives the first, older load time to finish and post its three-item result.
        settle();
        // The count staying at 4 shows the older result was discarded rather than shown over the
        // newer one.
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void reloadingTheGalleryKeepsThePlaceholderUsable() throws Exception {
        ActivityController<AlbumActivity> controller = start(true);
        ViewPager pager = pager(controller.get());
        // All three pages drawn, the video's with the placeholder.
        await(() -> pager.getChildCount() == 3 && ((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1).findViewById(R.id.image)).getDrawable() != null
                && ((ImageView) pager.getChildAt(2).findViewById(R.id.image)).getDrawable() != null);
        // Back from another app: onResume loads the lists again and drops the pages.
        controller.pause().resume();
        AppHost.idle();
        // Taken from the resources after the reload, this drawable shares its bitmap with the
        // pages' placeholder through the resource cache.
        Drawable placeholder = mApp.getResources().getDrawable(R.drawable.empty_photo, null);
        // The placeholder bitmap must not be recycled when the pages are dropped, because later
        // pages still draw it.
        assertFalse(((BitmapDrawable) placeholder).getBitmap().isRecycled());
    }

    @Test
    public void titleFollowsTheRemoteAndADropAsksToConnectAgain() throws Exception {
        // Opened as disconnected, the title shows that state and is selected.
        AlbumActivity album = open(false);
        TextView title = (TextView) album.findViewById(R.id.album_title);
        assertEquals(album.getString(R.string.state_disconnected), title.getText().toString());
        assertTrue(title.isSelected());
        // Already disconnected: nothing to ask.
        mApp.sendBroadcast(new Intent("com.renvozo.android.intent.ble.gatt_disconnected"));
        AppHost.idle();
        // A disconnect while already disconnected must not open the reconnect dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MeituAlertDialog);

        mApp.sendBroadcast(new Intent("com.renvozo.android.intent.ble.gatt_connected"));
        AppHost.idle();
        assertEquals(album.getString(R.string.state_connected), title.getText().toString());
        // Connecting changes the title and clears the selected state.
        assertFalse(title.isSelected());

        mApp.sendBroadcast(new Intent("com.renvozo.android.intent.ble.gatt_disconnected"));
        AppHost.idle();
        assertTrue(title.isSelected());
        MeituAlertDialog dialog = (MeituAlertDialog) ShadowDialog.getLatestDialog();
        dialog.mPositiveButton.performClick();
        assertTrue(album.isFinishing());
        // Confirming the dialog closes the album with result code 101 for its caller.
        assertEquals(101, shadowOf(album).getResultCode());
    }
}
