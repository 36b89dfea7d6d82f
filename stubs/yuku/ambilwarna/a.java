/*
 * Builds an AlertDialog with three 0–255 sliders whose Color.rgb value tints the layout as they
 * move; all three start at 0, and OK passes the value to the listener.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in for the colour picker library's dialog, which no registry here serves: red, green and
 * blue sliders over a preview of their colour; OK hands that colour to the listener.
 */
public class a {
    private final Context context;
    private final h listener;

    public a(Context context, h listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Shows the picker. */
    public void c() {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final SeekBar[] channels = new SeekBar[3];
        SeekBar.OnSeekBarChangeListener preview = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                layout.setBackgroundColor(color(channels));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setOnSeekBarChangeListener(preview);
            layout.addView(channels[i]);
        }
        layout.setBackgroundColor(color(channels));
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.a(color(channels));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static int color(SeekBar[] channels) {
        return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
    }
}
