package com.prinetix.android.watermarkmargin.ui;

import android.content.DialogInterface;

/**
 * The margin dialog's cancel button: it puts the edit mode back to eNone, which lets the apply
 * button save again, and closes the dialog.
 */
final class CancelListener implements DialogInterface.OnClickListener
{
	final MarginSettingsDialog settings;

	CancelListener(MarginSettingsDialog settings)
	{
		this.settings = settings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		settings.activity.editMode = EditMode.eNone;
		dialog.dismiss();
	}
}
