/*
 * Reads a picture file's EXIF orientation and rotates the given bitmap by the matching angle so
 * that it shows upright.
 */
package com.talvezo.vioozersdk.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class TalvezoImageProcessing {

    /** Turns the picture upright by the EXIF orientation of the file it was taken into. */
    public static Bitmap imageOreintationValidator(Bitmap bitmap, String filePath) {
        int degrees;
        try {
            // A missing tag counts as normal. Flipped and transposed orientations fall to default,
            // so they come back unrotated too.
            switch (new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            // A file whose EXIF cannot be read leaves the bitmap as it is.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap, with filtering smoothing the result. A 90 or 270 degree turn swaps
        // the sides, so 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
