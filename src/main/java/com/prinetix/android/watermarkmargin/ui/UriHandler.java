package com.prinetix.android.watermarkmargin.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * On its looper thread it dismisses any progress dialog still showing, clears the reference, then
 * hands the posted URI to the activity's shareImage.
 */
final class UriHandler extends Handler
{
	final EditImageActivity activity;

    UriHandler(EditImageActivity activity)
    {
        this.activity = activity;
    }

	@Override
    public final void handleMessage(Message msg)
    {
		if (activity.progressDialog != null) {
	    	if (activity.progressDialog.isShowing())
	    	    activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		Uri uri = (Uri) msg.obj;
        activity.shareImage(uri);
    }
}
