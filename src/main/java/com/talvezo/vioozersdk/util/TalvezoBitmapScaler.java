/*
 * Decodes an image file in two steps so that its longer side ends at most maxSize. A power-of-two
 * subsample is applied during decoding, then an exact scale follows. The constructor does both
 * steps and getScaled returns the result.
 */
package com.talvezo.vioozersdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

/**
 * Decodes a picture file so that its longer side is at most the given size, keeping its aspect
 * ratio.
 */
public class TalvezoBitmapScaler {

    private final Bitmap scaled;

    public TalvezoBitmapScaler(File file, int maxSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass only reads the dimensions into bounds, so no pixels are allocated.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving would still leave the longer side at or
        // above maxSize. For 4000 px and maxSize 1000: 4000/2=2000 gives 2, 4000/4=1000 gives 4,
        // 4000/8=500 stops, so the decode is 1000 px.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // decodeFile returns null for data it cannot decode, and that is reported as an
        // IOException.
        if (decoded == null) {
            throw new IOException("not a picture: " + file);
        }
        scaled = scaleToActualAspectRatio(decoded, maxSize);
    }

    public Bitmap getScaled() {
        return scaled;
    }

    public static Bitmap scaleToActualAspectRatio(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A bitmap already within maxSize is returned as the same object, unscaled.
        if (Math.max(width, height) <= maxSize) {
            return bitmap;
        }
        // The ratio brings the longer side to exactly maxSize, so 1000x750 with maxSize 800 gives
        // 0.8 and 800x600. Math.max(1, …) keeps a very thin side from rounding to 0.
        float ratio = (float) maxSize / Math.max(width, height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)),
                Math.max(1, Math.round(height * ratio)), true);
    }
}
