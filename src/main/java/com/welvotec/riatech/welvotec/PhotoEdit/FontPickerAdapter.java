/*
 * Shows a scrollable list of font samples for the photo editor and reports which font the user
 * tapped. Each entry is an asset path; the adapter loads that path into a Typeface when a row is
 * bound and draws a short sample text with it. A row tap looks up the path at the row's adapter
 * position and passes it to the listener registered through the setter. The listener can be set or
 * replaced at any time, because it is read only when a click happens.
 */
package com.welvotec.riatech.welvotec.PhotoEdit;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvotec.riatech.welvotec.R;

import java.util.ArrayList;
import java.util.List;

public class FontPickerAdapter extends RecyclerView.Adapter<FontPickerAdapter.ViewHolder>{

    private List<String> fonts;
    private LayoutInflater inflater;
    private Context context;
    private OnFontPickerClickListener onFontPickerClickListener;



    /**
     * Uses the built-in asset path list from getDefaultFont.
     */
    public FontPickerAdapter(Context context) {
        this(context,getDefaultFont(context));
        this.context=context;
        this.inflater=LayoutInflater.from(context);

    }

    public FontPickerAdapter(Context context,List<String> font)
    {
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.fonts=font;
    }

    /**
     * Paths are relative to the app's assets folder, and list order is the order shown on screen.
     */
    public static List<String> getDefaultFont(Context context)
    {
        List<String> font=new ArrayList<>();
        font.add("fonts/Arenq.otf");
        font.add("fonts/Barnstormer.ttf");
        font.add("fonts/BaronNeue.otf");
        font.add("fonts/BebasNeueBook.otf");
        font.add("fonts/BrushHandNew.ttf");
        font.add("fonts/construthinvism.ttf");
        font.add("fonts/Dogfighter.ttf");
        font.add("fonts/FarahNormal.ttf");
        font.add("fonts/FRITZreg500.otf");
        font.add("fonts/FRITZrounded300.otf");
        font.add("fonts/FRITZsanslab300.otf");
        font.add("fonts/GloberSemiBoldFree.otf");
        font.add("fonts/Hallosans.otf");
        font.add("fonts/Helvetica.ttf");
        font.add("fonts/MargotRegular.ttf");
        font.add("fonts/NeoGramCondensed.ttf");
        font.add("fonts/NeoGramCondensedBold.otf");
        font.add("fonts/NeoGramCondensedLight.otf");
        font.add("fonts/NeoGramCondensedLight.ttf");
        font.add("fonts/NexaBold.otf");
        font.add("fonts/Polaris.ttf");
        font.add("fonts/Savoye.ttf");
        font.add("fonts/Sreda.ttf");
        font.add("fonts/Wingwalker.ttf");

        return font;

    }
    /**
     * Reads the font file again on every call; a path missing from assets makes Typeface creation
     * throw when the row is bound.
     */
    private Typeface regular_getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(),
                font);
    }
    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        Log.d("fontpickersize","size = "+fonts.size());
        return fonts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Every row shows the same text, so the typeface is the only visible difference between
        // rows.
        holder.fontText.setTypeface(regular_getTypeface(context,fonts.get(position)));

        holder.fontText.setText("Abc");

    }


    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view=inflater.inflate(R.layout.font_picker_item_list,parent,false);
        return new ViewHolder(view);

    }



    /**
     * Non-static, so the click handler reads the adapter's current fonts list and listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView fontText;


        public ViewHolder(View itemView)
        {
            super(itemView);
            fontText=itemView.findViewById(R.id.font_picker);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if(onFontPickerClickListener!=null)
                        onFontPickerClickListener.onFontPickerClickListener(fonts.get(getAdapterPosition()));


                }
            });




        }



    }

    public void setOnFontPickerClickListener(OnFontPickerClickListener onFontPickerClickListener)
    {
        this.onFontPickerClickListener=onFontPickerClickListener;
    }

   public interface OnFontPickerClickListener
    {
        /**
         * Receives the asset path string, which can be passed to Typeface.createFromAsset.
         */
        void onFontPickerClickListener(String font);
    }


}
