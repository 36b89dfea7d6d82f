package com.prinetix.android.watermarkmargin.ui;

import android.content.DialogInterface;

/**
 * The margin dialog's positive button: it closes the dialog, then passes the shared percent and
 * color to the activity's runImageTask.
 */
final class ApplyMarginListener implements DialogInterface.OnClickListener
{
	final MarginSettingsDialog settings;

    ApplyMarginListener(MarginSettingsDialog settings)
    {
        this.settings = settings;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		settings.activity.runImageTask(settings.percent, settings.color);
	}
}
