package com.prinetix.android.watermarkmargin.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prinetix.android.watermarkmargin.R;

/**
 * Receives the first decode on its looper thread and dismisses any progress dialog. It then
 * installs the bitmap as the activity's image or, when there is no usable bitmap, shows a toast
 * and finishes the activity.
 */
final class ImageLoadHandler extends Handler
{
	final EditImageActivity activity;

    ImageLoadHandler(EditImageActivity activity)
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

		ImageResult result = (ImageResult) msg.obj;
		if (result == null || result.bitmap == null)
		{
			Toast.makeText(activity, R.string.check_your_files, Toast.LENGTH_SHORT).show();
			activity.finish();
			return;
		}
		// A recycled bitmap can no longer be drawn, so it counts as a failed load just like a null
		// one.
		if (result.bitmap.isRecycled())
		{
			Toast.makeText(activity, R.string.check_your_files, Toast.LENGTH_SHORT).show();
			activity.finish();
			return;
		}

    	activity.bitmap = result.bitmap;
	    activity.imageView.setImage(result.bitmap);
    }
}
