/*
 * Robolectric tests of the picture editor. Each test writes a synthetic picture to a temp file and
 * opens EditImageActivity on it, then drives the editor through its buttons, dialogs and touch
 * events. The picture is built from four flat colour quarters, so every crop, margin or turn can
 * be checked by sampling a pixel and finding which colour ends up where. Loading, cropping,
 * margins, rotation and saving run off the main thread, so after each such step a test calls
 * settle; settle relies on the activity setting progressDialog back to null when the job ends.
 * Colour checks allow a tolerance because JPEG encoding and subsampling blend neighbouring pixels.
 */
package com.prinetix.android.watermarkmargin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.ads.AdView;
import com.prinetix.android.watermarkmargin.GalleryProvider;
import com.prinetix.android.watermarkmargin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {
    /**
     * Each colour sets its channels only to 0 or 255, so every quarter stays far from the others
     * even after lossy encoding.
     */
    static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, YELLOW = Color.YELLOW;

    /** A picture in four coloured quarters: red, green above blue, yellow. */
    static Bitmap quarters(int width, int height) {
        // For odd sizes the left and top parts are the smaller ones: with width 3, width / 2 is 1,
        // so only column 0 is red or blue.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                bitmap.setPixel(x, y, y < height / 2 ? (x < width / 2 ? RED : GREEN) : (x < width / 2 ? BLUE : YELLOW));
        return bitmap;
    }

    static String write(Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        File file = File.createTempFile("picture", format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 matters only for JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 95, out);
        }
        return file.getPath();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times with a 10 ms sleep, about ten seconds in all. Each pass idles the
        // main looper so that messages posted by the worker thread are delivered; the final assert
        // turns a timeout into a test failure.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the worker thread that the last step started. */
    static void settle(EditImageActivity activity) throws InterruptedException {
        // Idling first runs whatever the click posted, such as showing the progress dialog and
        // starting the job, before the poll begins.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> activity.progressDialog == null);
    }

    /** Opens the editor as MainActivity does, and waits for the picture to load. */
    static EditImageActivity open(String path) throws InterruptedException {
        Intent intent = new Intent();
        // A null path adds no extra at all, so the editor is also tested with no file name.
        if (path != null)
            intent.putExtra(EditImageActivity.fileNameExtra, path);
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().visible().get();
        settle(activity);
        return activity;
    }

    static void assertColor(int expected, int actual) {
        // Checks the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha, allowing
        // each byte to be off by up to 40. For example, 0xFFF00A05 passes as RED. The failure
        // message shows the actual colour in hex.
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 40);
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Down time and event time are both 0, and a single MOVE jumps straight to the end point,
        // so the view must handle one large step.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    static void assertCropInsideImage(EditImageView view) {
        RectF image = EditImageView.getImageBounds(view);
        // The 0.01 slack absorbs float rounding between the crop fields and the image bounds,
        // which are both in view coordinates.
        assertTrue(view.cropRectOrigin.x >= image.left - 0.01f && view.cropRectOrigin.y >= image.top - 0.01f);
        assertTrue(view.cropRectOrigin.x + view.cropRectSize.x <= image.right + 0.01f);
        assertTrue(view.cropRectOrigin.y + view.cropRectSize.y <= image.bottom + 0.01f);
    }

    static void startCrop(EditImageActivity activity) throws InterruptedException {
        // Entering crop mode runs on a worker thread, and the proposed region is only in place
        // once that work ends.
        activity.cropButton.performClick();
        settle(activity);
    }

    @Test
    public void loadSubsamplesAndTurnsByExif() throws Exception {
        // Worked example: 3000 × 1500 decodes at sample size 2 to 1500 × 750. A clockwise turn
        // maps (x, y) to (749 − y, x), which gives 750 × 1500 and moves red (x < 750, y < 375) to
        // x ≥ 375, y < 750.
        String path = write(quarters(3000, 1500), Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        EditImageActivity activity = open(path);
        // 4.5 million pixels: sample size 2, then a quarter turn clockwise puts red at the top right.
        assertEquals(750, activity.bitmap.getWidth());
        assertEquals(1500, activity.bitmap.getHeight());
        assertColor(RED, activity.bitmap.getPixel(600, 200));
        assertColor(BLUE, activity.bitmap.getPixel(100, 200));
        // The view must show the same Bitmap object as the activity holds, not a copy of it.
        assertSame(activity.bitmap, activity.imageView.bitmap);
        assertTrue(activity.findViewById(R.id.adview) instanceof AdView);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sampleSizeKeepsPicturesNear2048Square() {
        // All six cases fit the smallest power of two s for which width × height / s² is at most
        // 2048². For example, 4000 × 3000 is 12,000,000 pixels, which is over 4,194,304 at s = 1
        // but 3,000,000 at s = 2, so s is 2; 2048 × 7 by 2048 is still 1.75 times the limit at s =
        // 2, so s is 4.
        int[][] cases = {{2048, 2048, 1}, {4000, 3000, 2}, {2048 * 7, 2048, 4}, {2048 * 49, 2048, 8}, {2048 * 100, 2048, 16}, {0, 0, 1}};
        for (int[] c : cases) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = c[0];
            options.outHeight = c[1];
            assertEquals(c[0] + "x" + c[1], c[2], EditImageActivity.computeSampleSize(options));
        }
    }

    @Test
    public void pictureThatDoesNotLoadClosesTheEditor() throws Exception {
        File text = File.createTempFile("notes", ".jpg");
        java.nio.file.Files.write(text.toPath(), "not a picture".getBytes());
        // No extra, a missing file, text under a .jpg name, and a real 1 × 5 PNG that decodes but
        // must still be refused.
        String[] paths = {null, "/nowhere/picture.jpg", text.getPath(), write(quarters(1, 5), Bitmap.CompressFormat.PNG)};
        for (String path : paths) {
            // Clearing the toasts first ensures that the toast checked below came from this open.
            ShadowToast.reset();
            EditImageActivity activity = open(path);
            assertTrue(path, activity.isFinishing());
            assertEquals(activity.getString(R.string.check_your_files), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cropCutsTheProposedRegion() throws Exception {
        EditImageActivity activity = open(write(quarters(400, 300), Bitmap.CompressFormat.PNG));
        startCrop(activity);
        assertEquals(View.INVISIBLE, activity.marginButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.cropButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.rotateButton.getVisibility());
        assertEquals("OK", activity.okButton.getText().toString());
        // No faces: the middle three quarters.
        RectF crop = activity.imageView.getCropRect();
        // Worked example: 400 / 8 = 50 and 300 / 8 = 37.5, so the region runs from 50 to 350
        // across and from 37.5 to 262.5 down. The 0.5 slack lets 37 and 262 match those halves.
        assertEquals(50, crop.left, 0.5f);
        assertEquals(37, crop.top, 0.5f);
        assertEquals(350, crop.right, 0.5f);
        assertEquals(262, crop.bottom, 0.5f);

        activity.okButton.performClick();
        settle(activity);
        // 350 − 50 = 300 and 262.5 − 37.5 = 225. Pixel (0, 0) of the result was (50, 37) of the
        // original, in the red quarter, and (299, 224) was (349, 261), in the yellow quarter.
        assertEquals(300, activity.bitmap.getWidth());
        assertEquals(225, activity.bitmap.getHeight());
        assertColor(RED, activity.bitmap.getPixel(0, 0));
        assertColor(GREEN, activity.bitmap.getPixel(299, 0));
        assertColor(YELLOW, activity.bitmap.getPixel(299, 224));
        assertEquals(EditMode.eNone, activity.editMode);
        assertEquals(View.VISIBLE, activity.cropButton.getVisibility());
        assertEquals(activity.getString(R.string.share), activity.okButton.getText().toString());
    }

    @Test
    public void draggingMovesTheRegionInsideTheImage() throws Exception {
        EditImageActivity activity = open(write(quarters(400, 300), Bitmap.CompressFormat.PNG));
        startCrop(activity);
        EditImageView view = activity.imageView;
        RectF image = EditImageView.getImageBounds(view);

        // the left edge, far left: stops at the image
        drag(view, view.cropRectOrigin.x, view.cropRectOrigin.y + view.cropRectSize.y / 2, -1000, view.cropRectOrigin.y + view.cropRectSize.y / 2);
        assertEquals(image.left, view.cropRectOrigin.x, 0.01f);
        // the right edge, far left: no narrower than 80
        float right = view.cropRectOrigin.x + view.cropRectSize.x;
        drag(view, right, view.cropRectOrigin.y + view.cropRectSize.y / 2, -1000, view.cropRectOrigin.y + view.cropRectSize.y / 2);
        // The 80-pixel minimum is in view coordinates, the same units as cropRectSize.
        assertEquals(80, view.cropRectSize.x, 0.01f);
        // the bottom right corner, far down and right: stops at the image
        drag(view, view.cropRectOrigin.x + 80, view.cropRectOrigin.y + view.cropRectSize.y, 5000, 5000);
        assertEquals(image.right, view.cropRectOrigin.x + view.cropRectSize.x, 0.01f);
        assertEquals(image.bottom, view.cropRectOrigin.y + view.cropRectSize.y, 0.01f);
        // the inside, far up and left, then down: the whole region moves and stays in the image
        float width = view.cropRectSize.x, height = view.cropRectSize.y;
        float x = view.cropRectOrigin.x + width / 2, y = view.cropRectOrigin.y + height / 2;
        // The touch starts at the centre so it lands inside the region rather than on an edge,
        // which moves the whole region instead of resizing it.
        drag(view, x, y, x - 1000, y - 1000);
        assertEquals(image.left, view.cropRectOrigin.x, 0.01f);
        assertEquals(image.top, view.cropRectOrigin.y, 0.01f);
        drag(view, x, view.cropRectOrigin.y + height / 2, x, view.cropRectOrigin.y + height / 2 + 10);
        assertEquals(image.top + 10, view.cropRectOrigin.y, 0.01f);
        assertEquals(width, view.cropRectSize.x, 0.01f);
        assertEquals(height, view.cropRectSize.y, 0.01f);
        assertCropInsideImage(view);

        // OK cuts what is shown
        RectF crop = view.getCropRect();
        activity.okButton.performClick();
        settle(activity);
        // Each edge is expected to be rounded on its own before the cut, so the width is the
        // difference of the rounded edges, not the rounded width.
        assertEquals(Math.round(crop.right) - Math.round(crop.left), activity.bitmap.getWidth());
        assertEquals(Math.round(crop.bottom) - Math.round(crop.top), activity.bitmap.getHeight());
    }

    @Test
    public void cropUnderThreePixelsIsRefused() throws Exception {
        // A 4 x 4 picture fills the view, so the narrowest region is a single pixel of it.
        EditImageActivity activity = open(write(quarters(4, 4), Bitmap.CompressFormat.PNG));
        startCrop(activity);
        EditImageView view = activity.imageView;
        float right = view.cropRectOrigin.x + view.cropRectSize.x;
        drag(view, right, view.cropRectOrigin.y + view.cropRectSize.y / 2, -1000, view.cropRectOrigin.y + view.cropRectSize.y / 2);

        Bitmap before = activity.bitmap;
        // The refusal happens at the click itself, with no settle: the toast shows, the editor
        // stays in crop mode, and the same Bitmap object remains.
        activity.okButton.performClick();
        assertEquals(activity.getString(R.string.wrong_size), ShadowToast.getTextOfLatestToast());
        assertEquals(EditMode.eCrop, activity.editMode);
        assertSame(before, activity.bitmap);
    }

    @Test
    public void cancelLeavesCropThenClosesTheEditor() throws Exception {
        EditImageActivity activity = open(write(quarters(400, 300), Bitmap.CompressFormat.PNG));
        Bitmap before = activity.bitmap;
        startCrop(activity);
        View cancel = activity.findViewById(R.id.cancelButton);

        // The first Cancel only leaves crop mode and restores the normal buttons; only the second
        // Cancel closes the editor.
        cancel.performClick();
        assertEquals(EditMode.eNone, activity.editMode);
        assertEquals(View.VISIBLE, activity.marginButton.getVisibility());
        assertEquals(activity.getString(R.string.share), activity.okButton.getText().toString());
        assertSame(before, activity.bitmap);
        assertFalse(activity.isFinishing());

        cancel.performClick();
        assertTrue(activity.isFinishing());
    }

    static MarginSettingsDialog openMargin(EditImageActivity activity) {
        activity.marginButton.performClick();
        // Idling shows the dialog; editState then holds the MarginSettingsDialog that the click
        // created.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.editState;
    }

    @Test
    public void marginAddsAStripInTheChosenColour() throws Exception {
        EditImageActivity activity = open(write(quarters(100, 100), Bitmap.CompressFormat.PNG));
        MarginSettingsDialog settings = openMargin(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = dialog.findViewById(R.id.percentSpinner);
        // Five choices from 10% to 30%, with 20 selected by default.
        assertEquals(5, spinner.getCount());
        assertEquals("10%", spinner.getItemAtPosition(0));
        assertEquals("30%", spinner.getItemAtPosition(4));
        assertEquals(20, settings.percent);

        settings.colorButton.performClick();
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(12, shadowOf(colours).getItems().length);
        shadowOf(colours).clickOnItem(8); // magenta
        assertEquals(Color.MAGENTA, ((ColorDrawable) settings.colorButton.getBackground()).getColor());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity);
        assertEquals(100, activity.bitmap.getWidth());
        // 20% of the 100-pixel height adds a 20-pixel strip below the picture: 100 × 120, with the
        // original pixels kept at the top and the strip in the chosen colour.
        assertEquals(120, activity.bitmap.getHeight());
        assertColor(RED, activity.bitmap.getPixel(10, 10));
        assertColor(YELLOW, activity.bitmap.getPixel(90, 90));
        assertColor(Color.MAGENTA, activity.bitmap.getPixel(50, 110));

        // a margin that runs out of memory posts no bitmap: the picture stays
        Bitmap done = activity.bitmap;
        // The handler is sent, by hand, a finished result whose bitmap is null; the current bitmap
        // must stay in place and must not be recycled.
        activity.progressHandler.obtainMessage(1, new ImageResult(activity, null)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(done, activity.bitmap);
        assertFalse(done.isRecycled());
    }

    @Test
    public void customColourIsPickedAndCancelLeavesThePicture() throws Exception {
        EditImageActivity activity = open(write(quarters(100, 100), Bitmap.CompressFormat.PNG));
        Bitmap before = activity.bitmap;
        MarginSettingsDialog settings = openMargin(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        settings.colorButton.performClick();
        // Item 1 opens the custom picker, whose three sliders set red, green and blue in that
        // order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup sliders = (ViewGroup) shadowOf(picker).getView();
        ((SeekBar) sliders.getChildAt(0)).setProgress(10);
        ((SeekBar) sliders.getChildAt(1)).setProgress(200);
        ((SeekBar) sliders.getChildAt(2)).setProgress(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.rgb(10, 200, 30), settings.color);
        assertEquals(Color.rgb(10, 200, 30), ((ColorDrawable) settings.colorButton.getBackground()).getColor());

        // Cancelling the margin dialog must leave the same Bitmap object in place and must not
        // block a later share.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, activity.bitmap);
        assertEquals(100, activity.bitmap.getHeight());
        // Share works again after the Cancel.
        share(activity);
        assertEquals(100, BitmapFactory.decodeFile(activity.outputPath).getHeight());
    }

    @Test
    public void rotateTurnsLeftRightAndHalfway() throws Exception {
        EditImageActivity activity = open(write(quarters(100, 50), Bitmap.CompressFormat.PNG));
        // item, then where red, the top left quarter, ends up
        int[][] turns = {{0, 10, 90}, {1, 10, 10}, {2, 90, 40}};
        for (int[] turn : turns) {
            activity.rotateButton.performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(turn[0]);
            settle(activity);
            assertEquals(EditMode.eNone, activity.editMode);
            assertColor(RED, activity.bitmap.getPixel(turn[1], turn[2]));
        }
        assertEquals(100, activity.bitmap.getWidth());
    }

    static Intent share(EditImageActivity activity) throws InterruptedException {
        // In normal mode the OK button saves the picture on a worker thread and then opens the
        // chooser, so the test must settle before reading the started activity.
        activity.okButton.performClick();
        settle(activity);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(EditImageActivity.shareRequestCode, chooser.requestCode);
        return chooser.intent;
    }

    @Test
    public void shareSavesThePictureAndOpensTheChooser() throws Exception {
        EditImageActivity activity = open(write(quarters(60, 40), Bitmap.CompressFormat.PNG));
        Intent chooser = share(activity);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri saved = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(saved);
        assertEquals("content", saved.getScheme());
        Bitmap written = BitmapFactory.decodeFile(activity.outputPath);
        assertEquals(60, written.getWidth());
        assertColor(RED, written.getPixel(5, 5));

        // A cancelled share keeps the editor open; only a successful share closes it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareUpdatesTheMediaRowOfTheSamePath() throws Exception {
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        EditImageActivity activity = open(write(quarters(60, 40), Bitmap.CompressFormat.PNG));
        // Set after the editor is open, from its outputPath, so that the provider's only row
        // carries the same path the share writes. The activity's query for that path gets back row
        // 7.
        GalleryProvider.dataPath = activity.outputPath;
        Intent send = share(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri row = Uri.parse("content://media/external/images/media/7");
        assertEquals(row, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared Uri must be that row's content Uri, and the provider must have been sent an
        // update for the same row.
        assertEquals(row, GalleryProvider.updated);
    }
}
