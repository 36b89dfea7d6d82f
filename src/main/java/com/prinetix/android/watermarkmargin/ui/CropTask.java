package com.prinetix.android.watermarkmargin.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;

/**
 * Cuts the crop rectangle out of the activity's bitmap on a worker thread. It posts an ImageResult
 * to progressHandler with what 1 on success, or what 0 with a null bitmap when memory runs out.
 */
final class CropTask implements Runnable
{
	final EditImageActivity activity;

    CropTask(EditImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        boolean success = true;
        Bitmap bitmap = null;
        try
        {
        	RectF r = activity.imageView.getCropRect();
        	// Each edge is rounded to whole pixels: left 10.4 becomes 10 and right 120.6 becomes
        	// 121, which gives a width of 111.
        	Rect rect = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
        	bitmap = Bitmap.createBitmap(activity.bitmap, rect.left, rect.top, rect.width(), rect.height());
        }
        catch (OutOfMemoryError oome)
        {
            // The result is still posted after an out-of-memory failure, so the receiver hears
            // back.
            success = false;
        }

        ImageResult result = new ImageResult(activity, bitmap);
        Message msg = activity.progressHandler.obtainMessage((success ? 1 : 0), result);
        activity.progressHandler.sendMessage(msg);
    }
}
