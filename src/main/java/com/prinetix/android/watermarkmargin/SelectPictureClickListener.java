package com.prinetix.android.watermarkmargin;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Asks the gallery for an image; MainActivity.onActivityResult reads the path of the Uri it returns.
 */
final class SelectPictureClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    SelectPictureClickListener(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mainActivity.startActivityForResult(intent, MainActivity.selectPictureRequestCode);
    }
}
