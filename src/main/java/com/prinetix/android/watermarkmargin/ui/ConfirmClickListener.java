package com.prinetix.android.watermarkmargin.ui;

import android.view.View;

import com.prinetix.android.watermarkmargin.R;

/**
 * The confirm button: in crop mode it leaves cropping without applying it, restoring the edit
 * buttons, hiding the rectangle, setting eNone and relabeling the button; in other modes it
 * finishes the activity.
 */
final class ConfirmClickListener implements View.OnClickListener
{
	final EditImageActivity activity;

    ConfirmClickListener(EditImageActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public final void onClick(View view)
    {
		if (activity.editMode == EditMode.eCrop)
		{
			EditImageActivity.setEditButtonsVisible(activity, true);
			activity.imageView.hideCropRect();
			activity.editMode = EditMode.eNone;
			activity.okButton.setText(R.string.share);
		}
		else
		{
			activity.finish();
		}
    }

}
