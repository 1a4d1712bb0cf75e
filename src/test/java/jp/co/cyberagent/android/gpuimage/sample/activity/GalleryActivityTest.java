/*
 * Drives GalleryActivity end to end under Robolectric. It is started on a small JPEG, its filter
 * list is clicked, the seek bar's progress is checked against the chosen filter's private value,
 * and the save and close buttons are checked for the result each leaves. Work posted to the main
 * looper runs only when a test idles it, so start and the save loop both do that.
 */
package jp.co.cyberagent.android.gpuimage.sample.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvotec.riatech.welvotec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Writes a 40x30 JPEG to external storage and passes its file Uri as the "editpath" extra.
     * setup() takes the activity through create, start and resume, and idling the main looper
     * afterwards runs anything they posted.
     */
    private GalleryActivity start() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("editpath", Uri.fromFile(picture).toString());
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads a private float field by reflection; getDeclaredField looks only in the filter's own
     * class, so the field must be declared there and not in a superclass.
     */
    private static float value(GPUImageFilter filter, String field) throws Exception {
        Field f = filter.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.getFloat(filter);
    }

    @Test
    public void picksAdjustsAndSaves() throws Exception {
        GalleryActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.filterRecyclerView);
        GPUImageView image = activity.findViewById(R.id.gpuimage);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        assertEquals(9, list.getAdapter().getItemCount());
        View contrast = list.getChildAt(0);
        assertEquals("Contrast", ((TextView) contrast.findViewById(R.id.txtViewFilterName)).getText().toString());

        contrast.performClick();
        assertTrue(image.getFilter() instanceof GPUImageContrastFilter);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // The expected values fit contrast = progress / 50: 70 gives 1.4 and 25 gives 0.5.
        assertEquals(70, seekBar.getProgress());
        assertEquals(1.4f, value(image.getFilter(), "contrast"), 0.001f);
        seekBar.setProgress(25);
        assertEquals(0.5f, value(image.getFilter(), "contrast"), 0.001f);
        // Clicking the same filter again is expected to keep the progress already set rather than
        // reset it to 70.
        contrast.performClick();
        assertEquals(25, seekBar.getProgress());

        list.getChildAt(3).performClick();
        assertTrue(image.getFilter() instanceof GPUImageBrightnessFilter);
        assertEquals(20, seekBar.getProgress());
        // Fits brightness = progress / 50 - 1: 20 gives 0.4 - 1 = -0.6.
        assertEquals(-0.6f, value(image.getFilter(), "brightness"), 0.001f);

        // Selecting a filter directly, here one with no adjustable value, is expected to hide the
        // seek bar.
        activity.onFilterSelected(new GPUImageSepiaToneFilter());
        assertTrue(image.getFilter() instanceof GPUImageSepiaToneFilter);
        assertEquals(View.GONE, seekBar.getVisibility());

        activity.findViewById(R.id.button_save).performClick();
        // The save completes asynchronously, so the loop waits at most 200 x 20 ms = 4 s. It idles
        // the main looper on each round so the posted completion can set the result and finish the
        // activity.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(Uri.parse(shadowOf(activity).getResultIntent().getStringExtra("editedImage")).getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GPUImage"),
                saved.getParentFile());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void filterButtonHidesTheRowAndCloseLeavesWithoutResult() throws Exception {
        GalleryActivity activity = start();
        activity.findViewById(R.id.button_choose_filter).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.buttonLayout).getVisibility());
        activity.findViewById(R.id.imgClose).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
