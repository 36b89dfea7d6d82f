package com.prinetix.android.watermarkmargin.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Message;

/**
 * Rotates the activity's bitmap on a worker thread and posts the result to progressHandler with
 * what 1. When memory runs out, the posted bitmap is null.
 */
final class RotateTask implements Runnable
{
	final EditImageActivity activity;

    private float angle;

	public RotateTask(EditImageActivity activity, float angle)
	{
		this.activity = activity;
		this.angle = angle;
	}

    @Override
    public final void run()
    {
        Matrix matrix = new Matrix();
        Bitmap bitmap = null;
        matrix.reset();
        // Converts radians to the degrees postRotate expects, so π/2 becomes 90.
        matrix.postRotate((float) (this.angle / Math.PI * 180.0d));
        try
        {
            // At 90 or 270 degrees the new bitmap swaps width and height, and filter true smooths
            // it.
            bitmap = Bitmap.createBitmap(activity.bitmap, 0, 0, activity.bitmap.getWidth(), activity.bitmap.getHeight(), matrix, true);
        }
        catch (OutOfMemoryError oome)
        {
            bitmap = null;
        }
        ImageResult result = new ImageResult(activity, bitmap);
        Message msg = activity.progressHandler.obtainMessage(1, result);
        activity.progressHandler.sendMessage(msg);
    }
}
