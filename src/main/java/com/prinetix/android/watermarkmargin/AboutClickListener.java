/*
 * Shows the About dialog when its view is clicked. The title is formatted from the app name and
 * version, and the body is inflated from about_dialog. The OK button gets a listener that does
 * nothing, so pressing it only closes the dialog.
 */
package com.prinetix.android.watermarkmargin;

import android.app.AlertDialog;
import android.view.View;

final class AboutClickListener implements View.OnClickListener {
	final MainActivity mainActivity;

	AboutClickListener(MainActivity activity) {
		mainActivity = activity;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		View inflatedView = mainActivity.getLayoutInflater().inflate(R.layout.about_dialog, mainActivity.findViewById(R.id.about_layout));
		builder.setTitle(mainActivity.getResources().getString(R.string.app_version, mainActivity.getResources().getString(R.string.app_name), AppInfo.getVersionName(mainActivity)));
		builder.setView(inflatedView);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton(android.R.string.ok, new AboutDialogListener(this));
		builder.create().show();
	}
}
