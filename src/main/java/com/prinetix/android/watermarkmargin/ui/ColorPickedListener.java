package com.prinetix.android.watermarkmargin.ui;

/**
 * Method a receives a color, stores it in settings.color and repaints the dialog's color button
 * with it, so apply uses it.
 */
final class ColorPickedListener implements yuku.ambilwarna.h
{
	final MarginSettingsDialog settings;

    ColorPickedListener(MarginSettingsDialog settings)
    {
        this.settings = settings;
    }

	@Override
	public final void a(int color)
	{
		settings.color = color;
		settings.colorButton.setBackgroundColor(settings.color);
	}

}
