package com.welvotec.riatech.welvotec.GalleryChooser;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvotec.riatech.welvotec.R;
import com.welvotec.riatech.welvotec.updated.BaseValues;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ListDirActivity extends Activity {
    public static int ad_row = 4;
    /**
     * Grid column count, and the span given to each full-row position.
     */
    public static int mColumnCount = 3;
    RecyclerViewAdapter2 adapter;
    /**
     * Adapter positions that take a whole row; filled by createAdPositions before the adapter and
     * the span lookup read it.
     */
    ArrayList<Integer> adPositions;
    String[] imageExtensions = {"jpg", "jpeg", "png", "webp"};
    GridLayoutManager layoutManager;
    private RecyclerView recyclerView;

    public ArrayList<String> getDirFileList() {
        File directory = new File(this.directoryPath);
        ArrayList<String> imagePaths = new ArrayList<>();
        // listFiles() returns null for a missing or unreadable path, which then lists nothing.
        File[] listFiles = directory.listFiles();
        if (listFiles == null)
            return imagePaths;
        try {
            // Newest first: the comparator returns -1 when the first file was modified later, so
            // files modified at 300 and 100 come out in that order; equal times return 0.
            Arrays.sort(listFiles, new Comparator() {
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
        for (int i = 0; i < listFiles.length; i++) {
            try {
                // The extension is the text after the last dot, matched in lower case, so "JPG" is
                // matched too. A name with no dot is compared as a whole.
                if (Arrays.asList(this.imageExtensions).contains(listFiles[i].getName().substring(listFiles[i].getName().lastIndexOf(".") + 1).toLowerCase())) {
                    try {
                        imagePaths.add("file://" + listFiles[i].getAbsolutePath());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        Uri.parse(listFiles[i].getAbsolutePath());
                    } catch (NumberFormatException e3) {
                        e3.printStackTrace();
                    }
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        return imagePaths;
    }

    public void createAdPositions() {
        // Ten fixed positions: 9, then every 34 after it (43 = 9 + 34, up to 315 = 9 + 9 × 34).
        // Entries are appended, so a second call would add duplicates.
        this.adPositions.add(9);
        this.adPositions.add(43);
        this.adPositions.add(77);
        this.adPositions.add(111);
        this.adPositions.add(145);
        this.adPositions.add(179);
        this.adPositions.add(213);
        this.adPositions.add(247);
        this.adPositions.add(281);
        this.adPositions.add(315);
    }

    String directoryPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Fullscreen and keep-screen-on are set before setContentView; a failure is printed
            // and the layout still loads.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_listdir);
        // Created before createAdPositions fills it.
        this.adPositions = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        // Without extras the path stays null and no analytics event is logged.
        if (extras == null) {
            this.directoryPath = null;
        } else {
            this.directoryPath = extras.getString("directory_path");
            int i = extras.getInt("directory_size");
            BaseValues.logAnalytics("Opened Directory", this.directoryPath, BaseValues.simcountry, false);
        }
        this.recyclerView = findViewById(R.id.recycler_view);
        createAdPositions();
        // The adapter gets the same list object as the span lookup, so both agree on which
        // positions are full-row.
        this.adapter = new RecyclerViewAdapter2(this, this.directoryPath, this.adPositions, null);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new GridLayoutManager(this, mColumnCount);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                // With 3 columns, position 9 spans all 3 while positions 8 and 10 take one column
                // each.
                return ListDirActivity.this.adPositions.contains(position) ? mColumnCount : 1;
            }
        });
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // pauseOnScroll false and pauseOnSettling true: loading continues while dragging, pauses
        // during a fling and resumes at idle.
        this.recyclerView.addOnScrollListener(new GlideRecyclerPauseOnScrollListener(this, false, true));
        this.recyclerView.setAdapter(this.adapter);
    }
}
