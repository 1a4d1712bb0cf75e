/*
 * Holds the views of one directory row and opens ListDirActivity for that directory when the row
 * is tapped. The path and the image count come from two lists passed in by the creator and are
 * read at the holder's current position. Both lists must therefore line up index by index with the
 * adapter's rows.
 */
package com.welvotec.riatech.welvotec.GalleryChooser;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvotec.riatech.welvotec.R;

import java.util.ArrayList;

public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener
{

    public ImageView coverPhoto;
    public TextView dir_name_textView;
    public TextView num_of_pics_textView;
    ArrayList<String> directoryPaths = new ArrayList<>();
    ArrayList<Integer> directorySizes = new ArrayList<>();
    Context viewContext;


    public RecyclerViewHolders(View itemView, ArrayList<String> directoryPaths, ArrayList<Integer> directorySize, Context context)
    {
        super(itemView);
        itemView.setOnClickListener(this);

        coverPhoto = itemView.findViewById(R.id.country_photo);
        dir_name_textView = itemView.findViewById(R.id.directory_name);
        num_of_pics_textView = itemView.findViewById(R.id.number_of_images);

        this.directoryPaths = directoryPaths;
        this.directorySizes = directorySize;
        this.viewContext = context;


    }

    public void getImagesFromDirectory(String selectedDirectory,int dirSize)
    {
        Intent showImagesInDir = new Intent(viewContext, ListDirActivity.class);

        // The extras use the keys directory_path and directory_size, so the receiving activity
        // must read those names.
        showImagesInDir.putExtra("directory_path",selectedDirectory);
        showImagesInDir.putExtra("directory_size",dirSize);

        viewContext.startActivity(showImagesInDir);

    }

    @Override
    public void onClick(View v) {

        // Both lists are read at the same position. A list shorter than the adapter throws
        // IndexOutOfBoundsException, and it is not caught here.
        getImagesFromDirectory(directoryPaths.get(getPosition()),directorySizes.get(getPosition()));

    }
}
