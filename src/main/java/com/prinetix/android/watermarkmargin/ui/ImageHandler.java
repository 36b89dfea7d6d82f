package com.prinetix.android.watermarkmargin.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Applies an edit result on its looper thread. It dismisses the progress dialog and swaps in a
 * non-null result bitmap, keeping the old one when the result is null. It then hides the crop
 * rectangle, shows the edit buttons again after a crop and ends the edit mode.
 */
final class ImageHandler extends Handler
{
	final EditImageActivity activity;

    ImageHandler(EditImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
    	if (activity.progressDialog != null) {
    		activity.progressDialog.dismiss();
    		activity.progressDialog = null;
    	}
		ImageResult result = (ImageResult) msg.obj;
		// An edit that ran out of memory posts a null bitmap; the current image is kept then.
		if (result.bitmap != null) {
	    	// The view drops the old bitmap before it is recycled, so it is never asked to draw a
	    	// recycled bitmap.
	    	activity.imageView.setImage(null);
			activity.bitmap.recycle();
			activity.bitmap = result.bitmap;
		    activity.imageView.setImage(activity.bitmap);
		}
	    activity.imageView.hideCropRect();
	    if (activity.editMode == EditMode.eCrop) {
	    	EditImageActivity.setEditButtonsVisible(activity, true);
	    }
	    activity.editMode = EditMode.eNone;
    }
}
