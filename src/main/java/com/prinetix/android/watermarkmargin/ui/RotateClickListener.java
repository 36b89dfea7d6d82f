package com.prinetix.android.watermarkmargin.ui;

import android.view.View;

/**
 * Sets the edit mode to eRotate, then has the activity show its rotate menu.
 */
final class RotateClickListener implements View.OnClickListener
{
	final EditImageActivity activity;

    RotateClickListener(EditImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
    	activity.editMode = EditMode.eRotate;
        activity.showRotateMenu();
    }

}
