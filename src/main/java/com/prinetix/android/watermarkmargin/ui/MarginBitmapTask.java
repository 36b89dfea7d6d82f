package com.prinetix.android.watermarkmargin.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Message;

/**
 * Builds a taller copy of the activity's bitmap on a worker thread. The new bitmap is filled with
 * the margin color and the original is drawn at its top, leaving a colored band below. The result
 * goes to progressHandler with what 1, even when memory runs out and the bitmap is null.
 */
final class MarginBitmapTask implements Runnable
{
	final EditImageActivity activity;

    private int marginPercent;

    private int marginColor;

	public MarginBitmapTask(EditImageActivity activity, int percent, int color) {
		this.activity = activity;
		// These defaults are overwritten at once by the values passed in.
		marginPercent = 10; // Set Default
		marginColor = Color.BLACK; // Set Default
		marginPercent = percent; // Passed Values
		marginColor = color; // Passed Values
	}

    @Override
    public final void run()
    {
        Matrix matrix = new Matrix();
        Bitmap bitmap = null;
        matrix.reset();
        try
        {
            // Integer division sets the added height: 1000 rows at 15 percent add 150, making
            // 1150, while 7 rows at 10 percent add 0.
            bitmap = Bitmap.createBitmap(activity.bitmap.getWidth(),
            							(activity.bitmap.getHeight()
                							+ ((marginPercent * activity.bitmap.getHeight()) / 100)),
            							Bitmap.Config.RGB_565);
			Canvas cas = new Canvas(bitmap);
			Paint p = new Paint();
			p.setStyle(Paint.Style.FILL);
			p.setColor(marginColor);
			// The whole canvas is filled first, so the band keeps the margin color wherever the
			// original does not reach.
			cas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), p);
			cas.drawBitmap(activity.bitmap, 0f, 0f, p);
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
