package com.prinetix.android.watermarkmargin.ui;

import android.content.DialogInterface;

/**
 * Each case maps a list position to a color, so the case numbers must follow the item order of the
 * list this listener is attached to.
 */
final class ColorOptionListener implements DialogInterface.OnClickListener {
    final MarginSettingsDialog chooser;

    ColorOptionListener(MarginSettingsDialog dialog) {
        this.chooser = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Colors are packed ARGB ints; opaque ones carry alpha 0xFF in the top byte and so read
        // negative, e.g. -1 is 0xFFFFFFFF.
        switch (i) {
            case 0:
                this.chooser.color = -1;
                break;
            case 1:
                // Custom color: open the color picker instead of applying a preset
                final MarginSettingsDialog marginSettingsDialog = this.chooser;
                new yuku.ambilwarna.a(marginSettingsDialog.activity, new ColorPickedListener(marginSettingsDialog)).c();
                dialogInterface.dismiss();
                // Returning here skips the repaint below, so only presets recolor the button in
                // this method.
                return;
            case 2:
                this.chooser.color = -16776961;
                break;
            case 3:
                this.chooser.color = -16711681;
                break;
            case 4:
                this.chooser.color = -12303292;
                break;
            case 5:
                this.chooser.color = -7829368;
                break;
            case 6:
                this.chooser.color = -16711936;
                break;
            case 7:
                this.chooser.color = -3355444;
                break;
            case 8:
                this.chooser.color = -65281;
                break;
            case 9:
                this.chooser.color = -65536;
                break;
            case 10:
                this.chooser.color = -16777216;
                break;
            case 11:
                this.chooser.color = -256;
                break;
        }
        // An index outside 0..11 keeps the previous color but still repaints and dismisses.
        this.chooser.colorButton.setBackgroundColor(this.chooser.color);
        dialogInterface.dismiss();
    }
}
