package com.prinetix.android.watermarkmargin.ui;

import android.view.View;

/**
 * Enters crop mode: it sets eCrop, relabels okButton as ok, starts the crop-rectangle task and
 * hides the edit buttons until cropping ends.
 */
final class CropStartListener implements View.OnClickListener
{
	final EditImageActivity activity;

    CropStartListener(EditImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
    	activity.editMode = EditMode.eCrop;
    	activity.okButton.setText(android.R.string.ok);
		EditImageActivity.startCropTask(activity);
		EditImageActivity.setEditButtonsVisible(activity, false);
    }
}
