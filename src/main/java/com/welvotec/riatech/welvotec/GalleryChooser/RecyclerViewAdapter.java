package com.welvotec.riatech.welvotec.GalleryChooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welvotec.riatech.welvotec.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one directory card per cover path. The names and counts are indexed by the same position,
 * so every list must be at least as long as itemList.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {

    RecyclerViewHolders lastHolder;
    private Context context;
    ArrayList<String> dirNames = new ArrayList<>();
    ArrayList<String> dirPaths = new ArrayList<>();
    ArrayList<Integer> imageCounts = new ArrayList<>();
    private List<String> itemList = new ArrayList<String>();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public RecyclerViewAdapter(Context context, List<String> itemList, ArrayList<String> dnames, ArrayList<String> dpaths, ArrayList<Integer> dimgcount) {
        this.itemList = itemList;
        this.context = context;
        this.dirNames = dnames;
        this.dirPaths = dpaths;
        this.imageCounts = dimgcount;
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holders, final int position) {
        try {
            String directory = (String) this.itemList.get(position);
            Glide.with(this.context).load("file://" + directory).diskCacheStrategy(DiskCacheStrategy.ALL).into(holders.countryPhoto);
            holders.dir_name_textView.setText(this.dirNames.get(position));
            String photoText = "Photos";
            // Counts of 0 and 1 both use the singular "Photo".
            if (((Integer) this.imageCounts.get(position)).intValue() <= 1) {
                photoText = "Photo";
            }
            TextView textView = holders.num_of_pics_textView;
            StringBuilder sb = new StringBuilder();
            sb.append(String.valueOf(this.imageCounts.get(position)));
            sb.append("  ");
            sb.append(photoText);
            textView.setText(String.valueOf(sb.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View layoutView;
        // Masking with 15 (SCREENLAYOUT_SIZE_MASK) gives the size class. Large (3) and xlarge (4)
        // screens use the tablet card layout.
        if ((this.context.getResources().getConfiguration().screenLayout & 15) == 3 || (this.context.getResources().getConfiguration().screenLayout & 15) == 4) {
            layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_list_tablet, null);
        } else {
            int screenSize = this.context.getResources().getConfiguration().screenLayout & 15;
            layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_list, null);
        }
        ((RelativeLayout) layoutView.findViewById(R.id.textview_layout)).setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.gallery_grad));
        // lastHolder keeps only the most recently created holder.
        this.lastHolder = new RecyclerViewHolders(layoutView, this.dirPaths, this.imageCounts, this.context);
        return this.lastHolder;
    }


}
