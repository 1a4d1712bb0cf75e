/*
 * Shows a gallery image in a GPUImage view, lets the user try colour filters by swiping, by
 * pressing remix or by tapping a thumbnail strip, and saves the filtered result as a JPEG before
 * opening the editing screen. onCreate reads the "image_path" extra, sizes the view in set_image,
 * fills the filter lists through GPUImageFilterTools, shuffles a browsing order, wires the
 * listeners and finally builds the thumbnail strip in filterArea. Swipes and remix move
 * currentFilterIndex through filterOrder with stepFilterIndex, and getFilter turns the filter
 * index found there into a GPUImage filter chosen by that filter's name. The done button renders
 * the filtered bitmap into filteredBitmap, and SaveImageAsync writes it off the UI thread and then
 * starts EditOptionsActivity. Nearly every step sits in its own try/catch that prints the stack
 * trace and carries on, so a failing step leaves the screen partly set up instead of closing it.
 */
package com.welvotec.riatech.welvotec.GalleryChooser;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.welvotec.riatech.welvotec.R;
import com.welvotec.riatech.welvotec.SwipeListnerClass;
import com.welvotec.riatech.welvotec.updated.BaseValues;
import com.welvotec.riatech.welvotec.updated.EditOptionsActivity;
import com.welvotec.riatech.welvotec.updated.GPUImageFilterTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

public class ApplyFilterActivity extends AppCompatActivity {

    /**
     * Holds filterIDs and filters_name_list, which are read with the same index throughout this
     * class; SetupFilters in onCreate fills them, and every index lookup below relies on that
     * having run first.
     */
    GPUImageFilterTools filterTools = new GPUImageFilterTools();
    GPUImageView gpuImageView;
    ImageView orderPrintButton;

    /**
     * 0 is treated as the strip being shown and 1 as the strip hidden with the filter name label
     * shown; showHideFilters flips between the two, and remix forces 1.
     */
    int filterStripState = 0;
    /**
     * Guards filterArea so the strip's thumbnails are inflated only once, even if filterArea runs
     * again.
     */
    boolean filtersBuilt=false;


    String imagePath;

    /**
     * Passed from the done click to SaveImageAsync: the task's constructor copies this reference
     * and onPostExecute recycles that bitmap, so after a save this field points to a recycled
     * bitmap until the next done click replaces it.
     */
    Bitmap filteredBitmap;
    /**
     * A shuffled list of filter indexes. currentFilterIndex is a position in this list, not a
     * filter index, so code reads filterOrder.get(currentFilterIndex) to get the index passed to
     * getFilter and to the name list.
     */
    List<Integer> filterOrder;
    /**
     * Filter count minus one. filterOrder ends up with maxFilterIndex - 1 entries, so valid
     * positions run from 0 to maxFilterIndex - 2.
     */
    int maxFilterIndex;
    int currentFilterIndex = 0;
/**
 * Per-app heap limit in megabytes from ActivityManager; it stays 0 if the lookup fails, which
 * turns off every animation gated on it.
 */
int memoryClass;
    Uri imageUri;
    private GPUImageFilter mFilter;

    private GPUImage mGPUImage;

    private GPUImage mGPUImageOutput;
    /**
     * Subfolder name under the public Pictures directory; the done click sets it before
     * SaveImageAsync reads it.
     */
    String saveFolder = null;

    ImageView filterStripButton, filterIcon, remixButton;
    TextView filterNameText;
    /**
     * Shorter side over longer side of the loaded bitmap, set by set_image.
     */
    float imageRatio;

    /**
     * Builds the filter strip: for each filter index it inflates one thumbnail with a name label
     * and a drawable found by the filter's name, tags it with its index and appends it to
     * filters_layout. A failure on one item is caught inside the loop, so the remaining thumbnails
     * are still added.
     */
    private void filterArea(){
        try{
            if(!filtersBuilt) {
                //add item in filter
                LinearLayout filter_linear_layout = findViewById(R.id.filters_layout);
                LayoutInflater inflater = LayoutInflater.from(ApplyFilterActivity.this);

                for (int i = 0; i < filterTools.filterIDs.size(); i++) {
                    try {
                        LinearLayout filter_layout = (LinearLayout) LayoutInflater.from(ApplyFilterActivity.this).inflate(R.layout.img_text_layout, null, false);
                        ImageView cardview = filter_layout.findViewById(R.id.filter_card);
                        TextView cardtext = filter_layout.findViewById(R.id.filter_cardTxt);
                        cardtext.setText(filterTools.filters_name_list.get(i));
                        // getIdentifier looks the drawable up by the filter's name and gives 0
                        // when none exists, so a thumbnail shows only when a drawable is named
                        // exactly like its filter.
                        cardview.setImageResource(getResources().getIdentifier(filterTools.filters_name_list.get(i), "drawable", getPackageName()));
                        filter_layout.setTag(i);
                        filter_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The tag set above holds the filter index; it is read back as
                                    // a string and parsed, so the tag must stay an integer.
                                    int filterIndex = Integer.parseInt(view.getTag().toString());
                                    try {
                                        gpuImageView.setFilter(getFilter(filterIndex));
                                        // Keeps swipe and remix in step with a tapped thumbnail by
                                        // finding where that filter sits in filterOrder. indexOf
                                        // gives -1 for an index not in the order; stepFilterIndex
                                        // then moves from -1 to position 0 going forward, or wraps
                                        // to the last position going back.
                                        currentFilterIndex = filterOrder.indexOf(filterIndex);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Leaving here skips the analytics call when the filter
                                        // could not be applied.
                                        return;
                                    }
                                    try {
                                        BaseValues.logAnalytics("Filters", "Filter from filter menu", filterTools.filters_name_list.get(filterIndex), false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        filter_linear_layout.addView(filter_layout);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Set after the loop even when some items failed, so failed thumbnails are not
                // retried on a later call.
                filtersBuilt=true;
                filterStripState = 0;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Window flags are set before setContentView so the layout is first drawn fullscreen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_apply_filter_new);

        try{
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Read once here; the click listeners compare it with fixed thresholds to decide
            // whether to play animations.
            memoryClass = activityManager.getMemoryClass();
        }
        catch (Exception e){e.printStackTrace();}

        try{

            ImageView doneButton = findViewById(R.id.done_button_imageview);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Saves always go into the same "Temp" folder under Pictures.
                        saveFolder = "Temp";

                        // The bitmap is rendered with the current filter on the UI thread and
                        // stored in a field, which the save task takes when it is created. The
                        // background task writes it to a file, and onPostExecute recycles it.
                        filteredBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                        // The constructor snapshots saveFolder and filteredBitmap, so both must be
                        // assigned before the task is created, as the lines above do.
                        SaveImageAsync saveImageAsync = new ApplyFilterActivity.SaveImageAsync(ApplyFilterActivity.this,"edit");
                        saveImageAsync.execute();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try {
                        // Logged in its own try so an analytics failure cannot undo or block the
                        // save that was already started.
                        BaseValues.logAnalytics("Buttons","Apply Filter",BaseValues.simcountry,false);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            ImageView backButton = findViewById(R.id.back_to_gallery_btn);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        BaseValues.logAnalytics("Buttons","Back to gallery Button ",BaseValues.simcountry,false);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try{
                        // Closes this screen without saving anything.
                        finish();
                    }
                    catch (Exception e){e.printStackTrace();}


                }
            });

        }
        catch (Exception e)
        {e.printStackTrace();}




        try {
            gpuImageView = findViewById(R.id.gpu_imageView);
            filterStripButton = findViewById(R.id.filter_strip_button);
            filterNameText = findViewById(R.id.filter_cardTxt12);

            mGPUImage = new GPUImage(ApplyFilterActivity.this);
            mGPUImageOutput = new GPUImage(ApplyFilterActivity.this);

            remixButton = findViewById(R.id.remix);


            // Must run before the next two lines, which size maxFilterIndex and fill filterOrder
            // from the lists SetupFilters builds.
            filterTools.SetupFilters(ApplyFilterActivity.this);
            maxFilterIndex = filterTools.filterIDs.size() - 1;
            filterOrder = new ArrayList<>();
            // With 10 filters, maxFilterIndex is 9 and filterOrder becomes a shuffled copy of 0 to
            // 7.
            shuffleFilterOrder();

            ImageView done_filter_image_view = findViewById(R.id.done_filter);
            getSharedPreferences(getPackageName(),
                    Context.MODE_PRIVATE);


            orderPrintButton = findViewById(R.id.order_print_btn);
            orderPrintButton.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle extras = getIntent().getExtras();
        // imagePath is null when the intent has no extras; getString also gives null when the key
        // is missing.
        if (extras == null) {
            imagePath = null;
        } else {
            imagePath = extras.getString("image_path");
        }

        try {
            imageUri = Uri.parse(imagePath);

              // Needs imageUri, which the line above sets.
              set_image();

            orderPrintButton.setVisibility(View.GONE);

            orderPrintButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is hidden above; its listener only shows a retry message when no
                    // image Uri was set.
                    if (imageUri == null) {
                        try {
                            Toast.makeText(ApplyFilterActivity.this, R.string.tryagain, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        remixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    try {
                        // Remix moves forward like a left swipe, then also hides the strip and
                        // shows the name label, setting state 1 so the next strip button press
                        // opens the strip again.
                        stepFilterIndex(true);
                        filterNameText.setText(filterTools.filters_name_list.get(filterOrder.get(currentFilterIndex)));
                        applyFilterTo(ApplyFilterActivity.this, getFilter(filterOrder.get(currentFilterIndex)));
                        // Asks the view to redraw with the filter just set.
                        gpuImageView.requestRender();
                        filterStripButton.setImageDrawable(getResources().getDrawable(R.drawable.filters));
                        filterNameText.setVisibility(View.VISIBLE);
                        RelativeLayout filterStrip = findViewById(R.id.filter_strip);
                        filterStrip.setVisibility(View.INVISIBLE);
                        filterStripState = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseValues.logAnalytics("Buttons","Remix button",BaseValues.simcountry,false);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try {
                        // The bounce animation plays only when the heap limit is above 100 MB.
                        if(memoryClass>100){
                        YoYo.with(Techniques.Landing)
                                .duration(300)
                                .playOn(remixButton);}
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        filterStripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showHideFilters();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    BaseValues.logAnalytics("Buttons","Filter show/hide button",BaseValues.simcountry,false);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                try {
                    // The strip button's own bounce uses a higher 130 MB threshold.
                    if(memoryClass>130){
                    YoYo.with(Techniques.Landing)
                            .duration(300)
                            .playOn(filterStripButton);}
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // A left swipe moves forward and a right swipe moves back through filterOrder; both
        // handlers return true whether or not the filter change succeeded.
        gpuImageView.setOnTouchListener(new SwipeListnerClass() {
            @Override
            public boolean onSwipeLeft() {
                try {
                    stepFilterIndex(true);
                    // The name label is updated before the filter is applied, so it still changes
                    // if building the filter throws.
                    filterNameText.setText(filterTools.filters_name_list.get(filterOrder.get(currentFilterIndex)));
                    applyFilterTo(ApplyFilterActivity.this, getFilter(filterOrder.get(currentFilterIndex)));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                try {
                    BaseValues.logAnalytics("Swipe","Swipe left",BaseValues.simcountry,false);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean onSwipeRight() {
                try {
                    stepFilterIndex(false);
                    filterNameText.setText(filterTools.filters_name_list.get(filterOrder.get(currentFilterIndex)));
                    applyFilterTo(ApplyFilterActivity.this, getFilter(filterOrder.get(currentFilterIndex)));

                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                try {
                    BaseValues.logAnalytics("Swipe","Swipe Right",BaseValues.simcountry,false);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // Runs last, after SetupFilters has filled the lists it loops over.
        filterArea();
    }


    /**
     * Toggles the strip: from state 0 it hides the strip, shows the name label and sets the
     * filters icon; from state 1 it shows the strip, hides the label, sets the back icon and,
     * above 100 MB of heap, plays a landing animation on the strip.
     */
    public void showHideFilters() {
        try {

            if (filterStripState == 0) {

                filterStripButton.setImageDrawable(getResources().getDrawable(R.drawable.filters));
                filterNameText.setVisibility(View.VISIBLE);
                RelativeLayout filterStrip = findViewById(R.id.filter_strip);
                filterStrip.setVisibility(View.INVISIBLE);
                filterStripState = 1;
            } else if (filterStripState == 1) {
                filterNameText.setVisibility(View.INVISIBLE);
                RelativeLayout filterStrip = findViewById(R.id.filter_strip);
                filterStrip.setVisibility(View.VISIBLE);
                filterStripButton.setImageDrawable(getResources().getDrawable(R.drawable.back));
                try {
                    if(memoryClass>100) {
                        YoYo.with(Techniques.Landing)
                                .duration(500)
                                .playOn(filterStrip);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                filterStripState = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes gpuImageView to the image's aspect ratio and then loads the image into it from
     * imageUri.
     */
    public void set_image() {

        Bitmap bitmap = null;
        try {
            // The full bitmap is decoded here only to read its size; the view loads the image
            // again from the Uri below. Only IOException is caught here: then bitmap stays null,
            // the next block throws on getHeight and is caught, leaving the view unsized and
            // empty.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try{
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ApplyFilterActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            float bitMapHeight = (float) bitmap.getHeight();
            float bitMapWidth = (float) bitmap.getWidth();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
            float density = ApplyFilterActivity.this.getResources().getDisplayMetrics().density;

            // Landscape images take the full display width: a 4000x3000 image on a 1080-pixel-wide
            // display gives ratio 0.75 and height 810.
            if (bitMapWidth > bitMapHeight) {
                params.width = displayWidth;
                imageRatio = bitMapHeight / bitMapWidth;
                params.height = (int) (displayWidth * imageRatio);
            } else {
                // This is integer math: a 2000-pixel display gives 1200.
                params.height = 60 * height / 100;//display height 60%
                // Portrait and square images keep 60% of the display height: a 3000x4000 image at
                // height 1200 gives ratio 0.75 and width 900.
                imageRatio = bitMapWidth / bitMapHeight;
                params.width = (int) (imageRatio * params.height);
            }

            gpuImageView.setLayoutParams(params);
            try {
                // OutOfMemoryError is an Error, not an Exception, so the outer catch would not
                // stop it; this catch keeps a too-large image from ending the activity.
                gpuImageView.setImage(imageUri);
            }
            catch(OutOfMemoryError e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point that forwards to the instance method on the given activity.
     */
    static void applyFilterTo(ApplyFilterActivity applyFilterActivity, GPUImageFilter filter) {
        applyFilterActivity.switchFilterTo(filter);
    }

    /**
     * mFilter keeps the last filter set through swipe or remix; thumbnail taps set the view's
     * filter directly and leave mFilter unchanged.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        mFilter = filter;
        gpuImageView.setFilter(mFilter);

    }

    /**
     * Decodes a file at a reduced size: a bounds-only pass reads the dimensions, then the sample
     * size doubles until both sides are under 1024.
     */
    public Bitmap decodeFile(String path) {//you can provide file path here
        // decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);

        final int REQUIRED_SIZE = 1024;

        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        // For 4000x3000 the sides go 2000x1500 then 1000x750, giving scale 4. If the bounds pass
        // fails, the sizes stay -1, the loop exits at once and scale stays 1.
        while (true) {
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        // decode with inSampleSize
        o.inJustDecodeBounds = false;
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // o2 is a new Options object, so it decodes the pixels rather than only the bounds.
        o2.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o2);
        return bitmap;
    }
    /**
     * Scales so the longer side becomes 1024 and keeps the aspect ratio with integer math:
     * 4000x3000 gives 1024x768, a square gives 1024x1024, and smaller images are enlarged, so
     * 500x250 gives 1024x512.
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {

        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        int desiredWidth = 1024;
        int desiredHeight = 1024;

        if (imgWidth > imgHeight) {

            desiredHeight = desiredWidth * imgHeight / imgWidth;

        } else {
            desiredWidth = desiredHeight * imgWidth / imgHeight;
        }

// Resize the bitmap to desired height and width.
        Bitmap scaled = Bitmap.createScaledBitmap
                (bitmap, desiredWidth, desiredHeight, false);

        return scaled;
    }
    /**
     * Builds a new filter for a filter index, chosen by that index's name. Named cases build a
     * group, usually grayscale then a tone curve read from a raw resource then a blend with a
     * drawable; the default case asks filterTools for a tone filter by the index's id. Every call
     * creates new filter objects and decodes any blend bitmap again.
     */
    public GPUImageFilter getFilter(int filter_id) {

        GPUImageFilter filter = new GPUImageFilter();
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

        GPUImageToneCurveFilter tone_Filter = new GPUImageToneCurveFilter();

        int resID = 0, blendID = 0;
        Class blendClass = null;

        // A String switch compares names with equals, so the name at filter_id must match a case
        // exactly to get that group.
        switch (filterTools.filters_name_list.get(filter_id)) {
            case "langley":
                blendClass = GPUImageHardLightBlendFilter.class;
                resID = R.raw.langley;
                blendID = R.drawable.blend1;

                tone_Filter.setFromCurveFileInputStream(getResources().openRawResource(resID));
                filterGroup.addFilter(new GPUImageGrayscaleFilter());
                filterGroup.addFilter(tone_Filter);
                filterGroup.addFilter(filterTools.createBlendFilter(ApplyFilterActivity.this, blendClass, BitmapFactory.decodeResource(getResources(), blendID)));
                break;

            case "cajal":

                blendClass = GPUImageSoftLightBlendFilter.class;
                resID = R.raw.cajal;
                blendID = R.drawable.cajal_softlight;

                tone_Filter.setFromCurveFileInputStream(getResources().openRawResource(resID));
                filterGroup.addFilter(new GPUImageGrayscaleFilter());
                filterGroup.addFilter(tone_Filter);
                filterGroup.addFilter(filterTools.createBlendFilter(ApplyFilterActivity.this, blendClass, BitmapFactory.decodeResource(getResources(), blendID)));
                break;



            // Unlike the other blend cases, sita keeps colour: it has no grayscale step.
            case "sita":
                blendClass = GPUImageSoftLightBlendFilter.class;
                resID = R.raw.sita;
                blendID = R.drawable.sita_softlight;

                tone_Filter.setFromCurveFileInputStream(getResources().openRawResource(resID));
                filterGroup.addFilter(tone_Filter);
                filterGroup.addFilter(filterTools.createBlendFilter(ApplyFilterActivity.this, blendClass, BitmapFactory.decodeResource(getResources(), blendID)));
                break;

            case "tesla":
                // tesla loads the saha curve file and has grayscale and tone only, with no blend.
                resID = R.raw.saha;

                tone_Filter.setFromCurveFileInputStream(getResources().openRawResource(resID));
                filterGroup.addFilter(new GPUImageGrayscaleFilter());
                filterGroup.addFilter(tone_Filter);
                break;

            case "urey": {

                blendClass = GPUImageColorBurnBlendFilter.class;
                resID = R.raw.urey;
                blendID = R.drawable.urey_colourburn;

                tone_Filter.setFromCurveFileInputStream(getResources().openRawResource(resID));
                filterGroup.addFilter(new GPUImageGrayscaleFilter());
                filterGroup.addFilter(tone_Filter);
                filterGroup.addFilter(filterTools.createBlendFilter(ApplyFilterActivity.this, blendClass, BitmapFactory.decodeResource(getResources(), blendID)));
                break;
            }

            case "zeno":
            case "pauli":
            case "vogel":
            case "wyld":
            case "tyndall":
            case "walter": {

                // The tone filter is added to the group first and its curve is loaded further
                // down, after resID has been chosen for the specific name; pauli has no curve, so
                // its tone filter is left as is. The blur is added after it, so the blur runs on
                // the toned image.
                filterGroup.addFilter(tone_Filter);
                // The bilateral blur is built here with 12 as its constructor argument, and added
                // to the group after the curve is chosen.
                GPUImageBilateralBlurFilter blurFilter = new GPUImageBilateralBlurFilter(12);
                switch (filterTools.filters_name_list.get(filter_id)) {
                    case "zeno":
                        resID = R.raw.zeno;
                        break;
                    case "pauli":
                        resID = 0;
                        break;
                    case "vogel":
                        resID = R.raw.vogel;
                        break;
                    case "wyld":
                        resID = R.raw.wyld;
                        break;
                    case "tyndall":
                        resID = R.raw.tyndall;
                        break;
                    case "walter":
                        resID = R.raw.walter;
                        break;
                }
                if (resID != 0)
                    tone_Filter.setFromCurveFileInputStream(getResources().openRawResource(resID));
                filterGroup.addFilter(blurFilter);
                break;
            }

            case "scott": {

                blendClass = GPUImageHardLightBlendFilter.class;
                resID = R.raw.scott;
                blendID = R.drawable.blend2;

                tone_Filter.setFromCurveFileInputStream(getResources().openRawResource(resID));

                filterGroup.addFilter(new GPUImageGrayscaleFilter());
                filterGroup.addFilter(tone_Filter);
                filterGroup.addFilter(filterTools.createBlendFilter(ApplyFilterActivity.this, blendClass, BitmapFactory.decodeResource(getResources(), blendID)));
                break;
            }
            default: {
                // Only this case leaves filterGroup empty, so the single tone filter from
                // filterTools is what gets returned.
                filter = filterTools.createToneFilter(ApplyFilterActivity.this, filterTools.filterIDs.get(filter_id));
                break;
            }


        }
        // Any named case adds at least one filter, so the group is returned for all of them.
        if (filterGroup.getFilters().size() != 0) {
            return filterGroup;
        } else
            return filter;
    }

    /**
     * Fills filterOrder with distinct random indexes by drawing repeatedly and skipping values it
     * already has, stopping once it holds maxFilterIndex - 1 of them.
     */
    void shuffleFilterOrder() {
        try {
            Random random = new Random();
            while (true) {
                if (filterOrder.size() == maxFilterIndex - 1)
                    break;
                try {
                    // nextInt(maxFilterIndex - 1) draws from 0 to maxFilterIndex - 2, so the loop
                    // can end only when every value in that range has been drawn.
                    Integer randomNumber = random.nextInt(maxFilterIndex - 1);
                    if (!filterOrder.contains(randomNumber))
                        filterOrder.add(randomNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves currentFilterIndex one position through filterOrder and wraps at both ends. With 10
     * filters the positions run 0 to 7: forward from 7 reaches 8, which is at least maxFilterIndex
     * - 1, so it becomes 0; back from 0 becomes 7.
     */
    void stepFilterIndex(boolean forward) {
        try {
            if (forward) {
                currentFilterIndex++;
                if (currentFilterIndex >= maxFilterIndex - 1) {
                    currentFilterIndex = 0;
                }
            } else {
                currentFilterIndex--;
                if (currentFilterIndex < 0) {
                    currentFilterIndex = maxFilterIndex - 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap that filteredBitmap held when the task was created as a JPEG at quality 90
     * into Pictures/<folderName>/<millis>.jpg. It returns the file, or null when there was no
     * bitmap or the file could not be written. After it finishes, the result opens in
     * EditOptionsActivity through a FileProvider Uri.
     */
    public class SaveImageAsync extends AsyncTask<Void, Void, File> {
        String folderName, fileName;
        Bitmap bitmap;

        Context context;

        /**
         * Captures the folder and bitmap from the activity at creation time and names the file
         * after the current time in milliseconds.
         */
        public SaveImageAsync(Context context,String type) {
            try {
                this.context = context;
                folderName = saveFolder;
                bitmap = filteredBitmap;
                try {
                        fileName = System.currentTimeMillis() + ".jpg";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected File doInBackground(Void... voids) {
            File file=null;
            // With no bitmap nothing is written and null is returned, so onPostExecute starts no
            // activity.
            if (bitmap != null) {
                try {
                    File newFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
                    // mkdirs creates any missing parent folders as well. If it fails, the write
                    // below throws; that exception is caught and logged, and no file is returned.
                    if (!newFile.exists()) {
                        if (!newFile.isDirectory()) {
                            newFile.mkdirs();
                        }
                    }
                    file = new File(newFile, fileName);
                    try {
                        if (file.createNewFile()) {
                            file.createNewFile();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        // When compress reports failure the result is set to null, but the stream
                        // is still flushed and closed below.
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
                            file = null;
                        try {
                            out.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while opening or writing the stream also makes the result
                        // null.
                        file = null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return file;
        }


        @Override
        protected void onPostExecute(File file) {
            try {
                // The bitmap is recycled whether or not the save worked; when it is null, the
                // exception is caught here.
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (file != null) {
                try {
                        Intent intent = new Intent(ApplyFilterActivity.this, EditOptionsActivity.class);
                        // The authority must match a FileProvider declared for this package;
                        // otherwise getUriForFile throws, the catch logs it and no activity
                        // starts.
                        Uri photoURI = FileProvider.getUriForFile(context,
                                context.getPackageName()
                                        + ".my.package.name.provider",
                                file);
                        // Lets the started activity read the file behind the content Uri.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The Uri goes to EditOptionsActivity as a string under the "fileuri" key.
                        intent.putExtra("fileuri", photoURI.toString());
                        startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
