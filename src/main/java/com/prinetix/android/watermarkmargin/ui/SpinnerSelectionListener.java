package com.prinetix.android.watermarkmargin.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Copies the spinner's choice into the shared settings, where position indexes percentages, so
 * position 3 gives 25. Clearing the selection keeps the last percent.
 */
final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
    final MarginSettingsDialog settings;

    SpinnerSelectionListener(MarginSettingsDialog settings)
    {
        this.settings = settings;
    }

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		settings.percent = settings.percentages.get(position);
	}

	@Override
	public final void onNothingSelected(AdapterView parent)
	{
	}

}
