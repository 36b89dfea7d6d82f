package com.prinetix.android.watermarkmargin.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;

import com.prinetix.android.watermarkmargin.ImageUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the activity's bitmap to outputPath as a JPEG on a worker thread and registers the file
 * with the media store. It updates the row that already has that path or inserts a new one. The
 * resulting content URI, or null on failure, goes to saveHandler with what 0.
 */
final class SaveImageTask implements Runnable
{
	final EditImageActivity activity;

    SaveImageTask(EditImageActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Returns null if the file will not open, compression fails, or flush or close fails;
     * otherwise it returns the media row's URI, which insert may also leave null.
     */
    private Uri saveAndInsert()
    {
    	Uri uri = null;
        String filename = activity.outputPath;
        FileOutputStream writer = null;
        try
        {
        	writer = new FileOutputStream(filename);
        }
        catch (FileNotFoundException e)
        {
        	return uri;
        }
        // Quality is 90 out of 100, and compress returns false when the write fails.
        if (activity.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, writer))
        {
            try
            {
            	writer.flush();
            	writer.close();
            }
            catch (IOException e)
            {
            	ImageUtils.closeQuietly(writer);
            	return uri;
            }

            String[] cols = {
            					android.provider.BaseColumns._ID,
            					MediaStore.Images.Media.DATA
            				};
            String[] paths = {filename};
            // Looks for a media row whose data column equals the output path, so saving twice to
            // one path reuses that row.
            Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, MediaStore.MediaColumns.DATA + "=?", paths, null);

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.TITLE, "Image");
            // The bucket id is the hash of the full path string.
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, filename.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Watermark Blank");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Watermark Blank Result");
            values.put(MediaStore.MediaColumns.DATA, activity.outputPath);

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                	int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                	// The row's URI is the external images URI with its id appended.
                	uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(imageId));
                    activity.getContentResolver().update(uri, values, null, null);
                }
                else
                {
                	uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                cursor.close();
            }
            else
            {
            	uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        else
        {
        	// Failed compression still closes the file, but no row is written and null is
        	// returned.
        	ImageUtils.closeQuietly(writer);
        }
        return uri;
    }

    @Override
    public final void run()
    {
        Uri uri = saveAndInsert();

        // Notify the UI
        Message msg = activity.saveHandler.obtainMessage(0, uri);
        // A null URI is sent as well, so the handler hears about failed saves.
        activity.saveHandler.sendMessage(msg);
    }
}
