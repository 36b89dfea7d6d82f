package com.prinetix.android.watermarkmargin.ui;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

/**
 * On the looper thread it was created on, it dismisses and clears any progress dialog, then gives
 * the image view the rectangle a worker posted in msg.obj.
 */
final class CropRectHandler extends Handler
{
	final EditImageActivity activity;

    CropRectHandler(EditImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
    	if (activity.progressDialog != null)
    	{
    		activity.progressDialog.dismiss();
    		activity.progressDialog = null;
    	}
		RectF r = (RectF) msg.obj;
	    activity.imageView.setRect(r);
    }
}
