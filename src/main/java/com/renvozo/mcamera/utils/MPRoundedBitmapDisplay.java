package com.renvozo.mcamera.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Puts a bitmap into an ImageView and rounds its corners only when cornerRadius is positive.
 */
public class MPRoundedBitmapDisplay {
    /**
     * The corner radius in pixels
     */
    protected final int cornerRadius;

    /**
     * The margin of the bitmap within the imageview bounds in pixels
     */
    protected final int margin;

    /**
     *
     * @param cornerRadiusPixels
     *            The corner radius in pixels
     */
    public MPRoundedBitmapDisplay(int cornerRadiusPixels) {
        // No margin around the bitmap.
        this(cornerRadiusPixels, 0);
    }

    /**
     *
     * @param cornerRadiusPixels
     *            The corner radius in pixels
     * @param marginPixels
     *            The margin of the bitmap position within the imageview bounds
     *            in pixels
     */
    public MPRoundedBitmapDisplay(int cornerRadiusPixels, int marginPixels) {
        this.cornerRadius = cornerRadiusPixels;
        this.margin = marginPixels;
    }

    public void display(Bitmap bitmap, ImageView imageView) {
         // A null bitmap leaves the view's current drawable untouched.
         if (bitmap == null) {
         //NO IMAGE PROCESSING
         return;
         }

        Drawable newDrawable;
        // A zero or negative radius falls back to a plain BitmapDrawable, and margin is then
        // ignored.
        if (cornerRadius > 0) {
            newDrawable = new RoundedBitmapDisplayer.RoundedDrawable(bitmap,cornerRadius, margin);
        } else {
            newDrawable = new BitmapDrawable(bitmap);
        }

         imageView.setImageDrawable(newDrawable);
    }

}
