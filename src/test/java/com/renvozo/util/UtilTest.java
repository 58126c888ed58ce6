/*
 * Checks bitmap loading from a file and from bytes, the parent path of a bare file name, and
 * reading the orientation of a JPEG that does not exist, all under Robolectric.
 */
package com.renvozo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void sizedLoadsDecodeThePictureAfterReadingItsSize() throws Exception {
        // Reports external storage as mounted before the file-based load runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG is written to the cache folder and also kept as bytes, so both loaders
        // get the same picture.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        // Asking for the picture's own size, 40 by 30, must give back its full width.
        assertEquals(40, BitmapUtil.loadBitmapFromFile(file.getPath(), 40, 30).getWidth());
        assertEquals(30, BitmapUtil.loadBitmapFromByte(png.toByteArray(), 40, 30).getHeight());
    }

    @Test
    public void aBareFileNameHasTheStorageRootForParent() {
        assertEquals(Environment.getExternalStorageDirectory().getPath(), FileUtil.getParentPath("pic.jpg"));
    }

    @Test
    public void aMissingPictureHasNoOrientation() {
        assertNull(VerifyMethod.getJpgOrit(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.jpg").getPath()));
    }
}
