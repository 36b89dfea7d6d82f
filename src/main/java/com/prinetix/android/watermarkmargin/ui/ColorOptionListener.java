/*
 * Applies a choice from a color list dialog to a MarginSettingsDialog. Indexes 0 and 2 to 11 store
 * a fixed Color constant in the dialog's color field and paint its colorButton with it. Index 1
 * passes the same dialog to a ColorPickedListener, then dismisses without changing either.
 */
package com.prinetix.android.watermarkmargin.ui;

import android.content.DialogInterface;
import android.graphics.Color;

final class ColorOptionListener implements DialogInterface.OnClickListener {
    /**
     * Shared with the ColorPickedListener created for index 1.
     */
    final MarginSettingsDialog settings;

    ColorOptionListener(MarginSettingsDialog settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // An index outside 0 to 11 leaves color unchanged but still repaints the button and
        // dismisses.
        switch (which) {
            case 0:
                this.settings.color = Color.WHITE;
                break;
            case 1:
                // Custom color: open the color picker instead of applying a preset
                new yuku.ambilwarna.a(this.settings.activity, new ColorPickedListener(this.settings)).c();
                dialogInterface.dismiss();
                // Returning here skips the repaint below, so color and button keep their current
                // values.
                return;
            case 2:
                this.settings.color = Color.BLUE;
                break;
            case 3:
                this.settings.color = Color.CYAN;
                break;
            case 4:
                this.settings.color = Color.DKGRAY;
                break;
            case 5:
                this.settings.color = Color.GRAY;
                break;
            case 6:
                this.settings.color = Color.GREEN;
                break;
            case 7:
                this.settings.color = Color.LTGRAY;
                break;
            case 8:
                this.settings.color = Color.MAGENTA;
                break;
            case 9:
                this.settings.color = Color.RED;
                break;
            case 10:
                this.settings.color = Color.BLACK;
                break;
            case 11:
                this.settings.color = Color.YELLOW;
                break;
        }
        // The button shows whichever color was just stored; for example, index 9 makes it
        // Color.RED.
        this.settings.colorButton.setBackgroundColor(this.settings.color);
        dialogInterface.dismiss();
    }
}
