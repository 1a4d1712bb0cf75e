/*
 * Tests the editor screen, which is given a 400x300 blue JPEG in Pictures/Temp through a
 * FileProvider Uri. Download and share save a watermarked JPEG under Pictures/Welvotec. Crop
 * presets start the crop library's screen and show its result, and rotate turns the picture or the
 * crop. The add-text popup builds a sticker, and done returns to the launcher, after which destroy
 * deletes the temp picture. Before each test, openEditor moves Pictures into external storage,
 * clears FileProvider's cache, runs async tasks inline and creates the activity. click and idle
 * let each tap's posted work finish.
 */
package com.welvotec.riatech.welvotec.updated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.welvotec.riatech.welvotec.MainActivity;
import com.welvotec.riatech.welvotec.MovableStickers.StickerImageView;
import com.welvotec.riatech.welvotec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditOptionsActivityTest {
    /**
     * pictures is where saved files are looked for. picture is the input file, checked again when
     * the screen is destroyed.
     */
    private File pictures, picture;
    /**
     * The controller is kept so a test can drive the activity through destroy.
     */
    private ActivityController<EditOptionsActivity> controller;
    private EditOptionsActivity activity;

    /** The gallery's way in: a 400x300 JPEG in Pictures/Temp handed over as a FileProvider Uri. */
    @Before
    public void openEditor() throws Exception {
        // As on a device, Pictures lies in the external storage, the FileProvider's root; each test has its own,
        // so the root FileProvider keeps from an earlier test goes.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        picture = writeJpeg(new File(pictures, "Temp/picture.jpg"), 400, 300);
        // The authority has to match the one the app's provider uses, or getUriForFile fails.
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "com.welvotec.riatech.welvotec.my.package.name.provider", picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditOptionsActivity.class)
                .putExtra("fileuri", uri.toString());
        controller = Robolectric.buildActivity(EditOptionsActivity.class, intent).setup();
        activity = controller.get();
        // Runs the loading posted during creation, so the views are filled before the test reads
        // them.
        idle();
    }

    private static File writeJpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid blue fill makes any pixel away from the logo predictable: blue near 255 and red
        // near 0, within the JPEG error the tests allow.
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private File savedPicture() {
        // This throws when the folder is missing or empty, so calling it also checks that
        // something was saved.
        return new File(pictures, "Welvotec").listFiles()[0];
    }

    private static Bitmap shown(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    @Test
    public void downloadWritesWatermarkedJpegWithMessageThumbnailAndOpen() {
        View images = activity.findViewById(R.id.images_layout_child);
        click(R.id.download_button);
        File saved = savedPicture();

        BitmapFactory.Options format = new BitmapFactory.Options();
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath(), format);
        assertEquals("image/jpeg", format.outMimeType);
        // The saved JPEG takes the size of the images layout, not the 400x300 source.
        assertEquals(images.getWidth(), jpeg.getWidth());
        assertEquals(images.getHeight(), jpeg.getHeight());
        // the picture, with the logo at the bottom right
        assertEquals(0xff, Color.blue(jpeg.getPixel(5, 5)), 2);
        assertEquals(0, Color.red(jpeg.getPixel(5, 5)), 2);
        // Three pixels inside the bottom-right corner, a full red channel shows the logo.
        assertEquals(0xff, Color.red(jpeg.getPixel(jpeg.getWidth() - 3, jpeg.getHeight() - 3)), 2);

        TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.image_Saved), message.getText().toString());
        View circle = activity.findViewById(R.id.saved_image_circle);
        assertEquals(View.VISIBLE, circle.getVisibility());
        // The thumbnail circle shows a bitmap 100 pixels wide.
        assertEquals(100, shown(circle).getWidth());

        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Advancing the clock by one second also runs work that the action schedules with a delay
        // inside that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith("/external_files/Pictures/Welvotec/" + saved.getName()));
    }

    @Test
    public void shareSavesThenHandsTheImageToMainActivity() {
        click(R.id.share);
        // Called only for its check: it throws if share did not save first.
        savedPicture();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("share", next.getStringExtra("fragment"));
        assertTrue(next.getStringExtra("uri").startsWith("content://com.welvotec.riatech.welvotec.my.package.name.provider/"));
    }

    @Test
    public void cropPresetStartsTheCropAndShowsItsResult() throws Exception {
        click(R.id.crop_opt_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crop_options).getVisibility());
        click(R.id.hd);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The HD preset asks for screen width by width*9/16 in integer division. For a width of
        // 1080 that is 607, with the .5 dropped.
        assertEquals(width, crop.getIntExtra("aspect_x", 0));
        assertEquals(width * 9 / 16, crop.getIntExtra("aspect_y", 0));

        click(R.id.square);
        crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(1, crop.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.getIntExtra("aspect_y", 0));

        // the crop screen answers with its output file
        File output = writeJpeg(new File(activity.getCacheDir(), "cropped"), 200, 200);
        // Delivers the result as if the crop screen had answered the request it was started with.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        View custom = activity.findViewById(R.id.custom_imageview);
        assertEquals(View.VISIBLE, custom.getVisibility());
        assertEquals(200, shown(custom).getWidth());

        // On a crop error, the toast shows the message of the exception in the "error" extra.
        shadowOf(activity).receiveResult(crop, Crop.RESULT_ERROR,
                new Intent().putExtra("error", new RuntimeException("crop failed")));
        assertEquals("crop failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotateTurnsThePictureThenACropByItsOwnTurns() throws Exception {
        click(R.id.rotate_button);
        Bitmap turned = shown(activity.findViewById(R.id.imageView_none));
        // One turn makes the 400x300 picture 300x400.
        assertEquals(300, turned.getWidth());
        assertEquals(400, turned.getHeight());

        // the crop comes from the unturned picture; one turn of it is a quarter turn
        click(R.id.hd);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        File output = writeJpeg(new File(activity.getCacheDir(), "cropped"), 200, 100);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        click(R.id.rotate_button);
        // The 200x100 crop shows 100 wide after one quarter turn. Had the earlier turn of the
        // whole picture counted too, two quarter turns would leave it 200 wide.
        assertEquals(100, shown(activity.findViewById(R.id.custom_imageview)).getWidth());
    }

    @Test
    public void addTextPutsAStickerAndResetRemovesIt() {
        click(R.id.addText);
        // The popup is taken from the application shadow, which records the latest popup window
        // shown.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        View popup = window.getContentView();
        ((EditText) popup.findViewById(R.id.textInputEditText)).setText("Hello");
        TextView preview = popup.findViewById(R.id.previewText);
        // Typing updates the preview text at once.
        assertEquals("Hello", preview.getText().toString());

        LinearLayout colors = popup.findViewById(R.id.colors);
        colors.getChildAt(0).performClick();
        assertEquals(Color.parseColor("#1abc9c"), preview.getCurrentTextColor());
        LinearLayout fonts = popup.findViewById(R.id.fonts);
        // The font row offers 21 choices, and picking one applies that same Typeface object to the
        // preview.
        assertEquals(21, fonts.getChildCount());
        fonts.getChildAt(1).performClick();
        assertTrue(preview.getTypeface() == ((TextView) fonts.getChildAt(1)).getTypeface());
        CheckedTextView shadow = popup.findViewById(R.id.shadowCheck);
        shadow.performClick();
        // After the click the shadow radius is 0, so the check switches a shadow off.
        assertEquals(0f, preview.getShadowRadius(), 0f);
        idle();

        popup.findViewById(R.id.done).performClick();
        idle();
        FrameLayout frame = activity.findViewById(R.id.text_image_frame);
        // Done adds one sticker view to the frame, closes the popup and relabels the button.
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof StickerImageView);
        assertFalse(window.isShowing());
        assertEquals("EDIT\nTEXT", ((TextView) activity.findViewById(R.id.addText)).getText().toString());

        // The popup's content view is kept after closing, and its reset button removes the
        // sticker.
        popup.findViewById(R.id.text_reset_button).performClick();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    @Config(qualifiers = "small")
    public void onASmallScreenTheEditorOpensWithTheSmallScreenTextPopup() {
        click(R.id.addText);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // the small-screen popup's preview is 28sp, the large one's 40sp
        TextView preview = window.getContentView().findViewById(R.id.previewText);
        // The expected size is 28sp in pixels. A tolerance of half a pixel covers rounding.
        assertEquals(28 * activity.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.5f);
    }

    @Test
    public void doneAsksThenGoesHomeAndTempFilesGoOnDestroy() {
        click(R.id.done_button_imageview);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog finishes the editor and starts the launcher with CLEAR_TOP set.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Destroying the activity deletes the temp input picture.
        controller.destroy();
        assertFalse(picture.exists());
    }
}
