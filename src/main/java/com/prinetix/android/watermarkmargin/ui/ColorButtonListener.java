package com.prinetix.android.watermarkmargin.ui;

import android.app.AlertDialog;
import android.view.View;

import com.prinetix.android.watermarkmargin.R;

/**
 * When the margin dialog's color button is tapped, it lists the names from the colors array
 * resource, and ColorOptionListener handles the pick.
 */
final class ColorButtonListener implements View.OnClickListener
{
    final MarginSettingsDialog settings;

    ColorButtonListener(MarginSettingsDialog settings)
    {
        this.settings = settings;
    }

    @Override
	public final void onClick(View v)
    {
		String[] colors = settings.activity.getResources().getStringArray(R.array.colors);

		AlertDialog.Builder builder = new AlertDialog.Builder(settings.activity);
		builder.setTitle(R.string.please_select);
		// Index 0 is always preselected, whatever settings.color holds now.
		builder.setSingleChoiceItems(colors, 0, new ColorOptionListener(settings));
		builder.create().show();
    }

}
