package com.prinetix.android.watermarkmargin.ui;

import android.graphics.RectF;
import android.os.Message;

/**
 * Works out the crop rectangle on a worker thread and posts it to cropRectHandler with what 0.
 */
final class CropRectTask implements Runnable
{
	final EditImageActivity activity;

    CropRectTask(EditImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
    	RectF rect = EditImageActivity.findFaceRect(activity);
        Message msg = activity.cropRectHandler.obtainMessage(0, rect);
        activity.cropRectHandler.sendMessage(msg);
    }
}
