/*
 * Holds the views of one RecyclerView row for a native ad layout. It keeps the Context it was
 * built with and registers itself as the row's click listener. The constructor looks up the icon,
 * title, body text, call-to-action button and several layout containers by resource ID inside the
 * given item view.
 */
package com.welvotec.riatech.welvotec.GalleryChooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvotec.riatech.welvotec.R;

public class AdViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {


    /**
     * Holds the Context passed to the constructor, kept for the holder's lifetime.
     */
    Context context;
    public LinearLayout nativeAdContainer;
    public ImageView ad_image;

    /**
     * itemView must already be inflated from a layout that holds these IDs, because findViewById
     * returns null for any ID the layout lacks.
     */
    public AdViewHolders(View itemView, Context context) {
        super(itemView);
        // Because the listener is set on itemView, a tap anywhere on the row reaches this holder's
        // onClick, unless a clickable child view takes the tap first.
        itemView.setOnClickListener(this);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);

        ImageView adIcon = itemView.findViewById(R.id.native_ad_icon);
        TextView adTitle = itemView.findViewById(R.id.native_ad_title);
        TextView adBody = itemView.findViewById(R.id.native_ad_social);
        Button adCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
        LinearLayout adChoicesContainer = itemView.findViewById(R.id.native_ad_container);
        RelativeLayout icon_layout = itemView.findViewById(R.id.icon_layout);
        RelativeLayout blank_screen = itemView.findViewById(R.id.blank_screen);
        RelativeLayout ad_title_layout = itemView.findViewById(R.id.ad_title_layout);
        RelativeLayout ad_action_button_layout = itemView.findViewById(R.id.ad_action_button_layout);

    }


    @Override
    public void onClick(View view) {

    }


}
