package com.prinetix.android.watermarkmargin.ui;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Carries a bitmap, plus a rectangle that starts null, from a worker thread to a handler in
 * Message.obj.
 */
public final class ImageResult
{
	final EditImageActivity activity;

	Bitmap bitmap;
	RectF rect;

	public ImageResult(EditImageActivity activity, Bitmap bmp)
	{
		this.activity = activity;
		bitmap = bmp;
		rect = null;
	}
}
