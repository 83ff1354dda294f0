/*
 * Helpers for camera JPEG bytes: decode them to a Bitmap, read the EXIF orientation as degrees,
 * and rotate by that many degrees. To get an upright image, a caller decodes with Bytes2Bitmap,
 * passes the same bytes to getNaturalOrientation, and feeds both results to rotate. rotate
 * consumes its input bitmap.
 */
package cn.com.brivonia.transport.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Turning a camera JPEG into an upright bitmap.
 */
public class CamearUtil {

    public static Bitmap Bytes2Bitmap(byte[] data) {
        // Null or empty input gives null without calling the decoder. Bytes that can't be decoded
        // also give null from decodeByteArray.
        return data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** The rotation in degrees that the JPEG's EXIF orientation asks for; 0 when it has none. */
    public static int getNaturalOrientation(byte[] jpeg) {
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            // A missing tag counts as NORMAL. Flipped and transposed orientations fall to the
            // default, so mirrored images come back unrotated.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable EXIF block counts as no rotation instead of failing the caller.
            return 0;
        }
    }

    /** The bitmap turned clockwise by degrees; the source is recycled when a new one is made. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Any multiple of 360, including 0 and -360, returns the same object untouched, and
        // nothing is recycled.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the rotated pixels. At 90 or 270 degrees the result's width and
        // height are swapped.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // When a new bitmap comes back, the caller must not use the source any more.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
