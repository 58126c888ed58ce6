/*
 * Checks two helpers under Robolectric: an image fetcher whose in-memory cache is asked whether a
 * bitmap is ready, and a file helper that must create missing parent folders. Each test builds its
 * own state, and the temporary folder rule gives every test a fresh root and removes it
 * afterwards.
 */
package com.renvozo.myxj.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.renvozo.mcamera.album.utils.ImageCache;
import com.renvozo.myxj.util.bitmapfun.util.SDImageFetcher;
import com.renvozo.myxj.util.file.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** File and image cache helpers of com.renvozo.myxj.util. */
@RunWith(RobolectricTestRunner.class)
public class MyxjUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readinessCheckLeavesTheCachedBitmapUsable() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SDImageFetcher fetcher = new SDImageFetcher(activity, 10);
        fetcher.addImageCache(activity.getSupportFragmentManager(), new ImageCache.ImageCacheParams(activity, "test"));
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        fetcher.getImageCache().addBitmapToCache("/a.jpg", new BitmapDrawable(activity.getResources(), bitmap));
        // Asking whether the bitmap is ready must not recycle it, so the next assert checks that
        // the same Bitmap is still usable.
        assertTrue(fetcher.isBitmapReadyInCache("/a.jpg"));
        assertFalse(bitmap.isRecycled());
    }

    @Test
    public void createNewFileMakesTheMissingParent() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder "new" does not exist yet under the fresh root, so success needs the parent to
        // be made first.
        File file = new File(tmp.getRoot(), "new/a.txt");
        assertTrue(FileUtils.createNewFile(file.getPath()));
        assertTrue(file.isFile());
    }
}
