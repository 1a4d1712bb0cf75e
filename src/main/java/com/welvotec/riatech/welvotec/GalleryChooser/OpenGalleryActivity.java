/*
 * Lists image folders found directly under the DCIM, Pictures and WhatsApp/Media roots as a
 * two-column grid of cards. onCreate gathers those roots into scanDirs and starts
 * Collect_Dir_Details, which shows a progress view, runs list_all_SD_dirs off the main thread,
 * then builds a RecyclerViewAdapter. list_all_SD_dirs fills index-aligned field lists of folder
 * names, paths and image counts, and firstFileList adds a cover image per folder at the same
 * index. If no root can be listed, an alert whose OK closes the activity appears. Missing storage
 * permission is requested, and a grant reruns the scan.
 */
package com.welvotec.riatech.welvotec.GalleryChooser;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvotec.riatech.welvotec.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class OpenGalleryActivity extends Activity {

    /**
     * Both storage permissions are requested together under request code 1.
     */
    private static String READ_WRITE_PERMISSIONS[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    RecyclerViewAdapter adapter;
    RecyclerView recyclerView;
    RelativeLayout progressView;
    int permissionStatus;
    private GridLayoutManager layoutManager;
    private File root;
    File picturesDir;
    File dcimDir;
    /**
     * subDirPaths, imageCounts and first_name_of_directorys_global are replaced by
     * list_all_SD_dirs on the background thread and read in onPostExecute on the main thread,
     * after that work has finished.
     */
    ArrayList<String> subDirPaths = new ArrayList<>();
    ArrayList<String> dirNames = new ArrayList<>();
    ArrayList<Integer> imageCounts = new ArrayList<>();
    private ArrayList<String> first_name_of_directorys_global = new ArrayList<>();
    File downloadsDir = null;
    File whatsAppDir = null;
    ArrayList<File> scanDirs = null;


    static ArrayList getFirstNameOfDirectorys(OpenGalleryActivity mainActivity) {
        return mainActivity.first_name_of_directorys_global;
    }

    /**
     * Returns true as soon as one entry has an image extension; entries are not checked for being
     * files or hidden, and a non-directory returns false.
     */
    public static boolean dirHasImages(File directory) {

        String[] imageExtensions = {"jpg", "jpeg", "png", "webp"};
        if (directory.isDirectory()) {
            // listFiles() returns null for an unreadable directory, which then holds no images.
            File[] files = directory.listFiles();
            if (files == null)
                return false;
            for (int i = 0; i < files.length; i++) {
                if (Arrays.asList(imageExtensions).contains(files[i].getName().substring(files[i].getName().lastIndexOf(".") + 1).toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSdPresent() {
        // True only when storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY counts as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * One count per path, in the same order as dirPath. Only non-hidden, non-directory entries
     * with an image extension count: a folder with a.jpg, b.PNG, notes.txt and hidden .c.jpg gives
     * 2.
     */
    public ArrayList<Integer> dir_image_count(ArrayList<String> dirPath) {
        java.io.File[] listFilesForFolder;
        ArrayList<Integer> imgcount = new ArrayList<Integer>();
        ArrayList<String> fileList = new ArrayList<String>();
        for (int i = 0; i < dirPath.size(); i++) {
            listFilesForFolder = new java.io.File(dirPath.get(i)).listFiles();
            String[] imageExtensions = {"jpg", "jpeg", "png", "webp"};
            int j;
            for (j = 0; j < listFilesForFolder.length; j++) {
                if (!listFilesForFolder[j].isHidden() && !listFilesForFolder[j].isDirectory() && Arrays.asList(imageExtensions).contains(listFilesForFolder[j].getName().substring(listFilesForFolder[j].getName().lastIndexOf(".") + 1).toLowerCase())) {
                    fileList.add(listFilesForFolder[j].toString());
                }
            }
            imgcount.add(fileList.size());
            // A fresh list per folder keeps each count from including earlier folders' files.
            fileList = new ArrayList<>();
            j = 0;
        }
        return imgcount;
    }

    /**
     * Picks a cover for each folder in subDirPaths, at the same index. Entries are sorted newest
     * first; the first is used if its extension is an image type, else the second, else the third
     * without checking its extension.
     */
    public ArrayList<String> firstFileList() {
        ArrayList<String> firstfileList = new ArrayList<>();
        try {
            if (subDirPaths != null) {
                for (int i = 0; i < subDirPaths.size(); i++) {
                    File[] listFilesForFolder = new File(subDirPaths.get(i)).listFiles();
                    try {
                        // Newest modification time first.
                        Arrays.sort(listFilesForFolder, new Comparator() {

                            public int compare(Object obj, Object obj2) {
                                if (((File) obj).lastModified() > ((File) obj2).lastModified()) {
                                    return -1;
                                }
                                return ((File) obj).lastModified() < ((File) obj2).lastModified() ? 1 : 0;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String[] imageExtensions = {"jpg", "jpeg", "png", "webp"};
                    if (listFilesForFolder != null) {
                        firstfileList.add(i, (!Arrays.asList(imageExtensions).contains(listFilesForFolder[0].getName().substring(listFilesForFolder[0].getName().lastIndexOf(".") + 1).toLowerCase())) ? (!Arrays.asList(imageExtensions).contains(listFilesForFolder[1].getName().substring(listFilesForFolder[1].getName().lastIndexOf(".") + 1).toLowerCase())) ? listFilesForFolder[2].getAbsolutePath() : listFilesForFolder[1].getAbsolutePath() : listFilesForFolder[0].getAbsolutePath());
                    }
                }

            }
        } catch (Exception e) {
            // The outer try ends the whole loop at the first failure, such as a folder with a
            // single non-image entry, so the list holds only the covers found before it.
            e.printStackTrace();
        }
        return firstfileList;
    }

    public ArrayList<String> get_First_name_of_sub_dirs(ArrayList<String> mfilepaths) {
        // Keeps the text after the last slash, so "/storage/emulated/0/DCIM/Camera" becomes
        // "Camera"; names keep the order of the paths.
        ArrayList<String> str_names = new ArrayList<>();
        for (int i = 0; i < mfilepaths.size(); i++) {
            str_names.add(mfilepaths.get(i).substring(mfilepaths.get(i).lastIndexOf("/") + 1));
        }
        return str_names;
    }

    /**
     * Keeps direct subfolders of each root that are directories, not hidden, not empty and hold an
     * image per dirHasImages; deeper folders are not searched. Runs on the AsyncTask's background
     * thread.
     */
    public void list_all_SD_dirs(ArrayList<File> scan_files) {
        ArrayList<String> filedirs = new ArrayList<String>();
        File[] file_array = null;
        ArrayList<Boolean> null_check_dirs = new ArrayList<>();
        int null_array_count = 0;

        for (int i = 0; i < scan_files.size(); i++) {
            // check if the file dir exists else add false to null_check_dirs array
            try {
                // A null result means the root is missing or unreadable.
                file_array = scan_files.get(i).listFiles();
                if (file_array != null) {
                    null_check_dirs.add(true);
                } else {
                    null_check_dirs.add(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // keep the subdirectories that are visible, non-empty and contain images
            if (file_array != null) {
                try {
                    for (File f :
                            file_array) {
                        Boolean hasImages = dirHasImages(f);
                        // f.listFiles() is evaluated only for readable directories, because
                        // hasImages is checked first.
                        if (hasImages && f.isDirectory() && f.listFiles().length > 0 && !f.isHidden()) {
                            filedirs.add(f.toString());

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        //check if the sd files are null dirs
        try {
            // Each unreadable root adds 1 and each readable root adds 2, so the total equals the
            // root count only when every root is unreadable. With three roots: all unreadable
            // gives 3 and shows the alert; one readable gives 1 + 1 + 2 = 4 and keeps the results.
            for (int i = 0; i < scan_files.size(); i++) {
                if (null_check_dirs.get(i).equals(false)) {
                    null_array_count++;
                } else {
                    null_array_count += 2;
                }
            }

            if (null_array_count == scan_files.size()) {
                // The dialog must be shown on the main thread, since this runs inside
                // doInBackground.
                runOnUiThread(this::showAlertDialogue);
            } else {

                // The three lists are replaced together so their indexes stay aligned; when every
                // root is unreadable they keep their previous contents.
                first_name_of_directorys_global = get_First_name_of_sub_dirs(filedirs);
                subDirPaths = filedirs;
                imageCounts = dir_image_count(filedirs);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_gallery);
        setTitle(null);
        // Two columns; the adapter is attached later in onPostExecute.
        this.layoutManager = new GridLayoutManager(this, 2);
        this.recyclerView = findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        progressView = findViewById(R.id.progressView);
        ProgressWheel progressWheel = findViewById(R.id.progress_wheel);
        try {
            // collect the directories to be scanned
            this.scanDirs = new ArrayList<>();
            this.dcimDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator);
            this.picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator);
            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator);
            this.whatsAppDir = new File(Environment.getExternalStorageDirectory().getPath() + "/WhatsApp/Media");

            // Folders appear in this root order: DCIM's first, then Pictures', then WhatsApp's.
            this.scanDirs.add(this.dcimDir);
            this.scanDirs.add(this.picturesDir);
            this.scanDirs.add(this.whatsAppDir);

            // Scanning starts before the permission request below. On a first run, before
            // permission is granted, the roots may be unreadable; a grant scans again.
            new Collect_Dir_Details().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Request code 1 is the one checked in onRequestPermissionsResult.
            if (this.permissionStatus != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, READ_WRITE_PERMISSIONS, 1);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, so the menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        // Results for other request codes are ignored.
        if (requestCode != 1) {
            return;
        }
        // Only the first permission's result is checked. A denial shows a toast but does not close
        // the activity; a grant repeats the scan.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission deny to read your External storage", Toast.LENGTH_SHORT).show();
        } else {
            // The scan in onCreate may have run before the grant, so it runs again.
            new Collect_Dir_Details().execute();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground. A new instance
     * is made for each scan, since an AsyncTask runs only once.
     */
    public class Collect_Dir_Details extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            try {
                // Shows the progress view before the scan starts.
                progressView = findViewById(R.id.progressView);
                progressView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... param) {
            try {

                // Any exception is printed and the task still returns "completed", so
                // onPostExecute runs with whatever the lists hold.
                list_all_SD_dirs(scanDirs);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "completed";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressView.setVisibility(View.GONE);
                // firstFileList reads each folder from disk again, here on the main thread. A
                // later scan builds a new adapter from the replaced lists.
                adapter = new RecyclerViewAdapter(OpenGalleryActivity.this, firstFileList(), OpenGalleryActivity.getFirstNameOfDirectorys(OpenGalleryActivity.this), subDirPaths, imageCounts);
                recyclerView.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("loaded files", "onPost");
        }
    }


    public void showAlertDialogue() {
        try {
            // OK finishes this activity, closing the gallery chooser.
            new AlertDialog.Builder(OpenGalleryActivity.this)
                    .setTitle(R.string.empty_dir)
                    .setMessage(R.string.sd_empty)

                    // Specifying a listener allows you to take an action before dismissing the dialog.
                    // The dialog is automatically dismissed when a dialog button is clicked.
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                OpenGalleryActivity.this.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
