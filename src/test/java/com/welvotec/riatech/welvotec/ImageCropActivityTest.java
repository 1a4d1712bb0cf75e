/*
 * Drives ImageCropActivity under Robolectric with native graphics, so bitmaps have real pixels and
 * real sizes. setUp writes a 160x120 picture into Pictures/Tempcache before each test. open()
 * hands that picture to the activity through an intent that also carries an orientation name and a
 * camera orientation, then drains the main looper. The tests read back the bitmap on screen with
 * shown(), and the expected output file with saved(), which depends on the activity's fileName.
 * AsyncTask work runs inline on the calling thread, so a save started by a click has finished once
 * the main looper is idled.
 */
package com.welvotec.riatech.welvotec;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropActivityTest {

    /**
     * The picture handed to the activity, written again in setUp for every test; the save test
     * checks that destroying the activity deletes it.
     */
    private File capture;

    @Before
    public void setUp() throws Exception {
        // Makes each AsyncTask run on the thread that executes it, so work started by a click is
        // done before the next assertion and nothing waits on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps the storage roots it first found; each test has storage of its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // CameraActivity's capture: a 160x120 picture in Pictures/Tempcache
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tempcache");
        // The result of mkdirs is ignored: it is false when the folder already exists, and the
        // file is written into it either way.
        dir.mkdirs();
        capture = new File(dir, "1700000000000.png");
        try (FileOutputStream out = new FileOutputStream(capture)) {
            // Width 160 and height 120 are chosen to differ, so a quarter turn shows up as the
            // sides swapping to 120x160.
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    /**
     * setup() takes the activity through create, start and resume, and idling the looper then runs
     * whatever it posted while starting.
     */
    private ActivityController<ImageCropActivity> open(String picOrientation, int orientation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra("file_path", Uri.fromFile(capture).toString())
                .putExtra("pic_orientation", picOrientation)
                .putExtra("orientation", orientation);
        ActivityController<ImageCropActivity> controller = Robolectric.buildActivity(ImageCropActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /**
     * Returns null when the view has no drawable, which is how a picture that was never shown is
     * detected; any drawable that is set is assumed to be a BitmapDrawable.
     */
    private static Bitmap shown(ImageCropActivity activity) {
        BitmapDrawable drawable = (BitmapDrawable) activity.imageToEdit.getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /**
     * Builds the path from the activity's fileName, so call it only after a save has set that
     * name.
     */
    private static File saved(ImageCropActivity activity) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Welvotec/" + activity.fileName);
    }

    @Test
    public void aPictureThatCannotBeReadClosesTheScreen() {
        // With the file gone the uri points at nothing, and the activity is expected to finish
        // instead of showing an empty editor.
        capture.delete();
        assertTrue(open("portrait", 90).get().isFinishing());
    }

    @Test
    public void showsThePhotoTurnedForHowItWasTaken() {
        // portrait turns by the camera's orientation, left landscape by 90 less
        Bitmap portrait = shown(open("portrait", 90).get());
        // Portrait at camera orientation 90 is a quarter turn, so 160x120 becomes 120 wide and 160
        // high.
        assertEquals(120, portrait.getWidth());
        assertEquals(160, portrait.getHeight());
        Bitmap left = shown(open("left_landscape", 90).get());
        // Left landscape at 90 turns by 90 less, that is by 0, so the width stays 160.
        assertEquals(160, left.getWidth());
        Bitmap right = shown(open("right_landscape", 0).get());
        // Right landscape at 0 still ends with the sides swapped, so the picture gets a quarter
        // turn.
        assertEquals(120, right.getWidth());
        // any other name shows nothing
        assertNull(shown(open("inverse", 90).get()));
    }

    @Test
    public void rotateTurnsTheViewAndTheBitmapAndFormatsSizeTheView() {
        // Starts unturned, 160 wide, so each rotate click can be followed by its effect on the
        // width.
        ImageCropActivity activity = open("left_landscape", 90).get();
        activity.findViewById(R.id.rotate_button).performClick();
        activity.findViewById(R.id.rotate_button).performClick();
        // Each click adds 90 degrees to the view's rotation: two clicks give 180, and the bitmap
        // is turned too, back to 160 wide after two quarter turns.
        assertEquals(180f, activity.imageToEdit.getRotation(), 0f);
        assertEquals(160, activity.currentBitmap.getWidth());
        activity.findViewById(R.id.rotate_button).performClick();
        // A third quarter turn swaps the sides again, giving 120.
        assertEquals(120, activity.currentBitmap.getWidth());

        // with the ad view gone the buttons keep to the bottom, and the photo's frame fills the space above them
        View frame = (View) activity.imageToEdit.getParent();
        assertTrue(frame.getHeight() > 0);
        assertEquals(frame.getBottom(), activity.findViewById(R.id.crop_buttons).getTop());

        // Each row pairs a format button with the height expected at full screen width; for a
        // width of 1080, hd gives 1080*9/16 = 607 after integer division, tv 810, portrait 1620
        // and thin 540.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int[][] formats = {{R.id.hd, width * 9 / 16}, {R.id.tv, width * 3 / 4},
                {R.id.portrait, width * 3 / 2}, {R.id.thin, width / 2}};
        for (int[] format : formats) {
            activity.findViewById(format[0]).performClick();
            assertEquals(width, activity.imageToEdit.getLayoutParams().width);
            assertEquals(format[1], activity.imageToEdit.getLayoutParams().height);
            assertEquals(ImageView.ScaleType.CENTER_CROP, activity.imageToEdit.getScaleType());
        }
        // Square is the one format that fits the photo inside its frame with CENTER_INSIDE instead
        // of cropping it with CENTER_CROP.
        activity.findViewById(R.id.square).performClick();
        assertEquals(width, activity.imageToEdit.getLayoutParams().width);
        assertEquals(width, activity.imageToEdit.getLayoutParams().height);
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, activity.imageToEdit.getScaleType());
        // The none button gives the view back its MATCH_PARENT width.
        activity.findViewById(R.id.none).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.imageToEdit.getLayoutParams().width);
    }

    @Test
    public void saveWritesTheJpegAndASecondTapDeletesIt() {
        // The controller is kept so the lifecycle can be run to destroy at the end.
        ActivityController<ImageCropActivity> controller = open("portrait", 90);
        ImageCropActivity activity = controller.get();
        ImageView save = activity.findViewById(R.id.save);
        save.performClick();
        // Idling lets the work posted when the save completes run, such as swapping the button
        // icon.
        shadowOf(getMainLooper()).idle();
        File jpeg = saved(activity);
        assertTrue(activity.fileName.endsWith(".jpeg"));
        assertTrue(jpeg.exists());
        assertEquals(jpeg.getAbsolutePath(), activity.finalPath);
        // After a save the same button shows the delete icon, and its next tap removes the file.
        assertEquals(R.drawable.delete, shadowOf(save.getDrawable()).getCreatedFromResId());
        Context app = RuntimeEnvironment.getApplication();
        // The preferences file is named after the package, and mode 0 is MODE_PRIVATE.
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getBoolean("pictureSaved", false));

        // rotating a saved photo offers to save it again
        activity.findViewById(R.id.rotate_button).performClick();
        assertEquals(R.drawable.download, shadowOf(save.getDrawable()).getCreatedFromResId());
        // saveState 0 is the state in which the button saves.
        assertEquals(0, activity.saveState);

        save.performClick();
        shadowOf(getMainLooper()).idle();
        // The first tap saved again, so this second tap deletes the file and also closes the
        // screen.
        save.performClick();
        assertFalse(jpeg.exists());
        assertTrue(activity.isFinishing());
        // leaving the screen removes the capture it was given
        controller.pause().stop().destroy();
        assertFalse(capture.exists());
    }

    @Test
    public void shareSavesThePhotoAndOffersIt() {
        ImageCropActivity activity = open("portrait", 90).get();
        // Sharing writes the same DCIM/Welvotec file as a save does, before offering it to other
        // apps.
        activity.findViewById(R.id.share).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(saved(activity).exists());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The expected stream uri is the provider authority, then the external_files root, then
        // the file's path relative to external storage; the +1 skips the separator, so the tail
        // reads like DCIM/Welvotec/name.jpeg.
        assertEquals("content://com.welvotec.riatech.welvotec.my.package.name.provider/external_files/"
                        + saved(activity).getAbsolutePath().substring(
                        Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // sharing is not saving: the button still saves
        assertEquals(0, activity.saveState);
    }

    @Test
    public void autosaveSavesOnOpeningAndTheButtonDeletes() {
        Context app = RuntimeEnvironment.getApplication();
        // apply() updates the in-memory preferences at once, so the activity opened next already
        // reads autosave as true.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("autosave", true).apply();
        ImageCropActivity activity = open("portrait", 90).get();
        // The file exists without any tap on save, and the button opens in its delete state.
        assertTrue(saved(activity).exists());
        ImageView save = activity.findViewById(R.id.save);
        assertEquals(R.drawable.delete, shadowOf(save.getDrawable()).getCreatedFromResId());
        save.performClick();
        assertFalse(saved(activity).exists());
    }
}
