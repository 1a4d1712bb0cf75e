/*
 * Binds one card per image folder: a cover loaded with Glide, the folder name and an image count.
 * itemList holds the cover paths and sets the item count; names and counts are read at the same
 * position, so the caller must keep all lists index-aligned. Each view holder also receives the
 * folder paths, counts and context.
 */
package com.welvotec.riatech.welvotec.GalleryChooser;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welvotec.riatech.welvotec.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {

    /**
     * Most recently created view holder, replaced on each onCreateViewHolder call.
     */
    RecyclerViewHolders lastHolder;
    private Context context;
    ArrayList<String> dirNames = new ArrayList<>();
    ArrayList<String> dirPaths = new ArrayList<>();
    ArrayList<Integer> imageCounts = new ArrayList<>();
    private List<String> itemList = new ArrayList<String>();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public RecyclerViewAdapter(Context context, List<String> itemList, ArrayList<String> dirNames, ArrayList<String> dirPaths, ArrayList<Integer> imageCounts) {
        this.itemList = itemList;
        this.context = context;
        this.dirNames = dirNames;
        this.dirPaths = dirPaths;
        this.imageCounts = imageCounts;
    }

    @Override
    public int getItemCount() {
        // Cover paths set the size; names and counts must be at least as long.
        return this.itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, final int position) {
        try {
            String coverPath = this.itemList.get(position);
            Glide.with(this.context).load("file://" + coverPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.coverPhoto);
            holder.dir_name_textView.setText(this.dirNames.get(position));
            String photoText = "Photos";
            // Counts of 0 or 1 use the singular, so 1 gives "1  Photo" and 5 gives "5  Photos".
            if (this.imageCounts.get(position) <= 1) {
                photoText = "Photo";
            }
            holder.num_of_pics_textView.setText(this.imageCounts.get(position) + "  " + photoText);
        } catch (Exception e) {
            // A failure, such as a missing name or count at this position, is printed and views
            // not yet set keep their previous content.
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View layoutView;
        // Large and extra-large screens get the tablet card; all others get the phone card.
        if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE || (this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // Inflated with a null parent, so the XML root's layout parameters are not applied.
            layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_list_tablet, null);
        } else {
            layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_list, null);
        }
        // Every new card's text area gets the gallery_grad background.
        layoutView.findViewById(R.id.textview_layout).setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gallery_grad));
        this.lastHolder = new RecyclerViewHolders(layoutView, this.dirPaths, this.imageCounts, this.context);
        return this.lastHolder;
    }


}
