/*
 * Drives the camera screen under Robolectric with native graphics. A tap captures a picture that
 * is saved as a watermarked JPEG under Pictures/Welvotec, or kept in Pictures/Temp when autosave
 * is off. The timer delays capture, and swipes and strip cards move through a shuffled filter
 * order. The switch control and a swipe down change camera, and deep links start web, share and
 * store screens. setUp makes saves synchronous, pauses the choreographer so the looper clock alone
 * moves animations and timers, starts StubServer and clears FileProvider's root cache. start waits
 * out the camera-open block, and settle advances the main looper clock after each step.
 */
package com.welvotec.riatech.welvotec.updated;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.welvotec.riatech.welvotec.MainActivity;
import com.welvotec.riatech.welvotec.R;
import com.welvotec.riatech.welvotec.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCameraTest {

    /**
     * The app's preferences file, where the screen keeps the "autosave" flag that the tests set
     * and read.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // the save tasks run when started, so a test waits for no thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // animation frames run as the clock is moved, not moving it themselves (the timer counts that clock)
        ShadowChoreographer.setPaused(true);
        // the ad settings come from the server replacement (a refused request would retry, moving the clock)
        StubServer.start();
        // FileProvider keeps the storage roots it first found; each test has storage of its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private void settle(long millis) {
        // Moves the main looper clock forward, running each task that falls due on the way. With
        // the choreographer paused, this also produces the animation frames.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The camera screen as LauncherActivity starts it; capture is blocked for 2 s while the camera opens. */
    private ActivityCamera start() {
        ActivityCamera activity = Robolectric.buildActivity(ActivityCamera.class, new Intent()).setup().get();
        // 2500 ms covers the 2 s capture block with room to spare. Without it, the first tap would
        // be ignored.
        settle(2500);
        return activity;
    }

    /**
     * Sends a down and an up event 50 ms apart with no move events between them. Equal points make
     * a tap, and different points make a swipe in that direction.
     */
    private static void touch(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static File[] saved(String folder) {
        // listFiles returns null when the folder does not exist yet. The empty array lets tests
        // assert a count of 0 before anything is saved.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder).listFiles();
        return files == null ? new File[0] : files;
    }

    private static Uri providerUri(File file) {
        // Builds the Uri the app's FileProvider hands out: authority, then the external_files root
        // name, then the path under external storage. For example, Pictures/Welvotec/a.jpg ends in
        // /external_files/Pictures/Welvotec/a.jpg.
        return Uri.parse("content://com.welvotec.riatech.welvotec.my.package.name.provider/external_files/"
                + Environment.DIRECTORY_PICTURES + "/" + file.getParentFile().getName() + "/" + file.getName());
    }

    private static String shownName(ActivityCamera activity) {
        // filterIndex is a slot in the shuffled order, and that slot holds an index into the name
        // list. So this is the name of the filter now applied.
        return activity.filterTools.filters_name_list.get(activity.shuffledFilterOrder.get(activity.filterIndex));
    }

    @Test
    public void aTapCapturesAndAutosavesAWatermarkedJpegThenOffersOpenAndShare() throws Exception {
        ActivityCamera activity = start();
        View preview = activity.findViewById(R.id.surfaceViewPreview);

        // The same start and end point makes this a tap, which captures.
        touch(preview, 100, 100, 100, 100);
        settle(100);

        File[] files = saved("Welvotec");
        assertEquals(1, files.length);
        // the stand-in's 160x120 picture, turned upright for the back camera; no GPU renders, so only the mark shows
        byte[] bytes = Files.readAllBytes(files[0].toPath());
        Bitmap jpeg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(120, jpeg.getWidth());
        assertEquals(160, jpeg.getHeight());
        assertEquals(Color.BLACK, jpeg.getPixel(5, 5));
        // Three pixels inside the bottom-right corner, a strong red channel shows where the mark
        // is drawn.
        assertTrue(Color.red(jpeg.getPixel(115, 155)) > 200);
        // The static ad field is still empty after this capture.
        assertNull(ActivityCamera.interstitialAd);

        // The snackbar sits in the window's decor view, not in the activity's content layout.
        TextView open = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Open", open.getText().toString());
        open.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The saved file is opened through its content Uri, not a file Uri.
        assertEquals(providerUri(files[0]), view.getData());

        activity.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share hands the picture to MainActivity's share fragment, passing the provider Uri as a
        // string extra.
        assertEquals(MainActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("share", share.getStringExtra("fragment"));
        assertEquals(providerUri(files[0]).toString(), share.getStringExtra("uri"));
    }

    @Test
    public void withoutAutosaveEditOpensTheEditorAndSaveSavesThenDeletes() {
        // apply() updates the in-memory preferences at once, so the screen created next already
        // reads autosave as off.
        prefs.edit().putBoolean("autosave", false).apply();
        ActivityCamera activity = start();
        // A plain click on the preview also captures.
        activity.findViewById(R.id.surfaceViewPreview).performClick();
        settle(100);
        assertEquals(0, saved("Welvotec").length);

        activity.findViewById(R.id.edit_button).performClick();
        settle(100);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditOptionsActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the provider Uri of the unsaved copy in Pictures/Temp.
        assertEquals(providerUri(saved("Temp")[0]).toString(), edit.getStringExtra("fileuri"));

        // The first press of save writes the picture to Pictures/Welvotec.
        activity.findViewById(R.id.save).performClick();
        settle(100);
        File[] files = saved("Welvotec");
        assertEquals(1, files.length);

        // A second press removes the file the first press wrote, and the live preview shows again.
        activity.findViewById(R.id.save).performClick();
        settle(100);
        assertFalse(files[0].exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceViewPreview).getVisibility());
    }

    @Test
    public void theTimerCyclesOffThreeAndTenSecondsAndDelaysTheCapture() {
        ActivityCamera activity = start();
        ImageView timer = activity.findViewById(R.id.timer_icon);
        // Each click moves off, then 3 s, then 10 s, then off again. Starting from off, four
        // clicks end on the three-second timer.
        int[] icons = {R.drawable.three_sec, R.drawable.ten_sec, R.drawable.timer_off, R.drawable.three_sec};
        for (int icon : icons) {
            timer.performClick();
            // Equal constant states mean the icon shown comes from the same drawable resource.
            assertEquals(activity.getDrawable(icon).getConstantState(), timer.getDrawable().getConstantState());
        }

        activity.findViewById(R.id.surfaceViewPreview).performClick();
        // 2100 ms into the 3 s countdown, the label reads " 1" with a leading space and nothing is
        // saved yet. Another 1200 ms brings the total to 3300 ms, past 3 s, and the picture is
        // saved.
        settle(2100);
        assertEquals(" 1", ((TextView) activity.findViewById(R.id.timer_textView2)).getText().toString());
        assertEquals(0, saved("Welvotec").length);
        settle(1200);
        assertEquals(1, saved("Welvotec").length);
    }

    @Test
    public void swipesRemixTheStripAndItsCardsChangeTheFilterAndItsName() {
        ActivityCamera activity = start();
        View preview = activity.findViewById(R.id.surfaceViewPreview);
        TextView name = activity.findViewById(R.id.filter_cardTxt12);
        // The screen opens on slot 1 of the shuffled order.
        assertEquals(1, activity.filterIndex);

        // A swipe left (x 400 to 50) moves one slot forward, from 1 to 2. The two swipes right
        // below go back from 2 to 1, then to 0.
        touch(preview, 400, 100, 50, 100);
        assertEquals(2, activity.filterIndex);
        assertEquals(shownName(activity), name.getText().toString());
        touch(preview, 50, 100, 400, 100);
        touch(preview, 50, 100, 400, 100);
        assertEquals(0, activity.filterIndex);
        // a swipe right from the first slot wraps to the last one of the shuffled order
        touch(preview, 50, 100, 400, 100);
        assertEquals(activity.shuffledFilterOrder.size() - 1, activity.filterIndex);
        assertEquals(shownName(activity), name.getText().toString());

        // Remix reshuffles and goes back to slot 0. A tap on the filter name then moves forward
        // one slot.
        activity.findViewById(R.id.lin_remix).performClick();
        assertEquals(0, activity.filterIndex);
        name.performClick();
        assertEquals(1, activity.filterIndex);
        assertEquals(shownName(activity), name.getText().toString());

        // A swipe up opens the filter strip.
        touch(preview, 100, 400, 100, 50);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_strip).getVisibility());
        LinearLayout strip = activity.findViewById(R.id.filters_layout);
        // The strip holds the autosave card at position 0, then one card per filter. So child 4 is
        // filter 3.
        assertEquals(activity.filterTools.filterIDs.size() + 1, strip.getChildCount());
        strip.getChildAt(4).performClick();
        assertEquals(activity.filterTools.filters_name_list.get(3), name.getText().toString());
        // Picking a card moves filterIndex to the slot where that filter sits in the shuffled
        // order.
        assertEquals(activity.shuffledFilterOrder.indexOf(3), activity.filterIndex);

        TextView autosave = strip.getChildAt(0).findViewById(R.id.AutoSaveON);
        assertEquals("ON", autosave.getText().toString());
        // The autosave card flips the stored flag and its label, and a second click flips both
        // back.
        strip.getChildAt(0).performClick();
        assertFalse(prefs.getBoolean("autosave", true));
        assertEquals("OFF", autosave.getText().toString());
        strip.getChildAt(0).performClick();
        assertTrue(prefs.getBoolean("autosave", false));

        // With the strip open, a swipe down closes it. With it closed, the same swipe switches
        // camera, as the switch test shows.
        touch(preview, 100, 50, 100, 400);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.filter_strip).getVisibility());
    }

    @Test
    public void thePauliCardWithNoToneCurveOfItsOwnAppliesItsLook() {
        ActivityCamera activity = start();
        // The card for a filter sits one place after its index in the name list, behind the
        // autosave card.
        int pauli = activity.filterTools.filters_name_list.indexOf("pauli");
        touch(activity.findViewById(R.id.surfaceViewPreview), 100, 400, 100, 50);
        LinearLayout strip = activity.findViewById(R.id.filters_layout);
        strip.getChildAt(1).performClick();
        strip.getChildAt(pauli + 1).performClick();
        // the card moves the remix index only once its look is set (pauli is in no remix order)
        assertEquals("pauli", ((TextView) activity.findViewById(R.id.filter_cardTxt12)).getText().toString());
        // If pauli is not in the shuffled order, indexOf gives -1, and the assertion expects
        // filterIndex to hold that same value.
        assertEquals(activity.shuffledFilterOrder.indexOf(pauli), activity.filterIndex);
    }

    @Test
    public void theSwitchButtonAndASwipeDownSwitchCamera() {
        ActivityCamera activity = start();
        // The screen opens camera 0, and the switch button opens camera 1.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        activity.findViewById(R.id.lin_switch_camera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Waits 3 s, longer than the 2 s block start waits out after the first open, before
        // swiping down to switch back.
        settle(3000);
        touch(activity.findViewById(R.id.surfaceViewPreview), 100, 50, 100, 400);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void deepLinksOpenTheWebPageShareTextAndTheStorePage() {
        ActivityCamera activity = start();

        // The openurl link carries a web address after its prefix. It reaches MainActivity's
        // webview fragment as the "url" argument, together with the title and a "params" flag set
        // to true.
        ActivityCamera.openDeepLink("welvotec://app/openurl/http://127.0.0.1:8765/app/refer.html", "Refer", activity);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("webview", web.getStringExtra("fragment"));
        Bundle args = web.getBundleExtra("args");
        assertEquals("http://127.0.0.1:8765/app/refer.html", args.getString("url"));
        assertEquals("Refer", args.getString("title"));
        assertTrue(args.getBoolean("params"));

        // The text after share/all/ is wrapped in a send intent inside a chooser.
        ActivityCamera.openDeepLink("welvotec://app/share/all/Try Welvotec", "", activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try Welvotec", text.getStringExtra(Intent.EXTRA_TEXT));

        // The review link opens the store page for the app's package and shows a toast.
        ActivityCamera.openDeepLink("welvotec://app/review", "", activity);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.welvotec.riatech.welvotec"), review.getData());
        assertEquals(activity.getString(R.string.review_on_play), ShadowToast.getTextOfLatestToast());
    }
}
