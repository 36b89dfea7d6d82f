/*
 * Starts the camera for a result under MainActivity.takePictureRequestCode and asks it to write
 * the photo into the activity's current image path.
 */
package com.prinetix.android.watermarkmargin;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * Asks the camera to write its picture to the activity's current image path.
 */
final class TakePictureClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    TakePictureClickListener(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is read at each click, so the camera gets whatever currentImagePath holds at
        // that moment; MainActivityTest expects the temp file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mainActivity.currentImagePath)));
        mainActivity.startActivityForResult(intent, MainActivity.takePictureRequestCode);
    }
}
