/*
 * Robolectric tests of CameraActivity with native graphics, so bitmaps are really drawn and
 * encoded. Each test starts from a freshly set-up activity. They cover capture through focus or
 * the volume key, the file written to Pictures/Tempcache and the crop screen it opens, and the
 * switch to the back camera. They also cover a camera that fails to open, the filter strip and its
 * autosave toggle, and stepping through the shuffled looks. The looks are observed through the
 * private mFilter object and the name label, read with reflection and the view tree.
 */
package com.welvotec.riatech.welvotec;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import com.google.common.collect.Multimap;
import com.welvotec.riatech.welvotec.updated.GPUImageFilterTools;
import com.welvotec.riatech.welvotec.utils.CameraHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    private CameraActivity activity;

    @Before
    public void setUp() {
        // GPUImage's save task runs when started, so a test waits for no thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup takes the activity through create, start, resume and visible, which opens the
        // first camera.
        activity = Robolectric.buildActivity(CameraActivity.class, new Intent()).setup().get();
        // Lets work posted during startup finish before a test begins.
        shadowOf(getMainLooper()).idle();
    }

    private Object look() {
        // Private field read by reflection; tests compare it by identity to tell whether a new
        // look was built.
        return ReflectionHelpers.getField(activity, "mFilter");
    }

    private String lookName() {
        return ((TextView) activity.findViewById(R.id.filter_cardTxt12)).getText().toString();
    }

    private File saved() {
        shadowOf(getMainLooper()).idle();
        // A capture is written under the public Pictures directory in Tempcache.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Tempcache").listFiles();
        // Exactly one file is expected, so a test that calls this captures only once.
        assertEquals(1, files.length);
        return files[0];
    }

    private static Bitmap decode(File file) throws Exception {
        // The saved file is read whole and decoded in memory to check its pixel size.
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void captureSavesThePictureAndOpensTheCropScreen() throws Exception {
        // a tap focuses first; the host's camera reports focus
        activity.findViewById(R.id.surfaceView).performClick();
        // mCamera is a wrapper object; the Android Camera lives in its mCameraInstance field.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mCamera"), "mCameraInstance");
        // Reporting focus success through the shadow lets the activity go on to take the picture.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        File png = saved();
        assertTrue(png.getName().endsWith(".png"));
        // the front camera (open first) on a small-memory device: 640 wide, the picture's 4:3 kept
        Bitmap picture = decode(png);
        // The width is set to 640 and the height follows the picture's 4:3 ratio: 640 * 3 / 4 =
        // 480.
        assertEquals(640, picture.getWidth());
        assertEquals(480, picture.getHeight());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.fromFile(png).toString(), next.getStringExtra("file_path"));
        // The crop screen is told the capture is portrait and turned by 90 degrees.
        assertEquals("portrait", next.getStringExtra("pic_orientation"));
        assertEquals(90, next.getIntExtra("orientation", -1));
    }

    @Test
    public void switchedToTheBackCameraTheCaptureIs720Wide() throws Exception {
        // Starts on the front camera, so one click moves to the back one.
        activity.findViewById(R.id.img_switch_camera).performClick();
        // volume down is a shutter too
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        File png = saved();
        // The back camera's capture comes out 720 wide instead of 640.
        assertEquals(720, decode(png).getWidth());
    }

    @Test
    public void eachCaptureKeepsOneOrientationListener() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        shadowOf(getMainLooper()).idle();
        // the activity also registers a listener field that is never set
        Multimap<SensorEventListener, ?> listeners = ReflectionHelpers.getStaticField(ShadowSensorManager.class, "listeners");
        // After two captures only one non-null listener is registered, so a second capture does
        // not add another.
        assertEquals(1, listeners.keySet().stream().filter(Objects::nonNull).count());
    }

    @Test
    public void aCameraThatCannotBeOpenedLeavesTheScreenUp() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, new Intent()).create();
        // The helper is replaced after create but before start, so every later open goes through
        // this throwing version.
        ReflectionHelpers.setField(controller.get(), "mCameraHelper", new CameraHelper(controller.get()) {
            @Override
            public Camera openCamera(int id) {
                throw new RuntimeException("camera in use");
            }
        });
        // Resuming tries to open the camera and meets the exception.
        controller.start().resume().visible();
        controller.get().findViewById(R.id.img_switch_camera).performClick();
        // After the switch also fails, no Android Camera is held.
        assertNull(ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "mCamera"), "mCameraInstance"));
        // Tearing down shows the failed opens leave the lifecycle able to finish.
        controller.pause().stop().destroy();
    }

    @Test
    public void filterCardsShowEachLookAndApplyIt() {
        // The same button both shows and hides the strip.
        activity.findViewById(R.id.button_choose_filter).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_strip).getVisibility());
        LinearLayout cards = activity.findViewById(R.id.filters_layout);
        // the autosave toggle, then one card per look
        assertEquals(1 + activity.filterNames.length, cards.getChildCount());
        // Child 18 is the eighteenth look, since child 0 is the toggle.
        View langley = cards.getChildAt(18);
        assertEquals("langley", ((TextView) langley.findViewById(R.id.filter_cardTxt)).getText().toString());
        // Compares the drawable's source resource, not the bitmap.
        assertEquals(R.drawable.langley, shadowOf(((ImageView) langley.findViewById(R.id.filter_card))
                .getDrawable()).getCreatedFromResId());

        Object before = look();
        langley.performClick();
        // Clicking a card builds a new filter object and renames the label.
        assertNotSame(before, look());
        assertEquals("langley", lookName());

        // the toggle writes "autosave" for the crop screen
        cards.getChildAt(0).performClick();
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getBoolean("autosave", false));
        assertEquals(activity.getString(R.string.on),
                ((TextView) cards.getChildAt(0).findViewById(R.id.AutoSaveON)).getText().toString());

        // Hiding makes the strip INVISIBLE and removes every card, so they are built again each
        // time it opens.
        activity.findViewById(R.id.button_choose_filter).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.filter_strip).getVisibility());
        assertEquals(0, cards.getChildCount());
    }

    /**
     * A down and an up 50 ms apart at the same height; a right-to-left drag steps forward and
     * left-to-right steps back.
     */
    private void swipe(float fromX, float toX) {
        View surface = activity.findViewById(R.id.surfaceView);
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void theLookAtOpeningIsTheOneNamed() {
        // the looks' curve files are alike here, so the test notes which one is made
        List<Integer> made = new ArrayList<>();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, new Intent());
        // The tools are set before setup so onCreate uses this subclass; each tone-curve index
        // made is recorded.
        controller.get().filterTools = new GPUImageFilterTools() {
            @Override
            public GPUImageFilter toneCurveFilterobj(Context context, int index) {
                made.add(index);
                return super.toneCurveFilterobj(context, index);
            }
        };
        CameraActivity opened = controller.setup().get();
        // The look at opening is the series entry at the current position.
        int entry = opened.randomSeries.get(opened.filterIndex);
        // Only one tone-curve filter is made at opening, and it is the one for that entry.
        assertEquals(Collections.singletonList(entry), made);
        assertEquals(opened.filterNames[entry],
                ((TextView) opened.findViewById(R.id.filter_cardTxt12)).getText().toString());
    }

    @Test
    public void remixAndSwipesStepThroughTheShuffledLooks() {
        int start = activity.filterIndex;
        Object before = look();
        activity.findViewById(R.id.remix).performClick();
        // Remix moves one place forward in the series.
        assertEquals(start + 1, activity.filterIndex);
        assertNotSame(before, look());
        assertEquals(activity.filterNames[activity.randomSeries.get(activity.filterIndex)], lookName());

        // From start, forward once to start + 2, then back twice to start.
        swipe(500, 100);
        assertEquals(start + 2, activity.filterIndex);
        swipe(100, 500);
        swipe(100, 500);
        assertEquals(start, activity.filterIndex);
        assertEquals(activity.filterNames[activity.randomSeries.get(start)], lookName());

        // the series leaves one look out; stepping back from the first wraps to the last
        activity.filterIndex = 0;
        swipe(100, 500);
        // The series has filterNames.length - 1 entries, so its last index is length - 2; with 20
        // names that is index 18.
        assertEquals(activity.filterNames.length - 2, activity.filterIndex);
    }

    @Test
    public void theSeekBarLeavesAToneCurveLookAsItIs() {
        Object before = look();
        String name = lookName();
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(80);
        assertSame(before, look());
        assertEquals(name, lookName());
    }
}
