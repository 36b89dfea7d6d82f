package com.prinetix.android.watermarkmargin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stands in for the gallery's media provider in tests: one row, id 7, whose DATA is dataPath, and none for
 * another id; no
 * answer at all while dataPath is null. It keeps the Uri of the last update.
 */
public class GalleryProvider extends ContentProvider {
    public static String dataPath;
    public static Uri updated;

    @Override
    public boolean onCreate() {
        updated = null;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (dataPath == null)
            return null;
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
        // a Uri for another id finds no row
        if (!uri.getLastPathSegment().matches("\\d+") || uri.getLastPathSegment().equals("7"))
            cursor.addRow(new Object[] {7, dataPath});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        updated = uri;
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
