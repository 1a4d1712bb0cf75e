/*
 * Holds one image row of the gallery and opens ApplyFilterActivity with that image's path when the
 * row is tapped. The path list is the adapter's own list, which keeps null entries at ad rows, so
 * the holder's position indexes it directly.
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

public class RecyclerViewHolders2 extends RecyclerView.ViewHolder implements View.OnClickListener
{

    public ImageView gallery_image;
    public TextView dir_name_textView;
    public TextView num_of_pics_textView;
    ArrayList<String> imagePaths = new ArrayList<>();
    Context viewContext;


    public RecyclerViewHolders2(View itemView, Context context, ArrayList<String> imagePaths)
    {
        super(itemView);
        itemView.setOnClickListener(this);
        try {
            gallery_image = itemView.findViewById(R.id.gallery_image);
            dir_name_textView = itemView.findViewById(R.id.directory_name);
            num_of_pics_textView = itemView.findViewById(R.id.number_of_images);

            this.viewContext = context;
            this.imagePaths = imagePaths;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void openImage(String imagePath)
    {
        try {
            Intent intent = new Intent(viewContext, ApplyFilterActivity.class);
            intent.putExtra("image_path", imagePath);
            viewContext.startActivity(intent);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Any failure, such as a position outside the list, is printed, and the tap then does
            // nothing.
            openImage(imagePaths.get(getPosition()));
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
