package com.welvotec.riatech.welvotec.GalleryChooser;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welvotec.riatech.welvotec.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class RecyclerViewAdapter2 extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{

    // View type used for ad rows
    int AD_TYPE = 1;
    private Context context;
    View currentView;
    ArrayList<String> imagePaths;
    /**
     * Holds only image paths, never ad nulls; it is never cleared, so each call of getDirFileList
     * appends the directory's images again.
     */
    ArrayList<String> fileUriList = new ArrayList<>();
    /**
     * Row indices that show ads; the same list drives both the null inserts in getDirFileList and
     * the row type in getItemViewType.
     */
    ArrayList<Integer> adPositions = new ArrayList<>();
    private static final int IMAGE_ITEM_TYPE = 0;

    String directoryPath;
    /**
     * Compared with the lower-cased text after the last dot, so every entry here must be lower
     * case to match.
     */
    String[] imageExtensions = {"jpg","jpeg","png","webp"};
    Context appContext;
    /**
     * The itemsData2 argument is not read, because the rows come from the files in directory_path.
     * ad_positions must not be null, since getDirFileList calls size() on it outside any try
     * block.
     */
    public RecyclerViewAdapter2(Context context, String directory_path, ArrayList<Integer> ad_positions, List<String> itemsData2)
    {
        ImageLoader.getInstance();

        this.appContext = context;
        directoryPath = directory_path;
        this.adPositions = ad_positions;
        getDirFileList();
    }

    /**
     * Builds a new imagePaths list and returns it. If the directory cannot be listed, the list is
     * returned empty before the ad loop, so it gets no ad rows either.
     */
    public ArrayList<String> getDirFileList()
    {
        File newDir = new File(directoryPath);
        imagePaths = new ArrayList<>();
        // listFiles returns null when the path is missing or not a directory, which then lists
        // nothing.
        File[] files = newDir.listFiles();
        if (files == null)
            return imagePaths;

        try {
            // Newest files first
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // Sorts by modification time, latest first. A tie returns 0 and keeps the
                    // listFiles order, because Arrays.sort on objects is stable.
                    if (f1.lastModified() > f2.lastModified()) {
                        return -1;
                    } else if (f1.lastModified() < f2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int i = 0;
        // add image paths
        for (i = 0; i < files.length; i++) {

            try {
                // The extension check takes the text after the last dot in lower case, so
                // "photo.JPG" is matched; a name with no dot is compared whole, so "jpg" alone is
                // matched too.
                if(Arrays.asList(imageExtensions).contains(files[i].getName().substring(files[i].getName().lastIndexOf(".")+1).toLowerCase())) {
                    try {
                        String imagePath = "file://" + files[i].getAbsolutePath();
                        imagePaths.add(imagePath); // for original images
                        fileUriList.add(imagePath);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Uri photoUri = Uri.parse(files[i].getAbsolutePath());

                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        // Add ads to gallery images
        for (int p = 0; p<adPositions.size(); p++)
        {
            try {
                // Each position is inserted into the growing list, which shifts later entries
                // right; an index equal to or past the current size is skipped. For example,
                // [a,b,c] with positions [1,3] becomes [a,null,b,c] and then [a,null,b,null,c], so
                // positions in ascending order leave each null at the index given.
                if (adPositions.get(p) < imagePaths.size()) {
                    imagePaths.add(adPositions.get(p), null);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return imagePaths;
    }


    @Override
    public int getItemCount() {
        // Ad nulls count as rows, so the count is the number of images plus the number of ads
        // inserted.
        return imagePaths.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Rows are typed by whether their index is in adPositions, so the null stored at an ad
        // index is never handed to Glide.
        if(adPositions.contains(position)) {
            return AD_TYPE;
        }else {
            return IMAGE_ITEM_TYPE;
        }
    }


    /**
     * Reads the _ID of the first row the uri resolves to, then asks MediaStore for the mini
     * thumbnail of that id and adds its file path. The list stays empty when the uri gives no rows
     * or no thumbnail exists. Any exception is printed and the list built so far is returned.
     */
    public ArrayList<String> getThumbnailPath(Uri uri)
    {
        ArrayList<String> thumb_image_paths;
        thumb_image_paths = null;
        try {
            String[] prj = {MediaStore.Video.VideoColumns._ID};
            thumb_image_paths = new ArrayList<String>();


            Cursor cursor_image;
            cursor_image = appContext.getContentResolver().query(uri, prj, null, null, null);
            int col_id = cursor_image.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID);
            // If the cursor is empty, it is closed and the list stays empty.
            if (!cursor_image.moveToFirst()) {
                cursor_image.close();
                return thumb_image_paths;
            }
            long videoId = cursor_image.getLong(col_id);
            cursor_image.close();
            Cursor thumbCursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(appContext.getContentResolver(), videoId, MediaStore.Images.Thumbnails.MINI_KIND, null);
            if (thumbCursor != null && thumbCursor.getCount() > 0) {
                thumbCursor.moveToFirst();
                String filePathColumn = MediaStore.Images.Media.DATA;
                int columnIndex = thumbCursor.getColumnIndexOrThrow(filePathColumn);
                thumb_image_paths.add(thumbCursor.getString(columnIndex));
                thumbCursor.close();
            } else if (thumbCursor != null) {
                thumbCursor.close();
            }



        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return thumb_image_paths;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        try {
            // Ad rows are only logged here; nothing is bound to them.
            if (getItemViewType(position) == AD_TYPE) {

                Log.e("ad positions","  on bind AAD"+position);
            } else {

                try {
                    // onCreateViewHolder builds every non-ad row as a RecyclerViewHolders2, so
                    // this cast matches the row type; a failure is printed and skipped.
                    final RecyclerViewHolders2 holder2 = (RecyclerViewHolders2) holder;

                    // DiskCacheStrategy.ALL caches both the source and the resized image, and
                    // gallery_defa is shown until the load finishes.
                    Glide.with(appContext).load(imagePaths.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.gallery_defa).into(holder2.gallery_image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == AD_TYPE) {

            // Large and extra-large screens get the tablet ad layout; normal screens and every
            // other size, including small, get ad_layout.
            if ((appContext.getResources().getConfiguration().screenLayout& Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_LARGE) {
                currentView= LayoutInflater.from(appContext).inflate(R.layout.ad_layout_tablet_view, parent,false);
                viewHolder = new AdViewHolders(currentView,appContext);
            }
            else if ((appContext.getResources().getConfiguration().screenLayout& Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                currentView= LayoutInflater.from(appContext).inflate(R.layout.ad_layout_tablet_view, parent,false);
                viewHolder = new AdViewHolders(currentView,appContext);
            }
            else  if ((appContext.getResources().getConfiguration().screenLayout& Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                currentView= LayoutInflater.from(appContext).inflate(R.layout.ad_layout, parent,false);
                viewHolder = new AdViewHolders(currentView,appContext); }
            else
            {
                currentView= LayoutInflater.from(appContext).inflate(R.layout.ad_layout, parent,false);
                viewHolder = new AdViewHolders(currentView,appContext);
            }
        }
        else {
            // currentView is overwritten on each call, so it refers only to the row inflated most
            // recently.
            currentView= LayoutInflater.from(appContext).inflate(R.layout.card_view_list2, parent,false);
            // The holder keeps a reference to the current imagePaths list, and a later
            // getDirFileList call assigns a new list that existing holders do not see.
            viewHolder = new RecyclerViewHolders2(currentView,appContext,imagePaths);

        }

        return viewHolder;
    }

    public void get_and_setAdData() {
    }
}
