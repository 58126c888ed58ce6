/*
 * Robolectric tests of FileUtil moving folders and picking unused names, and of ImageProcess's
 * colour, hue and byte conversions on one-pixel bitmaps. Native graphics mode makes setPixel and
 * getPixel act on real pixel data.
 */
package com.elrovio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** File and image helpers of com.elrovio.utils. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ElrovioUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void moveFolderKeepsAFileItCouldNotCopy() throws Exception {
        File src = tmp.newFolder("src");
        File dest = tmp.newFolder("dest");
        File photo = new File(src, "a.jpg");
        assertTrue(photo.createNewFile());
        // A directory already named a.jpg in dest makes the copy of that file fail.
        assertTrue(new File(dest, "a.jpg").mkdir());
        // The move reports failure, and the source file must survive it.
        assertFalse(new FileUtil().moveFolderTo(src, dest));
        assertTrue(photo.exists());
    }

    @Test
    public void noRepeatNameOfANameWithoutSuffix() throws Exception {
        tmp.newFile("README");
        assertEquals("README_1", FileUtil.getNoRepeatFileName(tmp.getRoot().getPath() + "/", "README"));
    }

    /**
     * One ARGB_8888 pixel, so getPixel(0, 0) shows the whole result.
     */
    private static Bitmap onePixel(int color) {
        Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bmp.setPixel(0, 0, color);
        return bmp;
    }

    @Test
    public void colorRgbScalesGreenAndBlue() {
        int grey = Color.rgb(128, 128, 128);
        // Channel index 1 scales green and 2 scales blue: 128 times 0.5 gives 64.
        assertEquals(64, Color.green(ImageProcess.colorRGB(onePixel(grey), 1, 0.5f).getPixel(0, 0)));
        assertEquals(64, Color.blue(ImageProcess.colorRGB(onePixel(grey), 2, 0.5f).getPixel(0, 0)));
    }

    @Test
    public void hueTurnsBySmallAngles() {
        int red = Color.rgb(200, 0, 0);
        // Red at 200 turned by 45 degrees must come back a different colour.
        assertNotEquals(red, ImageProcess.hue(onePixel(red), 45, false).getPixel(0, 0));
    }

    @Test
    public void bytesBackToBitmapAreOpaque() {
        int color = Color.rgb(16, 32, 48);
        byte[] data = ImageProcess.bitmap2Byte(onePixel(color));
        // Color.rgb sets alpha to 255, so equality means the colour survives the trip through
        // bytes with full alpha.
        assertEquals(color, ImageProcess.bytes2Bimap(data, 1, 1).getPixel(0, 0));
    }
}
