/*
 * Loads the input image off the UI thread. BitmapOptionsFactory and computeSampleSize choose the
 * scale, the file is decoded as RGB_565, and the image is then turned by its EXIF angle. The
 * activity's decodeOptions field is replaced on each run, and imageLoadHandler decides between
 * showing the image and finishing.
 */
package com.prinetix.android.watermarkmargin.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Message;

import com.prinetix.android.watermarkmargin.BitmapOptionsFactory;
import com.prinetix.android.watermarkmargin.ImageUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Decodes inputPath, applies its EXIF rotation and posts the result to imageLoadHandler.
 */
final class ImageLoadTask implements Runnable
{
	final EditImageActivity activity;

	ImageLoadTask(EditImageActivity activity)
	{
		this.activity = activity;
	}

    @Override
    public final void run()
    {
        // Every outcome posts what 0 to imageLoadHandler; a null object or null bitmap marks failure.
        if ((activity.inputPath != null) && (activity.inputPath.length() != 0))
        {
        	activity.decodeOptions = BitmapOptionsFactory.createOptions(activity.inputPath);
        	// computeSampleSize reads the options just built; a sample size of 2 keeps every other
        	// pixel each way, a quarter of the pixels.
        	activity.decodeOptions.inSampleSize = EditImageActivity.computeSampleSize(activity.decodeOptions);
	        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, halving memory at the
	        // cost of alpha.
	        activity.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

	        FileInputStream reader = null;
            try
            {
        	    reader = new FileInputStream(activity.inputPath);
            }
            catch (FileNotFoundException e)
			{
                Message msg = activity.imageLoadHandler.obtainMessage(0, null);
                activity.imageLoadHandler.sendMessage(msg);
                return;
			}

            Bitmap bitmap = null;
            try
            {
            	// This is cleared here so the decode returns pixels, whatever createOptions set.
            	activity.decodeOptions.inJustDecodeBounds = false;
            	bitmap = BitmapFactory.decodeStream(reader, null, activity.decodeOptions);
            }
            catch (OutOfMemoryError e)
            {
                bitmap = null;
            }
            // The stream is closed before the size check, so it is released on both the failure
            // and success paths below.
            ImageUtils.closeQuietly(reader);
    		// Images under 2 pixels on a side, such as 1x500, count as failed loads.
    		if (bitmap == null || bitmap.getWidth() < 2 || bitmap.getHeight() < 2)
    		{
                Message msg = activity.imageLoadHandler.obtainMessage(0, null);
                activity.imageLoadHandler.sendMessage(msg);
                return;
    		}

    		// postRotate takes degrees, so this angle is used as returned; 0 leaves an identity
    		// matrix.
    		float rotateAngle = ImageUtils.getExifRotation(activity.inputPath);
            Matrix matrix = new Matrix();
        	matrix.reset();
        	matrix.postRotate(rotateAngle);
            try
            {
        	    // With filter true the turned copy is smoothed; with an identity matrix
        	    // createBitmap may return the source object itself.
        	    Bitmap matrixBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        	    // The source is recycled only when a new bitmap was made, so the bitmap kept is
        	    // never the recycled one.
        	    if (matrixBitmap != bitmap) {
        	    	bitmap.recycle();
        	    	bitmap = matrixBitmap;
        	    }
            }
            catch (OutOfMemoryError ex)
            {
            	// A null bitmap in the result makes the handler show its error and finish.
            	bitmap = null;
            }
            ImageResult result = new ImageResult(activity, bitmap);
            Message msg = activity.imageLoadHandler.obtainMessage(0, result);
            activity.imageLoadHandler.sendMessage(msg);
        } else {
            // A null or empty inputPath skips decoding altogether.
            Message msg = activity.imageLoadHandler.obtainMessage(0, null);
            activity.imageLoadHandler.sendMessage(msg);
        }
    }
}
