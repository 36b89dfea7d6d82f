package com.prinetix.android.watermarkmargin.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.prinetix.android.watermarkmargin.R;

/**
 * Turns a rotate menu choice into an angle in radians and runs RotateTask on a new thread behind a
 * progress dialog.
 */
final class RotateChoiceListener implements DialogInterface.OnClickListener
{
	final EditImageActivity activity;

    RotateChoiceListener(EditImageActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		float angle = 0f;
        // Choice 0 gives 3π/2, which is 270 degrees once converted; choice 1 gives π/2, or 90;
        // choice 2 gives π, or 180; any other index leaves 0.
        if (which == 0) {
            angle = (float) Math.PI / 2f * 3f;
        }
        else if (which == 1) {
			angle = (float) Math.PI / 2f;
		}
		else if (which == 2) {
			angle = (float) Math.PI;
		}

    	// The dialog is stored on the activity so whatever receives the rotated result can dismiss
    	// it.
    	activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading));
		new Thread(new RotateTask(activity, angle)).start();
		dialog.dismiss();
	}

}
