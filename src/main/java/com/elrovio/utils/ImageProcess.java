/*
 * Converts Android bitmaps to and from flat pixel arrays and applies colour and mirror
 * adjustments. Pixels are read with getPixels as 0xAARRGGBB ints in row order. The byte forms
 * store each pixel low byte first: blue, green, red, then alpha in the four-byte form. The
 * matching unpacking methods rebuild ints in that same order, so an array can round-trip. Each
 * filter method draws the source onto a new bitmap through a Paint that carries a ColorMatrix, and
 * can recycle the source afterwards. Most methods catch exceptions, print them and return null or
 * a partly filled result instead of throwing.
 */
package com.elrovio.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Holds only static helpers; the one static field, DELTA_INDEX, is only read, so calls share no
 * changing state.
 */
public class ImageProcess {

    /**
     * Packs the bitmap into 3 bytes per pixel in row order and drops alpha; the result has w*h*3
     * bytes and is the layout that bytes2Bimap expects.
     */
    public static byte[] bitmap2Byte(Bitmap bmp) {
        byte[] data = null;
        try {
            int one = 0;
            int three = 0;

            int w = bmp.getWidth();
            int h = bmp.getHeight();

            int[] pix = new int[w * h];
            // The array exists before getPixels runs, so a failure there returns a zero-filled
            // array rather than null; a null bmp fails earlier and returns null.
            data = new byte[w * h * 3];

            bmp.getPixels(pix, 0, w, 0, 0, w, h);

            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    // Bytes are written lowest first, so pixel 0xFF112233 becomes 0x33, 0x22,
                    // 0x11, which is blue, green, red.
                    data[three] = (byte) (pix[one] & 0xFF);
                    data[three + 1] = (byte) ((pix[one] >> 8) & 0xFF);
                    data[three + 2] = (byte) ((pix[one] >> 16) & 0xFF);

                    three += 3;
                    one++;
                }
            }

            return data;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return data;
    }

    /**
     * Like bitmap2Byte, but keeps alpha as a fourth byte per pixel, giving w*h*4 bytes in the
     * layout the bytesARGB2Bimap overloads read back.
     */
    public static byte[] bitmap2ByteARGB(Bitmap bmp) {
        byte[] data = null;
        try {
            int pos = 0;
            int one = 0;

            int w = bmp.getWidth();
            int h = bmp.getHeight();

            data = new byte[w * h * 4];

            int[] pix = new int[w * h];

            bmp.getPixels(pix, 0, w, 0, 0, w, h);

            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    int t = pix[one];
                    // For t = 0x80112233 the four bytes are 0x33, 0x22, 0x11, 0x80, with alpha
                    // last.
                    data[pos] = (byte) (t & 0xFF);
                    data[pos + 1] = (byte) ((t >> 8) & 0xFF);
                    data[pos + 2] = (byte) ((t >> 16) & 0xFF);
                    data[pos + 3] = (byte) ((t >> 24) & 0xFF);

                    pos += 4;
                    one++;
                }
            }

            return data;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return data;
    }

    /**
     * Returns the whole bitmap as one 0xAARRGGBB int per pixel, row by row, with stride equal to
     * the width.
     */
    public static int[] bitmap2IntARGB(Bitmap bmp) {
        int[] pix = null;
        try {
            int w = bmp.getWidth();
            int h = bmp.getHeight();

            pix = new int[w * h];

            bmp.getPixels(pix, 0, w, 0, 0, w, h);

            return pix;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return pix;
    }

    /**
     * Reads only the width-by-height block whose top-left corner is (sx, sy), packed with stride
     * width, so the result has exactly width*height entries.
     */
    public static int[] bitmap2IntARGBPart(Bitmap bmp, int sx, int sy, int width, int height) {
        int[] pix = null;
        try {
            pix = new int[width * height];

            // A block that reaches past the bitmap edge makes getPixels throw; the catch then
            // returns the zero-filled array allocated above.
            bmp.getPixels(pix, 0, width, sx, sy, width, height);

            return pix;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return pix;
    }

    /**
     * Rebuilds an opaque ARGB_8888 bitmap from the 3-byte blue, green, red layout of bitmap2Byte;
     * it returns null on a size mismatch or a failure.
     */
    public static Bitmap bytes2Bimap(byte[] data, int w, int h) {
        Bitmap bmp = null;
        try {
            int one = 0;
            int three = 0;

            // The buffer must hold exactly three bytes per pixel; for w=2 and h=2 that is 12
            // bytes, and any other length is refused before any allocation.
            if (data.length != w * h * 3) {
                return null;
            }

            // A zero width or height gives a zero length that passes the check above, skips this
            // block, and returns the still-null bmp.
            if (data.length > 0) {
                bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                if (null == bmp) {
                    return null;
                }

                int[] t = new int[w * h];

                for (int i = 0; i < h; i++) {
                    for (int j = 0; j < w; j++) {
                        // Each byte is masked with 0xFF before shifting because Java bytes are
                        // signed; 0x80 would otherwise widen to 0xFFFFFF80 and spill into the
                        // other channels. This layout has no alpha byte, so every pixel is made
                        // opaque.
                        t[one] = 0xFF000000 + (0x000000FF & data[three])
                                + ((0x000000FF & data[three + 1]) << 8)
                                + ((0x000000FF & data[three + 2]) << 16);

                        three += 3;
                        one++;
                    }
                }

                bmp.setPixels(t, 0, w, 0, 0, w, h);
            }

            return bmp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Inverse of bitmap2ByteARGB into a bitmap of the caller's chosen config, taking four bytes
     * per pixel as blue, green, red, alpha.
     */
    public static Bitmap bytesARGB2Bimap(byte[] data, int w, int h, Bitmap.Config type) {
        Bitmap bmp = null;
        try {
            int four = 0;
            int one = 0;

            if (data.length != w * h * 4) {
                return null;
            }

            if (data.length > 0) {
                bmp = Bitmap.createBitmap(w, h, type);

                if (null == bmp) {
                    return null;
                }

                int[] t = new int[w * h];

                for (int i = 0; i < h; i++) {
                    for (int j = 0; j < w; j++) {
                        // Bytes 0x33, 0x22, 0x11, 0x80 reassemble to 0x80112233; masking each byte
                        // first keeps sign extension out of the higher channels, so adding the
                        // parts equals OR-ing them.
                        t[one] = (0x000000FF & data[four])
                                + ((0x000000FF & data[four + 1]) << 8)
                                + ((0x000000FF & data[four + 2]) << 16)
                                + ((0x000000FF & data[four + 3]) << 24);

                        four += 4;
                        one++;
                    }
                }

                bmp.setPixels(t, 0, w, 0, 0, w, h);
            }

            return bmp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Same unpacking as the overload above, but always builds an ARGB_8888 bitmap.
     */
    public static Bitmap bytesARGB2Bimap(byte[] data, int w, int h) {
        Bitmap bmp = null;
        try {
            int four = 0;
            int one = 0;

            if (data.length != w * h * 4) {
                return null;
            }

            if (data.length > 0) {
                bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                if (null == bmp) {
                    return null;
                }

                int[] t = new int[w * h];

                for (int i = 0; i < h; i++) {
                    for (int j = 0; j < w; j++) {
                        t[one] = (0x000000FF & data[four])
                                + ((0x000000FF & data[four + 1]) << 8)
                                + ((0x000000FF & data[four + 2]) << 16)
                                + ((0x000000FF & data[four + 3]) << 24);

                        four += 4;
                        one++;
                    }
                }

                bmp.setPixels(t, 0, w, 0, 0, w, h);
            }

            return bmp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Wraps an existing 0xAARRGGBB array in a new ARGB_8888 bitmap; the array must hold exactly
     * w*h entries.
     */
    public static Bitmap intARGB2Bimap(int[] dataArray, int w, int h) {
        Bitmap bmp = null;
        try {
            // A zero width or height passes this check with an empty array, but createBitmap then
            // throws, and the catch turns that into null.
            if (dataArray == null || dataArray.length != w * h) {
                return null;
            }

            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            if (null == bmp) {
                return null;
            }

            bmp.setPixels(dataArray, 0, w, 0, 0, w, h);

            return bmp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Same as the overload above, but with a caller-chosen config and an explicit empty-array
     * branch that returns null.
     */
    public static Bitmap intARGB2Bimap(int[] dataArray, int w, int h, Bitmap.Config type) {
        Bitmap bmp = null;
        try {
            // Unlike the other overload there is no null test here; a null array throws on length,
            // which the catch turns into a null result.
            if (dataArray.length != w * h) {
                return null;
            }

            if (dataArray.length > 0) {
                bmp = Bitmap.createBitmap(w, h, type);

                if (null == bmp) {
                    return null;
                }

                bmp.setPixels(dataArray, 0, w, 0, 0, w, h);
            }

            return bmp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Overwrites channels in place in the 4-byte blue, green, red, alpha layout; a negative
     * argument leaves that channel unchanged.
     */
    public static boolean changeARGB(byte[] data, int alpha, int red, int gree, int blue) {
        try {
            // Steps one pixel (4 bytes) at a time; if the length is not a multiple of 4, the last
            // partial group throws, and the pixels before it stay changed.
            for (int i = 0; i < data.length; i += 4) {
                if (alpha >= 0) {
                    // The byte cast keeps only the low 8 bits, so an argument of 300 stores 44.
                    data[i + 3] = (byte) alpha;
                }

                if (red >= 0) {
                    data[i + 2] = (byte) red;
                }

                if (gree >= 0) {
                    data[i + 1] = (byte) gree;
                }

                if (blue >= 0) {
                    data[i] = (byte) blue;
                }
            }

            // The result is true on both the normal and the exception path, so it carries no
            // success information.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * Overwrites channels in place in 0xAARRGGBB ints; only arguments from 0 to 255 apply, and any
     * other value leaves that channel as it was.
     */
    public static boolean changeIntARGB(int[] data, int alpha, int red, int gree, int blue) {
        try {
            for (int i = 0; i < data.length; i++) {
                if (alpha >= 0 && alpha < 256) {
                    // The mask clears the old alpha byte, so adding alpha<<24 replaces it; for
                    // alpha 128 the shift gives a negative int, but the bits still land in the top
                    // byte.
                    data[i] = (0x00FFFFFF & data[i]) + (alpha << 24);
                }

                if (red >= 0 && red < 256) {
                    // For pixel 0xFF112233 and red 0x80, masking gives 0xFF002233 and adding
                    // 0x800000 gives 0xFF802233.
                    data[i] = (0xFF00FFFF & data[i]) + (red << 16);
                }

                if (gree >= 0 && gree < 256) {
                    data[i] = (0xFFFF00FF & data[i]) + (gree << 8);
                }

                if (blue >= 0 && blue < 256) {
                    data[i] = (0xFFFFFF00 & data[i]) + blue;
                }
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * Writes a full-size pixel array into the given bitmap and returns that same object; the array
     * must hold exactly width*height entries.
     */
    public static Bitmap ChangeBitmapData(Bitmap bmp, int[] dataArray) {
        if (bmp == null) {
            return null;
        }

        try {
            int w = bmp.getWidth();
            int h = bmp.getHeight();

            if (dataArray.length != w * h) {
                return null;
            }

            if (dataArray.length > 0) {
                // setPixels needs a mutable bitmap; an immutable one throws, and the method then
                // returns null.
                bmp.setPixels(dataArray, 0, w, 0, 0, w, h);
                return bmp;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Writes a w-by-h block at (l, t) into the given bitmap, with the array packed at stride w; it
     * returns the same bitmap, or null on a mismatch or a failure.
     */
    public static Bitmap ChangeBitmapDataPart(Bitmap bmp, int[] dataArray, int l, int t, int w, int h) {
        try {
            if (dataArray.length != w * h) {
                return null;
            }

            if (dataArray.length > 0) {
                if (bmp == null) {
                    return null;
                }

                // The block must lie inside the bitmap; otherwise setPixels throws and the result
                // is null.
                bmp.setPixels(dataArray, 0, w, l, t, w, h);
                return bmp;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Renders the drawable at its intrinsic size into a new RGB_565 bitmap, which has no alpha
     * channel.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        try {
            // A drawable with no intrinsic size reports -1 here, so createBitmap throws and the
            // method returns null.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.RGB_565
                            : Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(bitmap);
            // A drawable draws into its bounds, which start out empty; without this call nothing
            // would be rendered.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());

            drawable.draw(canvas);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bitmap;
    }

    /**
     * bmp565 to bmp888
     */
    public static Bitmap Bmp565ToBmp888(Bitmap bmpSrc, boolean isNeedRelease) {
        // Returns the source unchanged unless it is RGB_565, and otherwise returns a new mutable
        // ARGB_8888 copy; callers should not recycle the source when the same object comes back.
        Bitmap bmpDst = null;

        try {
            Bitmap.Config oldConfig = bmpSrc.getConfig();
            if (oldConfig != Bitmap.Config.RGB_565) {
                return bmpSrc;
            }

            // The true flag makes the copy mutable, so it can later go through ChangeBitmapData or
            // setPixels.
            bmpDst = bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bmpDst;
    }

    /**
     * Redraws src onto a new bitmap with the same size and the same config as src.
     */
    public static Bitmap toARGB(Bitmap src)
    {
        Bitmap bmpDst = null;

        try
        {
            bmpDst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

            Canvas canvas = new Canvas(bmpDst);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Drawing at (0, 0) with a bitmap of equal size copies every pixel one to one.
            canvas.drawBitmap(src, 0, 0, paint);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return bmpDst;
    }

    /**
     * 灰度处理
     */
    public static Bitmap gray(Bitmap src) {
        // Produces a grey copy by drawing the source through a zero-saturation colour matrix,
        // which maps each pixel to a weighted luminance.
        Bitmap bmpDst = null;

        try {
            bmpDst = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                    src.getConfig());

            Canvas canvas = new Canvas(bmpDst);

            Paint paint = new Paint();

            ColorMatrix colorMatrix = new ColorMatrix();
            // A saturation of 0 gives each output channel the same weighted sum of R, G and B, so
            // every pixel becomes a shade of grey.
            colorMatrix.setSaturation(0);

            ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(
                    colorMatrix);

            paint.setColorFilter(colorMatrixFilter);
            paint.setAntiAlias(true);
            canvas.drawBitmap(src, 0, 0, paint);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bmpDst;
    }

    /**
     * 调整饱和度
     */
    public static Bitmap saturation(Bitmap src, float saturation,
                                    boolean isNeedRelease) {
        // Draws a copy with its saturation scaled: 1 keeps the colours, 0 gives grey, and values
        // above 1 push colours further from grey.
        Bitmap bmpDst = null;

        try {

            bmpDst = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                    src.getConfig());

            Canvas canvas = new Canvas(bmpDst);

            Paint paint = new Paint();

            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(saturation);

            ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(
                    colorMatrix);

            paint.setColorFilter(colorMatrixFilter);
            paint.setAntiAlias(true);
            paint.setDither(false);

            paint.setFilterBitmap(true);

            canvas.drawBitmap(src, 0, 0, paint);

            // The source is recycled only after drawBitmap has read it, because drawing a recycled
            // bitmap throws.
            if (isNeedRelease) {
                src.recycle();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bmpDst;
    }

    /**
     * 设置RGB
     */
    public static Bitmap colorRGB(Bitmap src, int color, float rgb) {
        // Scales a single colour channel by rgb, chosen by color: 0 for red, 1 for green, 2 for
        // blue; any other value keeps the identity matrix.
        Bitmap bmpDst = null;

        try {

            bmpDst = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                    src.getConfig());

            Canvas canvas = new Canvas(bmpDst);

            Paint paint = new Paint();

            ColorMatrix colorMatrix = new ColorMatrix();

            if (color == 0) {
                // The alpha scale of 255 clamps every nonzero alpha to 255, while an alpha of 0
                // stays 0.
                colorMatrix.setScale(rgb, 1, 1, 255);
            } else if (color == 1) {
                colorMatrix.setScale(1, rgb, 1, 255);
            } else if (color == 2) {
                colorMatrix.setScale(1, 1, rgb, 255);
            }

            ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(
                    colorMatrix);

            paint.setColorFilter(colorMatrixFilter);
            paint.setAntiAlias(true);
            paint.setDither(false);

            canvas.drawBitmap(src, 0, 0, paint);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bmpDst;
    }

    /**
     * 设置明度
     */
    public static Bitmap bright(Bitmap src, float bright, boolean isNeedRelease) {
        // Multiplies R, G and B by bright and keeps alpha; results are clamped, so with 1.5 a
        // channel of 100 becomes 150 and one of 200 becomes 255.
        Bitmap bmpDst = null;

        try {

            bmpDst = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                    src.getConfig());

            Canvas canvas = new Canvas(bmpDst);

            // 如果当前值小于0，则设置为1
            if (bright < 0) {
                bright = 1;
            }

            Paint paint = new Paint();

            ColorMatrix colorMatrix = new ColorMatrix();
            // Each row of 5 holds the multipliers for R, G, B, A and then an offset; only the
            // diagonal is set and every offset is 0, so this is a pure scale.
            float tempFloat[] = new float[]{bright, 0, 0, 0, 0, 0, bright, 0,
                    0, 0, 0, 0, bright, 0, 0, 0, 0, 0, 1, 0};

            colorMatrix.set(tempFloat);

            ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(
                    colorMatrix);

            paint.setColorFilter(colorMatrixFilter);
            paint.setAntiAlias(true);
            paint.setDither(false);

            paint.setFilterBitmap(true);

            canvas.drawBitmap(src, 0, 0, paint);

            if (isNeedRelease) {
                src.recycle();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bmpDst;
    }

    /**
     * A lookup for the contrast curve, read by contrast for non-negative values; it has 101
     * entries, indices 0 to 100, and rises from 0 to 10.
     */
    private static float[] DELTA_INDEX = {0, 0.01f, 0.02f, 0.04f, 0.05f,
            0.06f, 0.07f, 0.08f, 0.1f, 0.11f, 0.12f, 0.14f, 0.15f, 0.16f,
            0.17f, 0.18f, 0.20f, 0.21f, 0.22f, 0.24f, 0.25f, 0.27f, 0.28f,
            0.30f, 0.32f, 0.34f, 0.36f, 0.38f, 0.40f, 0.42f, 0.44f, 0.46f,
            0.48f, 0.5f, 0.53f, 0.56f, 0.59f, 0.62f, 0.65f, 0.68f, 0.71f,
            0.74f, 0.77f, 0.80f, 0.83f, 0.86f, 0.89f, 0.92f, 0.95f, 0.98f,
            1.0f, 1.06f, 1.12f, 1.18f, 1.24f, 1.30f, 1.36f, 1.42f, 1.48f,
            1.54f, 1.60f, 1.66f, 1.72f, 1.78f, 1.84f, 1.90f, 1.96f, 2.0f,
            2.12f, 2.25f, 2.37f, 2.50f, 2.62f, 2.75f, 2.87f, 3.0f, 3.2f, 3.4f,
            3.6f, 3.8f, 4.0f, 4.3f, 4.7f, 4.9f, 5.0f, 5.5f, 6.0f, 6.5f, 6.8f,
            7.0f, 7.3f, 7.5f, 7.8f, 8.0f, 8.4f, 8.7f, 9.0f, 9.4f, 9.6f, 9.8f,
            10.0f};

    /**
     * 调整对比度
     */
    public static Bitmap contrast(Bitmap src, int contrast, boolean isNeedRelease) {
        // Applies a contrast change; a contrast of 50 yields the identity, and lower or higher
        // values flatten or stretch the tones around the middle grey 127.
        Bitmap bmpDst = null;

        try {

            bmpDst = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                    src.getConfig());

            Canvas canvas = new Canvas(bmpDst);

            Paint paint = new Paint();

            ColorMatrix colorMatrix = new ColorMatrix();

            // Integer arithmetic maps the input to an even value: contrast 0 gives -60, 50 gives
            // 0, and 100 gives 60.
            int value = ((contrast * 3 / 5 - 30) * 2);
            float x;

            if (value < 0) {
                // Below zero, x falls linearly toward 0; value -60 gives x = 127 - 76.2 = 50.8.
                x = 127 + value / 100.0f * 127;
            } else {

                if (value % 1 == 0)// 余数
                {
                    // Only contrast up to 134 keeps the index within 100; a larger input throws,
                    // and the method then returns the still-blank destination bitmap.
                    x = DELTA_INDEX[value];
                } else {
                    int left = value << 0;
                    x = DELTA_INDEX[left] * (1 - 0)
                            + DELTA_INDEX[left + 1] * 0;
                }

                // For contrast 100 the index is 60, so x = 1.60 * 127 + 127 = 330.2.
                x = x * 127 + 127;
            }

            // scale is the slope and mid pulls the line back toward grey: x=330.2 gives scale 2.6
            // and an offset of -101.6, while x=50.8 gives scale 0.4 and an offset of 38.1.
            float scale = x / 127;

            float mid = 127 - x;
            float kk = 0.5f;

            // The offset 0.5*mid sits in the last column of each colour row and is added after
            // scaling; alpha passes through with a factor of 1.
            float[] mat = new float[]{scale, 0, 0, 0, kk * mid, 0, scale,
                    0, 0, kk * mid, 0, 0, scale, 0, kk * mid, 0, 0, 0, 1, 0,
                    0, 0, 0, 0, 1,};

            colorMatrix.set(mat);

            ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(
                    colorMatrix);

            paint.setColorFilter(colorMatrixFilter);
            paint.setAntiAlias(true);
            paint.setDither(false);

            paint.setFilterBitmap(true);
            canvas.drawBitmap(src, 0, 0, paint);

            // The source is recycled after it has been drawn, as in saturation.
            if (isNeedRelease) {
                src.recycle();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bmpDst;

    }

    /**
     * 调整色相
     */
    public static Bitmap hue(Bitmap src, float hue, boolean isNeedRelease) {
        // Rotates hue by the given angle in degrees, clamped to the range -180 to 180, using a
        // rotation matrix weighted by the luminance factors below.
        Bitmap bmpDst = null;

        try {
            bmpDst = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                    src.getConfig());

            Canvas canvas = new Canvas(bmpDst);

            Paint paint = new Paint();

            ColorMatrix colorMatrix = new ColorMatrix();
            // The angle is clamped, then converted to radians; 90 becomes PI/2.
            float nHue = (float) (Math.min(180, Math.max(-180, hue)) / 180 * Math
                    .PI);
            float cosVal = (float) Math.cos(nHue);
            float sinVal = (float) Math.sin(nHue);
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;

            // At angle 0, cos is 1 and sin is 0, so the matrix reduces to the identity; at 180 the
            // first entry becomes 0.213 - 0.787 = -0.574.
            float[] mat = new float[]{lumR + cosVal * (1 - lumR) + sinVal
                    * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG),
                    lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal
                    * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB)
                    + sinVal * (-0.283f), 0, 0, lumR + cosVal * (-lumR) + sinVal
                    * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG),
                    lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0, 0, 0, 0,
                    1, 0};

            colorMatrix.set(mat);

            ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(
                    colorMatrix);

            paint.setColorFilter(colorMatrixFilter);
            paint.setAntiAlias(true);
            paint.setDither(false);

            canvas.drawBitmap(src, 0, 0, paint);

            if (isNeedRelease) {
                src.recycle();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bmpDst;
    }

    /**
     * 左右镜像
     */
    public static Bitmap horzontalMirror(Bitmap bitmap, boolean isRelease) {
        // Returns a new bitmap flipped left to right; the source is neither changed nor recycled.
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);// 横向翻转
        // createBitmap applies the matrix to the whole area, and the true flag turns on filtering
        // during the transform.
        Bitmap mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return mirrorBitmap;
    }

    /**
     * 上下镜像
     */
    public static Bitmap verticalMirror(Bitmap bitmap, boolean isRelease) {
        // Returns a new bitmap flipped top to bottom, with the source left as it was.
        Matrix matrix = new Matrix();
        matrix.setScale(1, -1);// 纵向翻转
        Bitmap mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return mirrorBitmap;
    }


    /**
     * Bitmap to byte array
     *
     * @param useJpeg  true: JPEG --Fast  false: PNG  --Lossless
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final boolean needRecycle, final boolean useJpeg) {
        // Encodes the bitmap as JPEG or PNG at quality 100 and returns the encoded bytes,
        // optionally recycling the bitmap.
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        if (useJpeg) {
            // PNG is lossless and ignores the quality argument; JPEG still loses some detail even
            // at 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        } else {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        }

        // Recycling happens only after compress has finished writing, because compress must read
        // the live pixels.
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are taken before the stream is closed, and the result does not depend on close
        // succeeding.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
