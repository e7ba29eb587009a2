/*
 * Resizes, crops and converts Android bitmaps through static helpers that share no state.
 * decodeFile is the main path. It reads a file's bounds and picks a sample size with
 * computeInSampleSize. It then decodes the reduced image, scales it with getScaledBitmap so it
 * covers the requested box, and cuts off the centered overflow. The other methods scale a bitmap
 * already in memory, measure its byte size, or render a drawable into a new bitmap.
 */
package com.talvezo.vioozersdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;

public class BitmapHelper {
    
        /**
         * Returns the pixel memory in bytes; before API 12 it is computed as row bytes times
         * height, so a 100x50 ARGB_8888 bitmap gives 400 * 50 = 20000.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        public static int sizeOf(Bitmap data) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                return data.getRowBytes() * data.getHeight();
            }
            return data.getByteCount();
        }
        
        /**
         * This method scale the input Bitmap according to the scale factor 
         * and return scaled bitmap
         */
        public static Bitmap ScaleBitmap(Bitmap srcBitmap, float scaleFactor)

        {
            // Both sides are truncated after scaling, so 101x101 at 0.5 becomes 50x50.
            int height = (int) (srcBitmap.getHeight() * scaleFactor);
            int width = (int) (srcBitmap.getWidth() * scaleFactor);
            

            srcBitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
            return srcBitmap;

        }

        /**
         * Converts density-independent pixels to pixels with rounding; at density 1.5, 10 dp gives
         * 15 px.
         */
        private static int dpToPx(Context context, int dp) {
            float density = context.getResources().getDisplayMetrics().density;
            return Math.round((float) dp * density);
        }
        
        /**
         * Scales uniformly so the larger side ends up equal to max dp in pixels; nothing is
         * cropped, and images smaller than that are enlarged.
         */
        public static Bitmap scaleCropBitmap(Context context, Bitmap srcBmp,
				int max) {
			int scale = dpToPx(context, max);
			int width = srcBmp.getWidth();
			int height = srcBmp.getHeight();
			float scaleWidth = ((float) scale) / width;
			float scaleHeight = ((float) scale) / height;
			// Keeping the smaller factor makes both sides fit: with max at 200 px, 400x800 gives
			// factors 0.5 and 0.25, so 0.25 yields 100x200.
			if (scaleWidth <= scaleHeight) {
				scaleHeight = scaleWidth;
			} else {
				scaleWidth = scaleHeight;
			}
			// CREATE A MATRIX FOR THE MANIPULATION
			Matrix matrix = new Matrix();
			// RESIZE THE BIT MAP
			matrix.postScale(scaleWidth, scaleHeight);
			// RECREATE THE NEW BITMAP
			Bitmap resizedBitmap = Bitmap.createBitmap(srcBmp, 0, 0, width,
					height, matrix, true);
			return resizedBitmap;
		}

        /**
         * Returns a bitmap of exactly new_width x new_height, center-cropped from the file, or
         * null when reading, decoding or scaling throws; low selects RGB_565 without dithering
         * instead of ARGB_8888.
         */
        public static Bitmap decodeFile(File f,int new_width, int new_height, boolean low)
        {
            try
            {
                Bitmap bm = null;

                final BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass only fills outWidth and outHeight; the stream is then spent, so
                // the pixels are read through a second stream.
                options.inJustDecodeBounds = true;
                try (FileInputStream in = new FileInputStream(f)) {
                    bm = BitmapFactory.decodeStream(in, null, options);
                }

                BitmapFactory.Options op = new BitmapFactory.Options();

                // Create a new byte array
                op.inTempStorage = new byte[16 * 1024];
                // The sample size is the rounded smaller of the two ratios; an 800x800 file for a
                // 100x100 box gives 8, so the decode is about 100x100.
                op.inSampleSize =computeInSampleSize(options, new_width, new_height, false);

                // Inform GC that we can purge the bitmap after we are done with
                op.inPurgeable = true;
                op.inDither = !low;
                op.inPreferredConfig = (low ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);

                try (FileInputStream in = new FileInputStream(f)) {
                    bm = BitmapFactory.decodeStream(in, null, op);
                }

                // The ratios use the sampled decode's size, not the file's, so the later scale
                // starts from what was actually decoded.
                float imgWidth = op.outWidth;
                float imgHeight = op.outHeight;

                float sourceRatio = imgWidth / imgHeight;
                float destinationRatio = (float) new_width / (float) new_height;

                boolean needToCreateAnotherBitmap = false;

                Bitmap resizedBitmap = bm;

                // The source is taller than the target (or as tall), so it fills the width and lets
                // the height overflow. For a 100x100 target, a 200x400 decode becomes 100x200.
                if (sourceRatio <= destinationRatio)
                {
                	// If decoding failed, bm is null, this call throws, and the catch below
                	// returns null.
                	resizedBitmap = getScaledBitmap(bm, new_width, (int) (imgHeight * ((float) new_width / imgWidth)));
                    needToCreateAnotherBitmap = true;
                }
                else if (sourceRatio > destinationRatio)
                {
                    // source is wider then the new ratio, fill height and cut out surplus width
                	resizedBitmap = getScaledBitmap(bm, (int) (imgWidth * ((float) new_height / imgHeight)), new_height);

                    needToCreateAnotherBitmap = true;
                }

                int xOffset = 0;
                int yOffset = 0;

                // Only one axis is cropped, centered by half the surplus, because one side was
                // scaled to match the target and only the other can overflow, apart from rounding.
                Bitmap cutOutBitmap = resizedBitmap;
                int diffW = resizedBitmap.getWidth() - new_width;

                int diffH = resizedBitmap.getHeight() - new_height;

                if (diffW > 0)
                {
                    // side offsets
                    xOffset = (diffW / 2); // symmetric clipping
                    cutOutBitmap = Bitmap.createBitmap(resizedBitmap, xOffset, yOffset, new_width, new_height);
                    resizedBitmap.recycle();
                }
                else if (diffH > 0)
                {
                    // vertical offset
                    yOffset = diffH / 2; // symmetric clipping
                    cutOutBitmap = Bitmap.createBitmap(resizedBitmap, xOffset, yOffset, new_width, new_height);
                    resizedBitmap.recycle();
                }
                // Both branches above set this flag, so the full-size decode is released once the
                // scaled copy exists.
                if (needToCreateAnotherBitmap)
                {
                    bm.recycle();
                }
                return cutOutBitmap;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * With powerOf2Scale the size doubles while both halved sides still reach the request, so
         * 1000x800 for 200x200 gives 4; otherwise it is the rounded smaller ratio, which is 0 when
         * the image is under half the request.
         */
        public static int computeInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, boolean powerOf2Scale)
        {
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;
            if (powerOf2Scale)
            {
                while ((width /= 2) >= reqWidth && (height /= 2) >= reqHeight)
                {
                    inSampleSize *= 2;
                }
                return inSampleSize;
            }
            else
            {
                int heightRatio = Math.round((float) height / (float) reqHeight);
                int widthRatio = Math.round((float) width / (float) reqWidth);
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
            return inSampleSize;
        }

        public static Bitmap drawableToBitmap(Drawable drawable)
        {
            // A BitmapDrawable hands back its own bitmap rather than a new one, so recycling the
            // result affects the drawable too.
            if (drawable instanceof BitmapDrawable)
            {
                return ((BitmapDrawable) drawable).getBitmap();
            }

            // Other drawables are drawn at their intrinsic size onto a new ARGB_8888 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }

        /**
         * Stretches to exactly reqWidth x reqHeight with separate x and y factors and no
         * filtering, so the aspect ratio is not kept.
         */
        public static Bitmap getScaledBitmap(Bitmap bitmap, int reqWidth, int reqHeight)
        {
            Bitmap output = null;
            int actualWidth = bitmap.getWidth();
            int actualHeight = bitmap.getHeight();
            Matrix mmMatrix = new Matrix();
            float xScale = (float) reqWidth / (float) actualWidth;
            float yScale = (float) reqHeight / (float) actualHeight;
            mmMatrix.postScale(xScale, yScale);
            output = Bitmap.createBitmap(bitmap, 0, 0, actualWidth, actualHeight, mmMatrix, false);
            return output;
        }

 
    }
