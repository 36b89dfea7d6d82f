/*
 * Robolectric tests of the main screen. Each test launches it through the launcher Intent, clicks
 * one of its buttons and checks the request that the click starts. For the camera and gallery
 * buttons, a test then feeds a result back and reads which editor Intent follows. The gallery
 * tests register GalleryProvider under the "media" authority and set its static dataPath before
 * the result arrives, so the activity's lookup of the picked Uri finds the rows the test chose.
 */
package com.prinetix.android.watermarkmargin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinetix.android.watermarkmargin.ui.EditImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Starts the main screen as the launcher does. */
    static MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.prinetix.android.watermarkmargin");
        // setup() runs the activity through create, start and resume, and visible() attaches its
        // window so the decor view is laid out; start() needs that size, because
        // Bitmap.createBitmap throws on a width or height of zero.
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
    }

    static String tempPath() {
        // The camera file that the tests expect under external storage, used both as the
        // EXTRA_OUTPUT target and as the editor path when a result carries no picture of its own.
        return ImageUtils.getExternalStoragePath() + "/.WatermarkMarginTemp_/WATERMARK_MARGIN_TEMP_.jpg";
    }

    /** The editor's path when the last started activity is the editor, else null. */
    static String editorPath(ShadowActivity shadow) {
        // Robolectric removes the entry it returns, so each call sees only activities started
        // since the previous call; the tests call this right after each result.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null)
            return null;
        Intent next = started.intent;
        // Any activity that was started must be the editor, so a result that starts some other
        // screen fails here instead of reading as "nothing started".
        assertEquals(EditImageActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("FILENAME");
    }

    /** The start: the main screen shown with its buttons, and a picture of its window. */
    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        assertEquals("Take a picture", ((Button) activity.findViewById(R.id.take_picture)).getText().toString());
        assertEquals("Pick from the gallery", ((Button) activity.findViewById(R.id.select_picture)).getText().toString());
        assertEquals("About", ((Button) activity.findViewById(R.id.about)).getText().toString());

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        File file = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + file);
    }

    @Test
    public void takePictureOpensTheEditorOnTheCameraFile() {
        MainActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        // The launch alone must have created the temp folder, because the camera is handed a file
        // inside it before anything else runs.
        assertTrue(new File(tempPath()).getParentFile().isDirectory());

        activity.findViewById(R.id.take_picture).performClick();
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The request code is checked as the literal 111, so a change to
        // MainActivity.takePictureRequestCode must be made here too; the same holds for 100 in the
        // gallery test.
        assertEquals(111, request.requestCode);
        assertEquals(tempPath(), ((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());

        // Passing the original request Intent lets Robolectric match the result to the pending
        // request and deliver it with code 111; a cancelled result must start nothing.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(editorPath(shadow));
        shadow.receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(tempPath(), editorPath(shadow));
    }

    @Test
    public void pickFromGalleryOpensTheEditorOnThePickedFile() {
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        GalleryProvider.dataPath = "/sdcard/DCIM/picked.jpg";
        MainActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.select_picture).performClick();
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.intent.getData());
        assertEquals(100, request.requestCode);

        // Id 7 is the only id for which GalleryProvider returns a row.
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        shadow.receiveResult(request.intent, Activity.RESULT_OK, picked);
        assertEquals("/sdcard/DCIM/picked.jpg", editorPath(shadow));
    }

    @Test
    public void pickFromGalleryErrorPaths() {
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        GalleryProvider.dataPath = null;
        MainActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.select_picture).performClick();
        // The same pending request is answered four times in a row, and each answer is checked on
        // its own through editorPath.
        Intent request = shadow.getNextStartedActivityForResult().intent;

        // no answer from the provider
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertNull(editorPath(shadow));
        // no row for the Uri
        GalleryProvider.dataPath = "/sdcard/DCIM/picked.jpg";
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertNull(editorPath(shadow));
        // no Uri
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent());
        assertNull(editorPath(shadow));
        // no data: the temp file
        shadow.receiveResult(request, Activity.RESULT_OK, null);
        // A null data Intent is treated like a camera result, so the editor opens on the path the
        // activity already holds instead of on a gallery path.
        assertEquals(tempPath(), editorPath(shadow));
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        MainActivity activity = launch();
        activity.findViewById(R.id.about).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title is compared whole, version number included, so it must follow any change to
        // the app name or to versionName.
        assertEquals("Watermark Margin 1.0", shadowOf(dialog).getTitle().toString());
        View about = shadowOf(dialog).getView();
        // The dialog's custom view must be a ViewGroup whose first child is the TextView that
        // shows about_text.
        assertEquals(activity.getString(R.string.about_text), ((TextView) ((android.view.ViewGroup) about).getChildAt(0)).getText().toString());
        assertEquals(R.drawable.ic_launcher, shadowOf(dialog).getIconId());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button handler posts the dismissal to the main looper, so isShowing turns
        // false only after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
