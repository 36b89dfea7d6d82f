/*
 * Start screen that gets an image path from the camera or the media gallery and hands it to
 * EditImageActivity. onCreate wires the three buttons and sets the default path to a file in a
 * hidden temporary folder on external storage. onActivityResult then routes a successful
 * take-picture result or a gallery selection to startEditActivity. The gallery's content Uri is
 * turned into a file path by querying the MediaStore DATA column, and currentImagePath is replaced
 * by that path. The folder and file names are public statics, so EditImageActivity builds the same
 * output path.
 */
package com.prinetix.android.watermarkmargin;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.Button;

import com.prinetix.android.watermarkmargin.ui.EditImageActivity;

public class MainActivity extends Activity {
    /**
     * Request codes keep the camera, gallery and edit results apart in onActivityResult; the edit
     * result matches no branch there and only reaches super.
     */
    static int takePictureRequestCode = 111;
    private static int editRequestCode = 122;
    static int selectPictureRequestCode = 100;
    public static String tempFileName = "WATERMARK_MARGIN_TEMP_.jpg";
    public static String tempDirName = ".WatermarkMarginTemp_";
    public static String fileNameExtraKey = "FILE_NAME";
    
    Button takePictureButton = null;
    Button selectPictureButton = null;
    Button aboutButton = null;
    /**
     * Overwritten in onCreate with the path built from tempDirName and tempFileName, and again by
     * each gallery selection that resolves to a file.
     */
    protected String currentImagePath = "/sdcard/__WatermarkMargin_tmp";

    /**
     * The path goes in the extra named by EditImageActivity.fileNameExtra, which that activity
     * reads in onCreate.
     */
    private void startEditActivity(String filename) {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, EditImageActivity.class);
        intent.putExtra(EditImageActivity.fileNameExtra, filename);
        startActivityForResult(intent, editRequestCode);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == takePictureRequestCode && resultCode == Activity.RESULT_OK) {
            startEditActivity(currentImagePath);
            super.onActivityResult(requestCode, resultCode, data);
        } // if take_picture and RESULT_OK
        else {
            if (requestCode == selectPictureRequestCode && resultCode == Activity.RESULT_OK) {
                // without data fall back to the default image path
                if (data == null) {
                    startEditActivity(currentImagePath);
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                Uri selectedImage = data.getData();
                if (selectedImage == null) {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                // Only the DATA column is requested; it holds a file path, which the editor takes
                // instead of a content Uri.
                String[] columns = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, columns, 
                        null, null, null);
                if (cursor == null) {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                int columnIndex = cursor.getColumnIndex(columns[0]);
                // An empty answer, or one without the DATA column, names no file either.
                if (!cursor.moveToFirst() || columnIndex < 0) {
                    cursor.close();
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
    
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                // Kept in the field, so a later take-picture result also opens this path rather
                // than the temporary file, until onCreate runs again.
                currentImagePath = filePath;
                
                startEditActivity(currentImagePath);
            } // if select_picture and RESULT_OK
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // 找到三个按钮，设置好监听器
        takePictureButton = findViewById(R.id.take_picture);
        selectPictureButton = findViewById(R.id.select_picture);
        aboutButton = findViewById(R.id.about);
        takePictureButton.setOnClickListener(new TakePictureClickListener(this));
        selectPictureButton.setOnClickListener(new SelectPictureClickListener(this));
        aboutButton.setOnClickListener(new AboutClickListener(this));
        // set this default image path
        currentImagePath = ImageUtils.getExternalStoragePath() + ImageUtils.pathSeparator +
                tempDirName + ImageUtils.pathSeparator + tempFileName;
        // make sure to create the directory if it is not present
        ImageUtils.ensureDirectory(ImageUtils.getExternalStoragePath() + ImageUtils.pathSeparator +
                tempDirName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
}
