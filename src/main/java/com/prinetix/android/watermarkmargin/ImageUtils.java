/*
 * Static helpers for image files: building the external-storage path, making sure a directory
 * exists, sending an image through the system share chooser, reading a file's EXIF rotation, and
 * closing streams while ignoring close failures. They keep no state apart from the public string
 * constants for path parts.
 */
package com.prinetix.android.watermarkmargin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class ImageUtils {
    /** Get the external storage path */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String pathSeparator = "/";
    public static String pngExtension = ".png";
    
    /**
     * Returns false when no activity handles ACTION_SEND. The chooser's result comes back to the
     * parent's onActivityResult under requestCode.
     */
    public static boolean shareImage(Activity parent, Uri uri, int requestCode) {
        Intent share = new Intent(Intent.ACTION_SEND);
        boolean started = false;
        // The generic image type lets any app that accepts images appear in the chooser.
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            parent.startActivityForResult(
                    Intent.createChooser(share, 
                            parent.getResources().getString(
                                    R.string.please_select)),
                    requestCode);
            started = true;
        }
        catch (ActivityNotFoundException ex) {
            started = false;
        } // catch
        return started;
    }
    
    /** simple directory verification function */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        // An existing directory only counts when its path is absolute and readable; otherwise
        // mkdir is tried, which creates one level only and returns false for a path that already
        // exists.
        boolean dirExists = dir.exists() &&
                dir.isAbsolute() &&
                dir.canRead();
        boolean createDir = true;
        if (!dirExists)
            createDir = dir.mkdir();
        return createDir;
    }
    
    /**
     * Determine the current Exif rotation
     */
    public static float getExifRotation(String imagePath) {
        ExifInterface exif;
        // Stays 0 for an unreadable file, a missing tag (default 0), normal orientation, and the
        // mirrored or transposed orientations, which the switch does not list.
        float exifRotation = 0;
        try {
            exif = new ExifInterface(imagePath);
        } // try
        catch (IOException e) {
            return exifRotation;
        } // catch
        
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                exifRotation = 90.0f;
                break;
                
            case ExifInterface.ORIENTATION_ROTATE_180:
                exifRotation = 180.0f;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                exifRotation = 270.0f;
                break;
        } // switch(orientation)
        return exifRotation;
    }

    /** Closes a stream whose data is already read or given up; a failing close changes nothing. */
    public static void closeQuietly(Closeable stream) {
        try {
            // A null stream throws NullPointerException here, since only IOException is caught.
            stream.close();
        } // try
        catch (IOException e) {
        } // catch
    }
}
