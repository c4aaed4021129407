package com.caldaza.ads.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.caldaza.ads.views.GifImageView;

/**
 * Decoding and showing banner bytes, animated when they hold a GIF.
 */
public class GifUtils {

    /**
     * GIF files start with "GIF8".
     */
    public static boolean isGif(byte[] bytes) {
        // More than 4 bytes are needed, so a 4-byte array holding only "GIF8" is not a GIF.
        return bytes != null && bytes.length > 4 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == '8';
    }

    /**
     * Shows the banner in the view, scaled (a GIF is also animated), and returns its shown size
     * {width, height}; with a null view it only measures. fitScreen scales the image to the
     * interstitial size, otherwise it keeps its own size.
     */
    public static float[] loadBytesToGifImage(Activity activity, byte[] bytes, GifImageView view, boolean fitScreen) {
        // The bytes must decode to a bitmap; the size below reads from it.
        Bitmap bitmap = Utils.getBitmapfromBytes(bytes);
        float[] size = fitScreen ? Utils.getProperSizeForIntertitialImage(activity, bitmap)
                : new float[]{bitmap.getWidth(), bitmap.getHeight()};
        if (view != null) {
            // The still image is set first, so a GIF shows its scaled frame before the animation
            // starts.
            view.setImageBitmap(Bitmap.createScaledBitmap(bitmap, (int) size[0], (int) size[1], true));
            if (isGif(bytes)) {
                view.setBytes(bytes);
                view.startAnimation();
            }
        }
        return size;
    }
}
