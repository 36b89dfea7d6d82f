package com.prinetix.android.watermarkmargin;

import android.graphics.BitmapFactory;

/**
 * Decode options holding an image file's bounds, read without decoding its pixels.
 */
public final class BitmapOptionsFactory {
    /** The bounds stay unset when the file cannot be read. */
    public static BitmapFactory.Options createOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
