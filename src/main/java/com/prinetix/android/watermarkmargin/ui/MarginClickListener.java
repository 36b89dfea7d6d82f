package com.prinetix.android.watermarkmargin.ui;

import android.view.View;

/**
 * Starts the margin edit: it sets eMargin and stores a fresh MarginSettingsDialog in editState, so
 * choices start from defaults each time, then shows it.
 */
final class MarginClickListener implements View.OnClickListener
{
	final EditImageActivity activity;

    MarginClickListener(EditImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
    	activity.editMode = EditMode.eMargin;
        activity.editState = new MarginSettingsDialog(activity);
        activity.editState.show();
    }
}
