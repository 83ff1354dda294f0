/*
 * Crops a centred, card-shaped rectangle out of a bitmap and can recycle the source.
 */
package cn.com.brivonia.transport.util;

import android.graphics.Bitmap;

/**
 * Cuts the ID card out of a photo: the largest rectangle of the card's shape (85.6 x 54 mm)
 * within 90% of the photo, centred, as the camera frame shows it.
 */
public class BitmapCut {
    private static final float CARD_RATIO = 85.6f / 54f;

    public static Bitmap ImageCrop(Bitmap bitmap, boolean isRecycled) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Starts from 90% of the width. For 1000x1000, cropW is 900 and cropH is 568, which fits.
        // For 2000x600, cropH 1136 exceeds 540, so the height becomes 540 and the width 856.
        int cropW = Math.round(w * 0.9f);
        int cropH = Math.round(cropW / CARD_RATIO);
        if (cropH > h * 0.9f) {
            cropH = Math.round(h * 0.9f);
            cropW = Math.round(cropH * CARD_RATIO);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        // createBitmap may return the source itself, so the source is recycled only when a
        // separate copy was made.
        if (isRecycled && cropped != bitmap) {
            bitmap.recycle();
        }
        return cropped;
    }
}
