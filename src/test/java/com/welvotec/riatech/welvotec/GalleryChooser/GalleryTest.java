/*
 * Robolectric tests of the gallery chooser: OpenGalleryActivity lists picture folders,
 * ListDirActivity shows one folder's pictures with an ad row, ApplyFilterActivity steps through
 * looks and saves, and AdActivity shows its layout. Pictures are small JPEG files written into
 * Robolectric's external storage with set modification times, so newest-first order is known.
 * AsyncTasks are held in a list by the executor override and run only when settle() is called. A
 * test must therefore settle after anything that scans or saves.
 */
package com.welvotec.riatech.welvotec.GalleryChooser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.welvotec.riatech.welvotec.R;
import com.welvotec.riatech.welvotec.updated.EditOptionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    // AsyncTasks wait here until settle() runs them, each on a thread of its own, as on a device
    private final List<Runnable> background = new ArrayList<>();

    @Before
    public void runAsyncTasksOnDemand() {
        // The executor only queues each task, so nothing runs in the background until settle.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    private void settle() throws InterruptedException {
        // Five rounds, because results delivered on the main looper may start new tasks; each
        // round drains the queue and then idles the looper.
        for (int i = 0; i < 5; i++) {
            while (!background.isEmpty()) {
                // Tasks run oldest first.
                Thread thread = new Thread(background.remove(0));
                thread.start();
                // Joining before the next task keeps tasks one at a time, in order.
                thread.join();
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    private static File picture(String dir, String name, long modified) throws Exception {
        // The name is split at its first slash: "Camera/old.jpg" gives folder Camera and file
        // old.jpg.
        File folder = new File(Environment.getExternalStoragePublicDirectory(dir), name.substring(0, name.indexOf('/')));
        folder.mkdirs();
        File file = new File(folder, name.substring(name.indexOf('/') + 1));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 picture, so landscape at 4:3; the editor test relies on that ratio.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Fixed times decide which file counts as newest.
        file.setLastModified(modified);
        return file;
    }

    private static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
        // An exact 480 by 4000 layout lays out enough rows for the holder to exist; an unlaid
        // position returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void galleryListsTheFoldersWithPicturesAndOpensOne() throws Exception {
        picture(Environment.DIRECTORY_DCIM, "Camera/old.jpg", 1000000L);
        File newest = picture(Environment.DIRECTORY_DCIM, "Camera/new.jpg", 2000000L);
        File shot = picture(Environment.DIRECTORY_PICTURES, "Shots/shot.png", 3000000L);
        new File(shot.getParentFile(), "notes.txt").createNewFile();
        // Camera holds two pictures, Shots one picture and a text file, and Empty nothing; only
        // folders with pictures are listed.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Empty").mkdirs();

        OpenGalleryActivity activity = Robolectric.buildActivity(OpenGalleryActivity.class, new Intent()).setup().get();
        settle();

        assertEquals(2, activity.adapter.getItemCount());
        assertEquals(Arrays.asList("Camera", "Shots"), activity.adapter.dirNames);
        // Each folder is represented by its newest picture.
        assertEquals(Arrays.asList(newest.getAbsolutePath(), shot.getAbsolutePath()), activity.firstFileList());
        RecyclerViewHolders camera = (RecyclerViewHolders) holderAt(activity.recyclerView, 0);
        assertEquals("Camera", camera.dir_name_textView.getText().toString());
        // The count text uses two spaces and the singular for one; the text file in Shots is not
        // counted.
        assertEquals("2  Photos", camera.num_of_pics_textView.getText().toString());
        assertEquals("1  Photo", ((RecyclerViewHolders) holderAt(activity.recyclerView, 1)).num_of_pics_textView.getText().toString());

        camera.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListDirActivity.class.getName(), next.getComponent().getClassName());
        // The folder path and picture count are handed to the folder screen.
        assertEquals(newest.getParent(), next.getStringExtra("directory_path"));
        assertEquals(2, next.getIntExtra("directory_size", 0));
    }

    @Test
    public void galleryWithoutPictureFoldersShowsTheEmptyDialog() throws Exception {
        OpenGalleryActivity activity = Robolectric.buildActivity(OpenGalleryActivity.class, new Intent()).setup().get();
        settle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With no folder found, the dialog shows the sd_empty text, and its positive button
        // finishes the activity.
        assertEquals(activity.getString(R.string.sd_empty), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGrantScansAgainAndUpperCaseExtensionsCount() throws Exception {
        // before the grant the pictures cannot be seen; the folder itself can
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        OpenGalleryActivity activity = Robolectric.buildActivity(OpenGalleryActivity.class, new Intent()).setup().get();
        settle();
        assertEquals(0, activity.adapter.getItemCount());

        picture(Environment.DIRECTORY_DCIM, "Camera/a.jpg", 1000000L);
        File newest = picture(Environment.DIRECTORY_DCIM, "Camera/B.JPG", 2000000L);
        File shot = picture(Environment.DIRECTORY_PICTURES, "Shots/SHOT.PNG", 3000000L);
        // Request code 1 with result 0, which is PERMISSION_GRANTED, makes the activity scan
        // again.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
        settle();

        assertEquals(Arrays.asList("Camera", "Shots"), activity.adapter.dirNames);
        // Upper-case .JPG and .PNG names are counted like lower-case ones.
        assertEquals(Arrays.asList(2, 1), activity.imageCounts);
        assertEquals(Arrays.asList(newest.getAbsolutePath(), shot.getAbsolutePath()), activity.firstFileList());
    }

    private ListDirActivity openFolder(File folder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListDirActivity.class);
        intent.putExtra("directory_path", folder.getAbsolutePath());
        // The size is every entry in the folder, not only pictures.
        intent.putExtra("directory_size", folder.list().length);
        return Robolectric.buildActivity(ListDirActivity.class, intent).setup().get();
    }

    @Test
    public void folderShowsItsPicturesNewestFirstAndOpensOne() throws Exception {
        File old = picture(Environment.DIRECTORY_DCIM, "Camera/old.jpg", 1000000L);
        File newest = picture(Environment.DIRECTORY_DCIM, "Camera/new.jpg", 2000000L);
        new File(old.getParentFile(), "clip.mp4").createNewFile();

        ListDirActivity activity = openFolder(old.getParentFile());

        assertEquals(Arrays.asList("file://" + newest.getAbsolutePath(), "file://" + old.getAbsolutePath()), activity.adapter.imagePaths);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        holderAt(list, 0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyFilterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file://" + newest.getAbsolutePath(), next.getStringExtra("image_path"));
    }

    @Test
    public void aFullFolderHasAnAdRowAtTheTenthPlace() throws Exception {
        File first = null;
        // Twelve pictures with rising times; the variable ends up holding the last one written and
        // is used only for its folder.
        for (int i = 0; i < 12; i++) {
            first = picture(Environment.DIRECTORY_PICTURES, "Many/p" + i + ".jpg", 1000000L * (i + 1));
        }
        ListDirActivity activity = openFolder(first.getParentFile());

        // Twelve pictures plus one ad row make 13 items.
        assertEquals(13, activity.adapter.getItemCount());
        // The ad row has a null path at position 9 and its own holder type.
        assertNull(activity.adapter.imagePaths.get(9));
        assertTrue(holderAt(activity.findViewById(R.id.recycler_view), 9) instanceof AdViewHolders);
    }

    @Test
    public void aMissingFolderShowsAnEmptyGrid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListDirActivity.class);
        intent.putExtra("directory_path", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Gone").getAbsolutePath());
        ListDirActivity activity = Robolectric.buildActivity(ListDirActivity.class, intent).setup().get();

        assertEquals(0, activity.adapter.getItemCount());
        // A folder that does not exist yields an empty list, not an error.
        assertTrue(activity.getDirFileList().isEmpty());
    }

    private ApplyFilterActivity openImage(File image) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyFilterActivity.class);
        intent.putExtra("image_path", "file://" + image.getAbsolutePath());
        ApplyFilterActivity activity = Robolectric.buildActivity(ApplyFilterActivity.class, intent).setup().get();
        // Settling lets the picture load before the test looks at the view.
        settle();
        return activity;
    }

    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static String shownName(ApplyFilterActivity activity) {
        // The shown look is found by mapping the current position through filterOrder to a name.
        return activity.filterTools.filters_name_list.get(activity.filterOrder.get(activity.currentFilterIndex));
    }

    @Test
    public void remixSwipesAndTheStripChangeTheLookAndItsName() throws Exception {
        ApplyFilterActivity activity = openImage(picture(Environment.DIRECTORY_DCIM, "Camera/a.jpg", 1000000L));
        GPUImageFilter before = activity.gpuImageView.getFilter();

        activity.findViewById(R.id.remix).performClick();
        // Remix moves from position 0 to 1.
        assertEquals(1, activity.currentFilterIndex);
        assertEquals(shownName(activity), activity.filterNameText.getText().toString());
        GPUImageFilter remixed = activity.gpuImageView.getFilter();
        assertNotSame(before, remixed);

        // Right-to-left goes forward to 2; two left-to-right swipes come back to 0, and one more
        // wraps to the last position.
        swipe(activity.gpuImageView, 400, 50);
        assertEquals(2, activity.currentFilterIndex);
        assertEquals(shownName(activity), activity.filterNameText.getText().toString());
        swipe(activity.gpuImageView, 50, 400);
        swipe(activity.gpuImageView, 50, 400);
        assertEquals(0, activity.currentFilterIndex);
        swipe(activity.gpuImageView, 50, 400);
        assertEquals(activity.filterOrder.size() - 1, activity.currentFilterIndex);
        assertEquals(shownName(activity), activity.filterNameText.getText().toString());
        assertNotSame(remixed, activity.gpuImageView.getFilter());

        LinearLayout strip = activity.findViewById(R.id.filters_layout);
        assertEquals(activity.filterTools.filterIDs.size(), strip.getChildCount());
        // Cards are in filterIDs order, so this is the card of the look at series position 3.
        View card = strip.getChildAt(activity.filterOrder.get(3));
        assertEquals(activity.filterTools.filters_name_list.get(activity.filterOrder.get(3)),
                ((TextView) card.findViewById(R.id.filter_cardTxt)).getText().toString());
        GPUImageFilter swiped = activity.gpuImageView.getFilter();
        card.performClick();
        // Clicking that card moves the series position to 3.
        assertEquals(3, activity.currentFilterIndex);
        assertNotSame(swiped, activity.gpuImageView.getFilter());

        // pauli has no tone curve of its own: its look is the plain tone filter and the blur
        GPUImageFilter picked = activity.gpuImageView.getFilter();
        strip.getChildAt(activity.filterTools.filters_name_list.indexOf("pauli")).performClick();
        assertNotSame(picked, activity.gpuImageView.getFilter());
        assertEquals(2, ((GPUImageFilterGroup) activity.gpuImageView.getFilter()).getFilters().size());
    }

    @Test
    public void doneWritesAJpegToTempAndOpensTheEditor() throws Exception {
        // FileProvider keeps the storage roots it first found; this test has storage of its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ApplyFilterActivity activity = openImage(picture(Environment.DIRECTORY_DCIM, "Camera/a.jpg", 1000000L));
        // a landscape picture fills the width, at its own aspect
        ViewGroup.LayoutParams params = activity.gpuImageView.getLayoutParams();
        // 40 by 30 gives height = width * 3 / 4.
        assertEquals(params.width * 3 / 4, params.height);

        activity.findViewById(R.id.done_button_imageview).performClick();
        settle();

        // The edited picture is written as one .jpg in Pictures/Temp.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Temp").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Decoding only the bounds proves the file is a readable image without loading its pixels.
        BitmapFactory.decodeFile(saved[0].getPath(), bounds);
        assertTrue(bounds.outWidth > 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditOptionsActivity.class.getName(), next.getComponent().getClassName());
        // The editor gets a content URI built from the provider authority and its external_files
        // root, not a file path.
        assertEquals("content://com.welvotec.riatech.welvotec.my.package.name.provider/external_files/Pictures/Temp/" + saved[0].getName(),
                next.getStringExtra("fileuri"));
    }

    @Test
    public void aFailedSaveDoesNotOpenTheEditor() throws Exception {
        ApplyFilterActivity activity = openImage(picture(Environment.DIRECTORY_DCIM, "Camera/a.jpg", 1000000L));
        // a file named Temp stands where the folder should be, so the picture cannot be written
        File temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Temp");
        temp.getParentFile().mkdirs();
        temp.createNewFile();

        activity.findViewById(R.id.done_button_imageview).performClick();
        settle();

        // Because the write fails, no editor screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adActivityShowsItsLayout() {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The layout's root, placed first under the content view, is a FrameLayout.
        assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
    }
}
