/*
 * Empty OK-button handler for the About dialog; the dialog dismisses itself when the button is
 * pressed, so nothing is needed here.
 */
package com.prinetix.android.watermarkmargin;

import android.content.DialogInterface;

final class AboutDialogListener implements DialogInterface.OnClickListener {

	final AboutClickListener aboutClickListener;

	AboutDialogListener(AboutClickListener listener) {
		aboutClickListener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
	}
}
