/*
 * Scales, shrinks, crops and decodes bitmaps through independent static methods that mostly catch
 * their own exceptions and fall back to the input or to null. getBitmapFromPath and
 * extractSavedImage share getBestBitmapOptionsForSampling. It reads bounds from one stream to
 * build sampling options for a second stream. scaleBitmapToFit relies on getHowMuchToScale for a
 * cover-style scale before cropping, and getCameraPhotoOrientation turns a photo's EXIF
 * orientation into degrees.
 */
package com.talvezo.vioozersdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * Scales to a fixed width of 220 with a proportional, truncated height: 440x300 becomes
	 * 220x150.
	 */
	public static Bitmap resizeImage(Bitmap originalBitmap) {
		int new_Width = 220;
		int currenWidth = originalBitmap.getWidth();
		int currentHeight = originalBitmap.getHeight();
		float sizeConstant = (float) new_Width / currenWidth;
		int new_Hieght = (int) (currentHeight * sizeConstant);
		originalBitmap = Bitmap.createScaledBitmap(originalBitmap, new_Width,
				new_Hieght, true);
		return originalBitmap;

	}

	/**
	 * The height factor reduces to max / width as well, so scaling is uniform with the width set
	 * to mm_MaxDimension: 400x200 with 100 gives 100x50; on failure the input is returned.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int mm_MaxDimension) {
		try {
			int width = bm.getWidth();
			int height = bm.getHeight();

			float scaleWidth = ((float) mm_MaxDimension) / width;
			float scaleHeight = ((float) mm_MaxDimension) / (((float) width) / height)
					/ height;

			Matrix matrix = new Matrix();

			matrix.postScale(scaleWidth, scaleHeight);

			Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
					matrix, true);
			return resizedBitmap;
		} catch (Exception ex) {
			Log.d("image", ex.getMessage());
		}
		return bm;

	}

	/**
	 * mm_MaxDimension is a byte limit here: each pass shrinks both sides by 10 percent until
	 * sizeOf fits, so 1000x1000 ARGB_8888 at 4000000 bytes becomes 900x900 at 3240000 after one
	 * pass.
	 */
	public static Bitmap reduceImage(Bitmap bm, int mm_MaxDimension) {
		try {

			while (BitmapHelper.sizeOf(bm) > mm_MaxDimension) {
				int width = bm.getWidth();
				int height = bm.getHeight();
				float reducedWidth = (float) (width - width * 0.10);
				float reducedHeight = (float) (height - height * 0.10);
				bm = Bitmap.createScaledBitmap(bm, (int) reducedWidth,
						(int) reducedHeight, true);

			}
		} catch (Exception e) {
		}
		return bm;

	}

	/**
	 * Sets the side closer to its target to that target and scales the other proportionally, so
	 * 400x600 for 100x100 has the width closer and gives 100x150. Equal differences return null,
	 * and exceptions return the input.
	 */
	public static Bitmap resizeProfileImage(Bitmap bm, float height, float width) {

		Bitmap scaledImage = null;
		try {
			if (Math.abs(bm.getHeight() - height) > Math.abs(bm.getWidth()
					- width))
			{
				int newHeight = (int) height;
				int newwidth = (int) width;

				float ratio = bm.getWidth() / width;
				newHeight = (int) (bm.getHeight() / ratio);
				scaledImage = Bitmap.createScaledBitmap(bm, newwidth,
						newHeight, true);

			} else if (Math.abs(bm.getHeight() - height) < Math.abs(bm
					.getWidth() - width))
			{
				int newHeight = (int) height;
				int newwidth = (int) width;

				float ratio = bm.getHeight() / height;
				newwidth = (int) (bm.getWidth() / ratio);
				scaledImage = Bitmap.createScaledBitmap(bm, newwidth,
						newHeight, true);

			} else {
				return scaledImage;
			}

		} catch (Exception e) {
			return bm;
		}
		return scaledImage;
	}

	/**
	 * Stretches to the exact size; the parameter order is height, then width.
	 */
	public static Bitmap resizeImage(Bitmap bm, int height, int width) {
		try {
			int currentWidth = bm.getWidth();
			int currentHeight = bm.getHeight();
			int new_Width = width;
			int new_Hieght = height;

			bm = Bitmap.createScaledBitmap(bm, new_Width,
					new_Hieght, true);
			return bm;
		} catch (Exception e) {
		}

		return bm;
	}

	

	/**
	 * Sets the given height and scales the width by the same factor: 300x600 to height 300 gives
	 * 150x300.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int height) {
		try {
			int currenWidth = bitmap.getWidth();
			int currentHeight = bitmap.getHeight();
			float sizeConstant = (float) height / currentHeight;
			int new_Width = (int) (currenWidth * sizeConstant);
			bitmap = Bitmap.createScaledBitmap(bitmap, new_Width, height, true);
			return bitmap;
		} catch (Exception ex) {
		}
		return bitmap;

	}

	/**
	 * Sets the given width and scales the height proportionally, without filtering.
	 */
	public static Bitmap resizeImage(Bitmap original, int height,
			int halfLayeroutHeight, int fullLayeroutHeight, int width) {
		try {
			int currenWidth = original.getWidth();
			int currentHeight = original.getHeight();
			int new_width = width;

			float sizeConstant = (float) new_width / currenWidth;

			int new_Hieght = (int) (currentHeight * sizeConstant);

			original = Bitmap.createScaledBitmap(original, new_width,
					new_Hieght, false);
			return original;

		} catch (Exception innerEx) {

		}
		return original;

	}

	/**
	 * Returns null for null input or on failure, and the input unchanged when there is no target;
	 * otherwise it scales to cover the target and crops the centered surplus.
	 */
	public static Bitmap scaleBitmapToFit(Bitmap bmpOrg, Bitmap expectedSize) {
		if (bmpOrg == null) {
			return null;
		}
		if (expectedSize == null) {
			return bmpOrg;
		}

		try {
			int bmpWidth = bmpOrg.getWidth();
			int bmpHeight = bmpOrg.getHeight();
			int topRightWidth = expectedSize.getWidth();
			int topRightHeight = expectedSize.getHeight();

			float scaleSize = getHowMuchToScale(bmpWidth, bmpHeight,
					topRightWidth, topRightHeight);

			// At factor 1 the input is returned as is, without the crop below, so a 100x200 input
			// for a 100x100 target stays 100x200.
			if (scaleSize == 1.0f) {
				return bmpOrg;
			}
			int scaledBitmapWidth = Math.round(bmpWidth * scaleSize);
			int scaledBitmapHeight = Math.round(bmpHeight * scaleSize);

			// creating a scaled bitmap to expected size
			Bitmap scaledBitMap = Bitmap.createScaledBitmap(bmpOrg,
					scaledBitmapWidth, scaledBitmapHeight, false);

			if (scaledBitMap != null) {
				// Cropping happens only when a rounded side equals the target exactly: 200x400 for
				// 100x100 scales by 0.5 to 100x200, and the crop keeps rows 50 to 149.
				if (scaledBitmapWidth == topRightWidth) {

					// image is taller we will take a bitmap of same height and
					// with as of top right available

					if (scaledBitmapHeight > topRightHeight) {
						int diff = scaledBitmapHeight - topRightHeight;
						scaledBitMap = Bitmap.createBitmap(scaledBitMap, 0,
								diff / 2, scaledBitmapWidth, scaledBitmapHeight
										- diff);
					}
				} else if (scaledBitmapHeight == topRightHeight) {
					// image is wider we will take a bitmap of same height and
					// with as of top right available

					if (scaledBitmapWidth > topRightWidth) {
						int diff = scaledBitmapWidth - topRightWidth;
						scaledBitMap = Bitmap.createBitmap(scaledBitMap,
								diff / 2, 0, scaledBitmapWidth - diff,
								scaledBitmapHeight);
					}
				}
			}

			return scaledBitMap;

		} catch (Exception ex) {

		}
		return null;
	}

	/**
	 * Two streams are opened because the bounds pass consumes the first; null paths and IO errors
	 * give null.
	 */
	public static Bitmap getBitmapFromPath(String filePath, int maxWidth,
			int maxHeight) {
		try {

			if (filePath != null) {

				try (FileInputStream bounds = new FileInputStream(filePath);
						FileInputStream pixels = new FileInputStream(filePath)) {
					BitmapFactory.Options bmpOptions = getBestBitmapOptionsForSampling(
							bounds, maxWidth, maxHeight);

					return BitmapFactory.decodeStream(pixels,
							null, bmpOptions);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static BitmapFactory.Options getBestBitmapOptionsForSampling(
			InputStream inputStream, float maxWidth, float maxHeight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeStream(inputStream, null, options);

		float scale = getBestScale(options.outWidth, options.outHeight,
				maxWidth, maxHeight);

		options = new BitmapFactory.Options();
		// The sample size is the reciprocal of the smaller fit factor, truncated: 4000x3000 for
		// 1000x1000 gives 0.25 and so 4; an image already smaller gives 0, which decoding treats
		// like 1.
		options.inSampleSize = (int) (1.0 / scale);

		return options;
	}

	/**
	 * Returns the smaller factor so both sides fit within the limits.
	 */
	private static float getBestScale(int imageWidth, int imageHeight,
			float requiredWidth, float requiredHeight) {

		float scaleOne = requiredWidth / imageWidth;
		float scaleTwo = requiredHeight / imageHeight;

		return scaleOne < scaleTwo ? scaleOne : scaleTwo;
	}

	/**
	 * Every branch returns the larger of the two factors, so the scaled bitmap covers the target
	 * on both sides, with one side matching it.
	 */
	private static float getHowMuchToScale(int bitmapWidth, int bitmapHeight,
			int topRightCornerBitmapWidth, int topRightCornerBitmapHeight) {

		float whichWidthToScale = (float) topRightCornerBitmapWidth
				/ bitmapWidth;
		float whichHeightToScale = (float) topRightCornerBitmapHeight
				/ bitmapHeight;

		if (bitmapWidth <= topRightCornerBitmapWidth
				&& bitmapHeight <= topRightCornerBitmapHeight) {
			return whichWidthToScale > whichHeightToScale ? whichWidthToScale
					: whichHeightToScale;
		}

		if (whichWidthToScale <= 1 && whichHeightToScale >= 1) {
			return whichHeightToScale;
		} else if (whichWidthToScale >= 1 && whichHeightToScale <= 1) {
			return whichWidthToScale;
		}

		return whichWidthToScale > whichHeightToScale ? whichWidthToScale
				: whichHeightToScale;
	}
	
	/**
	 * Maps the EXIF orientation of the file at the URI's path to 90, 180 or 270; any other value,
	 * including flips, and any error give 0.
	 */
	public static int getCameraPhotoOrientation(Context context, Uri imageUri) {
		int rotate = 0;
		try {
			context.getContentResolver().notifyChange(imageUri, null);
			File imageFile = new File(imageUri.getPath());
			ExifInterface exif;

			exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rotate;
	}
	
	/**
	 * Reads a file from the app's private storage twice, once for bounds and once for the sampled
	 * pixels, with the same options as getBitmapFromPath; a missing file or an IO error gives
	 * null.
	 */
	public static Bitmap extractSavedImage(Context context, String filePath, float maxWidth, float maxHeight)
    {
        Bitmap bitmapImage = null;

        try 
        {
            FileInputStream fis = context.openFileInput(filePath);

            BitmapFactory.Options bmpOptions = getBestBitmapOptionsForSampling(fis, maxWidth, maxHeight);

            fis.close();

            fis = context.openFileInput(filePath);

            bitmapImage = BitmapFactory.decodeStream(fis, null, bmpOptions);

            fis.close();
           
        } 
        catch (FileNotFoundException e1) 
        {
            return null;
        } catch (IOException e) {
            return null;
        }
        return bitmapImage;
    }
	
}
