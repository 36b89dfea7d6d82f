/*
 * Editing screen for the file named by the intent's FILENAME extra. onCreate sets the output path
 * in the shared temporary folder, starts ImageLoadTask on a thread behind a ProgressDialog, and
 * wires the five buttons. Longer work (the margin task with a percent and a colour, saving, and
 * crop-region detection) also runs on a new thread after a ProgressDialog is stored in
 * progressDialog, which onDestroy dismisses. The static helpers pick a decode sample size, turn
 * detected faces into a crop region in bitmap pixels, and toggle the edit buttons. A successful
 * share result finishes the activity.
 */
package com.prinetix.android.watermarkmargin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.prinetix.android.watermarkmargin.ImageUtils;
import com.prinetix.android.watermarkmargin.MainActivity;
import com.prinetix.android.watermarkmargin.R;

public class EditImageActivity extends Activity {
    // configuration
    public static int shareRequestCode = 1115;
    public static String fileNameExtra = "FILENAME";
    
    // named variables
	String inputPath = null;
	ProgressDialog progressDialog = null;
	EditImageView imageView = null;
	Bitmap bitmap = null;
	Button okButton = null;
	private Button cancelButton = null;
	Button rotateButton = null;
	Button marginButton = null;
	Button cropButton = null;
	BitmapFactory.Options decodeOptions = null;
	EditMode editMode = EditMode.eNone;
	MarginSettingsDialog editState = null;
	/**
	 * Default only; onCreate replaces it with the same temporary file path that MainActivity
	 * builds.
	 */
	String outputPath = "/sdcard/__WatermarkMargin_tmp";
	
	Handler cropRectHandler = new CropRectHandler(this),
            progressHandler = new ImageHandler(this),
            imageLoadHandler = new ImageLoadHandler(this),
            saveHandler = new UriHandler(this);
	
	// sample size keeping the decoded image at about 2048 x 2048 pixels:
	// a power of two up to 8, above that a multiple of 8.
	static int computeSampleSize(BitmapFactory.Options options) {
		// 4194304 is 2048 * 2048, so ratio is the per-side scale that brings the pixel count down
		// to that. Example: 4000 x 3000 gives sqrt(2.86) = 1.69, which rounds up to 2, so the loop
		// returns 2. A ratio of 3 gives 4, and 20000 x 15000 gives ratio 9, rounded up to 16.
		int ratio = (int) Math.ceil(Math.sqrt((double) options.outWidth * options.outHeight / 4194304.0));
		int sampleSize;
		if (ratio <= 8) {
			// Doubles from 1 until it reaches ratio, giving the smallest power of two not below
			// it; a ratio of 0 or 1 returns 1.
			for (sampleSize = 1; sampleSize < ratio; sampleSize <<= 1) {}
			return sampleSize;
		}
		sampleSize = (ratio + 7) / 8 * 8;
		return sampleSize;
	}
	
	static RectF detectFaceRegion(FaceDetector.Face[] faceArray, int newWidth, int newHeight) {
		int sz;
		// detect how many faces we got
		for (sz = 0; sz < faceArray.length; ++sz)
			if (null == faceArray[sz])
				break;
		// Faces are read up to the first null slot; when none are found, the default inner region
		// is used.
		if (0 == sz)
			return defaultCropRegion(newWidth, newHeight);
		// find the region that contains all of the faces with some remaining space on all sides.
		RectF region = new RectF();
		for (int i = 0; i < sz; ++i) {
			FaceDetector.Face face = faceArray[i];
			// Low-confidence faces are skipped; if every face is skipped, the region stays empty
			// and the default region replaces it below.
			if (face.confidence() < 0.3f)
				continue;
			// The unit size is a tenth of the shorter side, or the eye distance if that is
			// smaller. The box spans 3.5 units above the mid point, 8 below and 4 to each side.
			// Example: a 1000 x 800 image with eye distance 50 and mid point (500, 400) gives 225,
			// 800, 300 and 700 for top, bottom, left and right.
			float fitFaceSize = (newWidth < newHeight ? newWidth : newHeight) / 10.0f;
			PointF center = new PointF();
			face.getMidPoint(center);
			RectF faceRect = new RectF();
			// use the eye distance when it is smaller than a tenth of the image.
			if (face.eyesDistance() < fitFaceSize)
				fitFaceSize = face.eyesDistance();
			faceRect.top = center.y - 3.5f * fitFaceSize;
			faceRect.bottom = center.y + 8.0f * fitFaceSize;
			faceRect.left = center.x - fitFaceSize * 4.0f;
			faceRect.right = fitFaceSize * 4.0f + center.x;
			// limit the crop rect to the actual image.
			if (faceRect.top < 0)
				faceRect.top = 0;
			if (faceRect.left < 0)
				faceRect.left = 0;
			if (faceRect.right > newWidth)
				faceRect.right = newWidth;
			if (faceRect.bottom > newHeight)
				faceRect.bottom = newHeight;
			// RectF.union takes the face box as it is while region is still empty, then grows to
			// cover each further box.
			region.union(faceRect);
		} // foreach face
		if (region.isEmpty())
			region = defaultCropRegion(newWidth, newHeight);
		return region;
	}
	
	static RectF defaultCropRegion(int newWidth, int newHeight) {
	    RectF region = new RectF();
        // Uses integer division: 1000 x 800 gives 125, 100, 875 and 700, a box inset by an eighth
        // on every side.
        region.left = newWidth / 8;
        region.top = newHeight / 8;
        region.right = newWidth * 7 / 8;
        region.bottom = newHeight * 7 / 8;
        return region;
	}
	
	static void setEditButtonsVisible(EditImageActivity activity, boolean visible) {
		if (!visible) {
			// INVISIBLE keeps the buttons' layout space, so the layout does not shift when they
			// are hidden.
			activity.marginButton.setVisibility(View.INVISIBLE);
			activity.cropButton.setVisibility(View.INVISIBLE);
			activity.rotateButton.setVisibility(View.INVISIBLE);
		} else {
			activity.marginButton.setVisibility(View.VISIBLE);
			activity.cropButton.setVisibility(View.VISIBLE);
			activity.rotateButton.setVisibility(View.VISIBLE);
		}
	}
	
	static RectF findFaceRect(EditImageActivity activity) {
		Bitmap image = activity.bitmap;
		RectF region;
		if (image == null) {
			region = null;
		} else {
			// Looks for at most five faces; the region is in bitmap pixels, and a null bitmap
			// gives null.
			FaceDetector detector = new FaceDetector(image.getWidth(), image.getHeight(), 5);
			FaceDetector.Face[] faces = new FaceDetector.Face[5];
			detector.findFaces(image, faces);
			region = detectFaceRegion(faces, image.getWidth(), image.getHeight());
		}
		return region;
	}
	
	static void startCropTask(EditImageActivity activity) {
		// Without a bitmap, nothing starts and no progress dialog is shown.
		if (activity.bitmap != null) {
			activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading));
			new Thread(new CropRectTask(activity)).start();
		}
	}
	
    protected final void showRotateMenu() {
        final String[] singleChoiceItems = {
                getResources().getString(R.string.left),
                getResources().getString(R.string.right),
                getResources().getString(R.string.rotate_pi)};
        AlertDialog.Builder confirmMenu = new AlertDialog.Builder(this);
        confirmMenu.setTitle(R.string.please_select);
        // The item order left, right, rotate_pi gives the indices 0, 1 and 2 that
        // RotateChoiceListener receives; item 0 starts checked.
        confirmMenu.setSingleChoiceItems(singleChoiceItems, 0, new RotateChoiceListener(this));
        confirmMenu.create().show();
    }

	public final void runImageTask(int percent, int color) {
		// Replaces any dialog reference held in progressDialog; onDestroy dismisses only the
		// latest one.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));
		Thread thread = new Thread(new MarginBitmapTask(this, percent, color));
		thread.start();
	}

	public final boolean shareImage(Uri uri) {
		// use the utility function to start the activity
		return ImageUtils.shareImage(this, uri, shareRequestCode);
	}
	
	public final void saveImage() {
		if (null != bitmap) {
			progressDialog = ProgressDialog.show(this, "", 
					getResources().getString(R.string.loading), true);
			Thread thread = new Thread(new SaveImageTask(this));
			thread.start();
		} // if bitmap != null
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only a successful share closes the editor; a cancelled share returns to it.
	    if ((Activity.RESULT_OK == resultCode) && (requestCode == shareRequestCode)) {
	        // we are done
	        finish();
	    } else
	        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_image);
		// find the image view & load the image
		imageView = findViewById(R.id.editImageView);
		// Null when the intent has no FILENAME extra; both paths are set before the load thread
		// starts.
		inputPath = getIntent().getStringExtra(fileNameExtra);
		outputPath = ImageUtils.getExternalStoragePath() + ImageUtils.pathSeparator +
	                MainActivity.tempDirName + ImageUtils.pathSeparator +
	                MainActivity.tempFileName;
        ImageUtils.ensureDirectory(ImageUtils.getExternalStoragePath() + ImageUtils.pathSeparator +
                MainActivity.tempDirName);
		progressDialog = ProgressDialog.show(this, 
				getResources().getString(R.string.empty),
				getResources().getString(R.string.loading), true);
		Thread thread = new Thread(new ImageLoadTask(this));
		thread.start();
		okButton = findViewById(R.id.okButton);
		cancelButton = findViewById(R.id.cancelButton);
		cropButton = findViewById(R.id.cropButton);
		marginButton = findViewById(R.id.marginButton);
		rotateButton = findViewById(R.id.rotateButton);
		okButton.setText(R.string.share);
		okButton.setOnClickListener(new ApplyClickListener(this));
		cancelButton.setOnClickListener(new ConfirmClickListener(this));
		cropButton.setOnClickListener(new CropStartListener(this));
		marginButton.setOnClickListener(new MarginClickListener(this));
		rotateButton.setOnClickListener(new RotateClickListener(this));
		// ads!
	    AdView adView = findViewById(R.id.adview);
	    AdRequest adRequest = new AdRequest();
	    adView.loadAd(adRequest);
	} // onCreate

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing so it does not outlive the activity window.
		if (null != progressDialog) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		} // if progressDialog
		super.onDestroy();
	}
} // EditImageActivity
