package com.welvotec.riatech.welvotec.updated;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.welvotec.riatech.welvotec.MainActivity;
import com.welvotec.riatech.welvotec.MovableStickers.StickerImageView;
import com.welvotec.riatech.welvotec.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tourguide.tourguide.TourGuide;

public class EditOptionsActivity extends AppCompatActivity {
    /**
     * Display state read by the rotate button, download_image and the crop handlers: 0 shows the
     * whole image in noneImageView, 1 is set when a fixed-aspect crop is picked, and 2 is set only
     * by handleCrop once a crop result is shown in customImageView.
     */
    int cropMode;
    /**
     * Total rotation in degrees. The rotate button adds 90 to it in modes 0 and 2. Mode 0 turns
     * baseBitmap by the whole total on each click, and set_none_image turns the image container by
     * it when it is non-zero.
     */
    int rotationAngle;
    /**
     * Per-click step for mode 1. It is set to 90 before each turn, so baseBitmap is rotated one
     * quarter turn per click.
     */
    int rotationDegrees = 0;
    /**
     * Aspect ratio of the image laid out most recently, used to derive one side of a view from the
     * other. Depending on the branch it holds height/width or width/height, so read it only
     * straight after the line that sets it.
     */
    float scaleRatio;
    /**
     * True when the next click on the crop button should reveal the crop option row. The handler
     * flips it on each click.
     */
    boolean cropOptionsShown = true;
    Uri sharedUri = null;
    Uri fileUri;
    String cropType;
    /**
     * Boxed flag that stays null until SaveImageAsync returns a file; after that it is true.
     */
    Boolean savedFlag;
    /**
     * Set by the share button so that the next finished save opens MainActivity's share fragment
     * instead of showing the snackbar. onPostExecute clears it.
     */
    Boolean shareRequested = false;
    /**
     * Full image decoded from fileUri in onCreate. Mode 0 rotates copies of it, while mode 1
     * replaces it with its rotated copy on every turn, so turns made in mode 1 stay in it.
     */
    Bitmap baseBitmap;
    /**
     * Folder under the public Pictures directory where SaveImageAsync writes its files.
     */
    String albumName = "Welvotec";
    /**
     * imageToCrop, noneImageView and customImageView are alternative displays of the image inside
     * imagesLayout. Each mode setter and handleCrop makes one of them visible and hides the
     * others.
     */
    ImageView descriptionImage, downloadButton, rotateButton, imageToCrop, customImageView, noneImageView;
    CircleImageView savedImageCircle;
    TextView addTextButton, customTextView, previewTextView;
    /**
     * Container whose drawing cache is captured by the download and share paths, so everything it
     * shows, the sticker text included, ends up in the saved file.
     */
    RelativeLayout imagesLayout;
    ProgressWheel progressWheel;
    /**
     * App-private preferences named after the package. They hold the first-run flags for the crop
     * hint.
     */
    SharedPreferences preferences;
    Boolean firstCropFlag = false;
    /**
     * Tour-guide overlay for the crop hint. Every handler that touches it checks for null first.
     * When it exists, the handler cleans it up, records the hint as seen and hides
     * descriptionImage.
     */
    private TourGuide mTourGuideHandler;
    /**
     * Movable sticker that carries the rendered text bitmap. The reset button and arrangeText
     * replace it with a new instance, so no other reference to it should be kept.
     */
    StickerImageView stickerView;
    /**
     * Frame that holds stickerView. It is assigned in drawText, which is also the only place that
     * gives textBitmap a value, so arrangeText can use it whenever textBitmap is non-null.
     */
    FrameLayout textFrame;
    /**
     * Snapshot of customTextView taken by drawText. arrangeText reuses it to rebuild the sticker
     * after a mode change.
     */
    Bitmap textBitmap;
    /**
     * Content view of the text popup. It is inflated from the large-screen layout on large and
     * xlarge screens and from the small-screen layout otherwise.
     */
    View popupView;
    PopupWindow textPopup;
    LayoutInflater inflater;
    /**
     * Text field inside the popup. The reset and dismiss handlers look it up again from popupView
     * before using it, so it refers to the view the PopupWindow actually holds.
     */
    TextInputEditText textInput;
    TextView noneLabel, squareLabel, hdLabel, tvLabel, portraitLabel, customCropLabel;
    private PointF scrollPositionPause = null;
    /**
     * newheight is the part of the screen height left free by the crop-preview sizing, and
     * calculatedHeight is the remaining height given to customImageView.
     */
    private int newheight = 0;
    private int left_margin_value = 0;
    private int calculatedHeight = 0;
    /**
     * Name of the last saved file: the current time in milliseconds followed by .jpg.
     * add_watermark sets it.
     */
    String watermarkFileName = null;
    private boolean crop_opt_thin = false;
    /**
     * Set once drawText runs. After that, colorArea and fontArea no longer add their buttons.
     */
    private boolean textImageview_clicked = false;
    /**
     * Quarter-turn count in mode 1. It cycles 1, 2, 3, 4, 1 as the rotate button is pressed,
     * because it is reset to 0 before the increment whenever it has reached 4.
     */
    private int counter = 0;
    /**
     * File written by the last SaveImageAsync. The saved-image circle opens it through
     * FileProvider.
     */
    private File savedUrl = null;
    private boolean custom_crop_applied = false;
    /**
     * Degrees by which croppedBitmap is turned in mode 2. handleCrop resets it to 0 for each new
     * crop.
     */
    private int rotation_value_for_custom = 0;
    /**
     * Bitmap loaded from the crop library's output by handleCrop. Each mode 2 rotation starts from
     * it, not from the last rotated copy.
     */
    Bitmap croppedBitmap;
    /**
     * Second decode of the same image, kept as a separate object from baseBitmap, which mode 1
     * overwrites.
     */
    private Bitmap original_image_bitmap;
    /**
     * 100x100 preview of the last saved file, shown in savedImageCircle after a plain download.
     */
    Bitmap thumbnail = null;

    /**
     * Builds the whole screen. It sets the window flags, inflates the text popup, loads and sizes
     * the image and wires every button. The handlers registered here drive the rest of the class.
     */
    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Full screen and keep-screen-on are requested together. A failure is only logged, so
            // the layout still loads.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_edit_options);
        customImageView = (ImageView) findViewById(R.id.custom_imageview);
        imageToCrop = (ImageView) findViewById(R.id.image_to_crop);
        noneImageView = (ImageView) findViewById(R.id.imageView_none);
        imagesLayout = (RelativeLayout) findViewById(R.id.images_layout_child);

        inflater = (LayoutInflater) EditOptionsActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);

        // screenLayout is a bitmask, hence we use logical AND (&) operator.
        if (((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                || ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            popupView = inflater.inflate(R.layout.dialogue_addtext, (ViewGroup) findViewById(R.id.popup_element));
        } else {
            popupView = inflater.inflate(R.layout.dialogue_addtext_small_screen, (ViewGroup) findViewById(R.id.popup_element));
        }
        // Preferences are opened before the first-run check further down reads them.
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        descriptionImage = (ImageView) findViewById(R.id.description);
        savedImageCircle = (CircleImageView) findViewById(R.id.saved_image_circle);
        CropImageView cropImageView = (CropImageView) findViewById(R.id.crop_image);
        noneLabel = (TextView) findViewById(R.id.none);
        squareLabel = (TextView) findViewById(R.id.square);
        hdLabel = (TextView) findViewById(R.id.hd);
        tvLabel = (TextView) findViewById(R.id.tv);
        portraitLabel = (TextView) findViewById(R.id.portrait);
        customCropLabel = (TextView) findViewById(R.id.custom_crop);
        // Looked up in the first popupView. The popup is inflated again below, which is why later
        // handlers fetch the field again.
        textInput = (TextInputEditText) popupView.findViewById(R.id.textInputEditText);
        // A sticker exists from the start, so the download and share handlers can hide its
        // controls even before any text is added.
        stickerView = new StickerImageView(this);
        try {
            // Analytics calls throughout the class sit in their own try blocks, so a logging
            // failure never stops the work around them.
            BaseValues.logAnalytics("EditPage", "opened", "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*
         * Calculating image dimensions
         */
        try {
            // Everything from decoding to sizing shares one try. If any step fails, the image
            // stays unset, but the rest of onCreate still wires the buttons.
            fileUri = Uri.parse(getIntent().getStringExtra("fileuri"));
            // The image is decoded twice, so baseBitmap and original_image_bitmap are separate
            // objects and mode 1 rotations change only the first.
            baseBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
            original_image_bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
            imageToCrop.setImageBitmap(baseBitmap);
            imageToCrop.setVisibility(View.GONE);
            noneImageView.setImageBitmap(baseBitmap);
            // Sizing uses the display's pixel size. The numbers in the following comments assume a
            // 1080x1920 screen.
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            float bitmapHeight = baseBitmap.getHeight();
            float bitmapWidth = baseBitmap.getWidth();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noneImageView.getLayoutParams();
            // A landscape image fills the screen width and keeps its aspect. For example,
            // 4000x3000 gives scaleRatio 0.75, width 1080 and height 1080*0.75 = 810.
            if (bitmapWidth > bitmapHeight) {
                try {
                    params.width = width;
                    params.height = (int) (width * (scaleRatio = bitmapHeight / bitmapWidth));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (bitmapHeight > bitmapWidth) {
                try {
                    params.height = (height * 60) / 100;
                    params.width = (int) (params.height * (scaleRatio = bitmapWidth / bitmapHeight));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    params.height = params.width = (width * 98) / 100;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The view's size already matches the image's aspect, so CENTER_CROP shows the whole
            // image, apart from rounding.
            noneImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            noneImageView.setLayoutParams(params);
            // The active mode's label is cyan and the others are white. Every mode setter repeats
            // this pattern for its own label.
            noneLabel.setTextColor(Color.CYAN);
            squareLabel.setTextColor(Color.WHITE);
            hdLabel.setTextColor(Color.WHITE);
            tvLabel.setTextColor(Color.WHITE);
            portraitLabel.setTextColor(Color.WHITE);
            customCropLabel.setTextColor(Color.WHITE);
            noneImageView.setVisibility(View.VISIBLE);
            // The screen starts in the uncropped mode.
            cropMode = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        /*
         * Mark the crop type hint as already shown
         */
        if (preferences.getBoolean("my_first_time", true) || preferences.getBoolean("my_first_time_crop", true)) {
            preferences.edit().putBoolean("my_first_time", false).apply();
            preferences.edit().putBoolean("my_first_time_crop", false).apply();
        }

        // Tapping the image does nothing except dismiss the crop hint overlay when one is showing.
        noneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mTourGuideHandler != null) {
                        mTourGuideHandler.cleanUp();
                        preferences.edit().putBoolean("my_first_time_crop", false).apply();
                        descriptionImage.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /*
         * Done button asks before discarding the edit
         */
        ImageView save = (ImageView) findViewById(R.id.done_button_imageview);
        // The done button does not save. It asks whether to discard the edit and leave.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showAlert();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Tapping the hint image itself dismisses the overlay in the same way as tapping the
        // picture.
        descriptionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mTourGuideHandler != null) {
                        mTourGuideHandler.cleanUp();
                        preferences.edit().putBoolean("my_first_time_crop", false).apply();
                        descriptionImage.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /*
        * This is for image preview after saved.
         */
        savedImageCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The authority is the same string used by every getUriForFile call in this
                    // class. FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read the
                    // content URI.
                    Uri contentUri = FileProvider.getUriForFile(EditOptionsActivity.this, getPackageName()+".my.package.name.provider", savedUrl);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "image/*");
                    startActivity(intent);
                    try {
                        BaseValues.logAnalytics("EditPage", "circle image", "opened", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /*
         * Captures the image layout from its drawing cache and saves it with a watermark for sharing
         */
        ImageView shareImage = (ImageView) (findViewById(R.id.share));
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Set before the capture so that the save started below ends in the share
                    // branch of onPostExecute.
                    shareRequested = true;
                    Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.welvotec1920);
                    // Sticker handles are hidden before the capture so they do not appear in the
                    // shared image.
                    stickerView.setControlItemsHidden(true);
                    imagesLayout.invalidate();
                    imagesLayout.requestLayout();
                    // The cache is enabled and rebuilt after invalidate, so the capture reflects
                    // the hidden handles. It is disabled again once the watermark step has run.
                    imagesLayout.setDrawingCacheEnabled(true);
                    imagesLayout.buildDrawingCache();
                    try {
                        Bitmap bitmap = Bitmap.createBitmap(imagesLayout.getDrawingCache());
                        // The smaller logo is used only when both sides are below 1280. For
                        // example, 1080x1200 gets welvotec1280, while 1080x1400 gets welvotec1920.
                        if (bitmap.getWidth() < 1280 && bitmap.getHeight() < 1280) {
                            logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.welvotec1280);
                            add_watermark(bitmap, logoBitmap);
                        } else {
                            logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.welvotec1920);
                            add_watermark(bitmap, logoBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imagesLayout.setDrawingCacheEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /*
         * To present crop options dynamically
         */
        ImageView crop_opt_button = (ImageView) findViewById(R.id.crop_opt_button);
        // Toggles the crop option row with an animation and swaps the button's icon between the
        // back and crop drawables.
        crop_opt_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LinearLayout cropOptions = (LinearLayout) findViewById(R.id.crop_options);
                    // Revealing: the row lands in, the button switches to the back icon, and the
                    // flag records that the next click should hide the row.
                    if (cropOptionsShown) {
                        Drawable back = getResources().getDrawable(R.drawable.back);
                        try {
                            YoYo.with(Techniques.Landing).duration(700)
                                    .playOn(findViewById(R.id.crop_options));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cropOptions.setVisibility(View.VISIBLE);
                        ImageView cropOption = (ImageView) findViewById(R.id.crop_opt_button);
                        YoYo.with(Techniques.Landing).duration(700)
                                .playOn(findViewById(R.id.crop_opt_button));
                        cropOption.setImageDrawable(back);
                        cropOptionsShown = false;

                    } else if (!cropOptionsShown) {
                        try {
                            YoYo.with(Techniques.TakingOff).duration(700)
                                    .playOn(findViewById(R.id.crop_options));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cropOptions.setVisibility(View.INVISIBLE);
                        Drawable crop = getResources().getDrawable(R.drawable.crop);
                        ImageView cropOption = (ImageView) findViewById(R.id.crop_opt_button);
                        YoYo.with(Techniques.Landing).duration(700)
                                .playOn(findViewById(R.id.crop_opt_button));
                        cropOption.setImageDrawable(crop);
                        cropOptionsShown = true;
                        try {
                            BaseValues.logAnalytics("EditPage", "crop option", "clicked", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /*
         * Text work here
         */
        inflater = (LayoutInflater) EditOptionsActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);

        // screenLayout is a bitmask, hence we use logical AND (&) operator.
        if (((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                || ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            popupView = inflater.inflate(R.layout.dialogue_addtext, (ViewGroup) findViewById(R.id.popup_element));
        } else {
            popupView = inflater.inflate(R.layout.dialogue_addtext_small_screen, (ViewGroup) findViewById(R.id.popup_element));
        }

        textPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        previewTextView = (TextView) popupView.findViewById(R.id.previewText);
        final EditText customText = (EditText) popupView.findViewById(R.id.textInputEditText);
        customTextView = (TextView) findViewById(R.id.customText);
        ImageView done = (ImageView) popupView.findViewById(R.id.done);
        final CheckedTextView shadowCheckedTextView = (CheckedTextView) popupView.findViewById(R.id.shadowCheck);

        // Both the popup preview and the on-image text start with a one-pixel black shadow.
        previewTextView.setShadowLayer(1, 1, 1, Color.BLACK);
        customTextView.setShadowLayer(1, 1, 1, Color.BLACK);

        // A radius of 0 removes the shadow but keeps its offset and colour, so both views can
        // switch back on the next toggle.
        shadowCheckedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckedTextView v1 = (CheckedTextView) v;
                v1.toggle();
                if (v1.isChecked()){
                    previewTextView.setShadowLayer(1, 1, 1, Color.BLACK);
                    customTextView.setShadowLayer(1, 1, 1, Color.BLACK);
                } else {
                    previewTextView.setShadowLayer(0, 1, 1, Color.BLACK);
                    customTextView.setShadowLayer(0, 1, 1, Color.BLACK);
                }
            }
        });

        // Every edit copies the whole text into the popup preview and into customTextView, the
        // view that drawText later snapshots.
        customText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // customTextView is made visible before each change, because drawText hides it
                // after taking a snapshot.
                customTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                customTextView.setText(s.toString());
                previewTextView.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addTextButton = (TextView) findViewById(R.id.addText);
        // Opens the text popup and fills its font and colour rows. Those methods add their buttons
        // only once, so repeated clicks do not duplicate them.
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stickerView.setVisibility(View.VISIBLE);
                    addText_popup();
                    fontArea();
                    colorArea();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView addText2 = (TextView) findViewById(R.id.edit_text_2);
        // Second entry point to the same popup. Unlike addTextButton, it does not make the sticker
        // visible and has no try around its calls.
        addText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addText_popup();
                fontArea();
                colorArea();
            }
        });

        // The image views are disabled while the text is turned into a sticker. drawText turns
        // them back on only when it gets a bitmap.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    imageToCrop.setEnabled(false);
                    noneImageView.setEnabled(false);
                    drawText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ImageView textResetButton = (ImageView) popupView.findViewById(R.id.text_reset_button);
        // Clears the typed text and detaches the current sticker, replacing it with a fresh one
        // that has no image yet.
        textResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    textInput = (TextInputEditText) popupView.findViewById(R.id.textInputEditText);
                    textInput.setText("");
                    ((ViewManager) stickerView.getParent()).removeView(stickerView);
                    stickerView = new StickerImageView(EditOptionsActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // On close, the add-text button is relabelled to offer editing when the field holds text
        // and adding when it is empty.
        textPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    textInput = (TextInputEditText) popupView.findViewById(R.id.textInputEditText);
                    String text = textInput.getText().toString();
                    if (text != null && !text.isEmpty()) {
                        addTextButton.setText("EDIT\nTEXT");
                    } else {
                        addTextButton.setText("ADD\nTEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /*
         * FOR CROP TYPES HERE
         */
        TextView hdButton = (TextView) findViewById(R.id.hd);
        // HD crop. Logging and hint cleanup happen inside set_hd_image, unlike the other crop
        // buttons, which do this in their handlers.
        hdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    set_hd_image();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            TextView noneButton = (TextView) findViewById(R.id.none);
            // Returns to the uncropped view, then logs the choice and dismisses the hint when
            // present.
            noneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        set_none_image();
                        try {
                            BaseValues.logAnalytics("EditPage", "Crop options", "NONE", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (mTourGuideHandler != null) {
                                mTourGuideHandler.cleanUp();
                                preferences.edit().putBoolean("my_first_time_crop", false).apply();
                                descriptionImage.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
        /*
         * For square crop
         */
        try {
            TextView squareButton = (TextView) findViewById(R.id.square);
            // Square crop: set_square_image opens the crop library, then the choice is logged and
            // the hint dismissed.
            squareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        set_square_image();
                        try {
                            BaseValues.logAnalytics("EditPage", "Crop options", "SQUARE", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (mTourGuideHandler != null) {
                                mTourGuideHandler.cleanUp();
                                preferences.edit().putBoolean("my_first_time_crop", false).apply();
                                descriptionImage.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*
         * For TV resize
         */
        TextView tVbutton = (TextView) findViewById(R.id.tv);
        // 4:3 crop through set_tv_image, followed by the same logging and hint cleanup.
        tVbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    set_tv_image();
                    try {
                        BaseValues.logAnalytics("EditPage", "Crop options", "TV", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (mTourGuideHandler != null) {
                            mTourGuideHandler.cleanUp();
                            preferences.edit().putBoolean("my_first_time_crop", false).apply();
                            descriptionImage.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /*
         * For crop type
         */
        TextView portraitButton = (TextView) findViewById(R.id.portrait);
        // Tall 2:3 crop through set_portrait_image, followed by the same logging and hint cleanup.
        portraitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    set_portrait_image();
                    try {
                        BaseValues.logAnalytics("EditPage", "Crop options", "PORTRAIT", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (mTourGuideHandler != null) {
                            mTourGuideHandler.cleanUp();
                            preferences.edit().putBoolean("my_first_time_crop", false).apply();
                            descriptionImage.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        customCropLabel = (TextView) findViewById(R.id.custom_crop);
        // Free crop. It shows the original at preview size in customImageView while the crop
        // library opens. The crop itself starts from fileUri, so earlier rotations are not carried
        // into it.
        customCropLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    customCropLabel.setTextColor(Color.CYAN);
                    cropType = "custom";

                    Bitmap bm = null;

                    try {
                        noneImageView.setVisibility(View.GONE);
                        imageToCrop.setVisibility(View.GONE);
                        // The preview is decoded again from fileUri rather than taken from
                        // baseBitmap.
                        bm = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                        customImageView.setImageBitmap(bm);
                        customImageView.setVisibility(View.VISIBLE);


                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int height = metrics.heightPixels;
                    int width = metrics.widthPixels;
                    float bitmapHeight = bm.getHeight();
                    float bitmapWidth = bm.getWidth();
                    if (bitmapWidth > bitmapHeight) {
                        /*
                          Landscape image
                         */
                        newheight = (50 * height) / 100;
                        // The crop preview gives a landscape image half the screen height. A 1920
                        // screen gives newheight 960 and calculatedHeight 960, and a 4000x3000
                        // image then gets width 960*1.333 = 1280.
                        calculatedHeight = height - newheight;
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                        params.height = calculatedHeight;
                        scaleRatio = bitmapWidth / bitmapHeight;
                        params.width = (int) ((float) calculatedHeight * scaleRatio);
                        customImageView.setLayoutParams(params);
                    } else if (bitmapHeight > bitmapWidth) {
                        /*
                          Portrait image
                         */
                        newheight = (25 * height) / 100;
                        // A portrait image gets three quarters of the height: newheight 480 and
                        // calculatedHeight 1440. A 3000x4000 image then gets width 1440*0.75 =
                        // 1080.
                        calculatedHeight = height - newheight;
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                        params.height = calculatedHeight;
                        scaleRatio = bitmapWidth / bitmapHeight;
                        params.width = (int) ((float) calculatedHeight * scaleRatio);
                        customImageView.setLayoutParams(params);
                    } else {
                        // The square case uses the 98%-of-width size for both sides.
                        int squareSide = (width * 98) / 100;
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                        params.height = squareSide;
                        params.width = squareSide;
                        customImageView.setLayoutParams(params);

                    }

                    // cropType was set to "custom" above, so beginCrop starts a crop with no fixed
                    // aspect.
                    beginCrop(fileUri);
                    try {
                        BaseValues.logAnalytics("EditPage", "Crop options", "CUSTOM", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /*
         * Method to perform download
         */
        try {
            downloadButton = (ImageView) findViewById(R.id.download_button);
            // Hides the sticker controls, and saves only once the sticker reports hidden.
            // Otherwise the click is performed again.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        stickerView.setControlItemsHidden(true);
                        if (stickerView.isHidden()) {
                            download_image();
                        } else {
                            downloadButton.performClick();
                        }
                        try {
                            BaseValues.logAnalytics("EditPage", "Download button", "clicked", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            rotateButton = (ImageView) findViewById(R.id.rotate_button);
            // Each click turns the image one quarter turn. How the turn is made depends on
            // cropMode.
            rotateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        rotationDegrees = 90;
                        try {
                            YoYo.with(Techniques.RotateIn).duration(700)
                                    .playOn(findViewById(R.id.rotate_button));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // In mode 1, each turn rotates baseBitmap itself and stores the result, so
                        // turns compound: four clicks bring it back to the starting orientation.
                        if (cropMode == 1) {
                            if (counter >= 4) {
                                counter = 0;
                            }
                            counter = counter + 1;
                            baseBitmap = rotateImage(baseBitmap, rotationDegrees);
                            imageToCrop.setImageBitmap(baseBitmap);
                            imageToCrop.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else if (cropMode == 0) {
                            try {
                                // In mode 0, the angle accumulates and a new copy of baseBitmap is
                                // rotated by the total. After three clicks, for example,
                                // baseBitmap is turned once by 270 rather than three times by 90.
                                rotationAngle = rotationAngle + 90;
                                imageToCrop.setVisibility(View.GONE);
                                Bitmap rotatedBitmap = rotateImage(baseBitmap,
                                        rotationAngle);
                                DisplayMetrics metrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                int height = metrics.heightPixels;
                                int width = metrics.widthPixels;
                                float bitmapHeight = rotatedBitmap.getHeight();
                                float bitmapWidth = rotatedBitmap.getWidth();
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noneImageView.getLayoutParams();
                                // A quarter turn swaps the sides. A 4000x3000 image becomes
                                // 3000x4000 and takes the else branch, giving height 1920*70/100 =
                                // 1344 and width 1344*0.75 = 1008. Square images also take the
                                // else branch.
                                if (bitmapWidth > bitmapHeight) {
                                    params.width = width;
                                    params.height = (int) (width * (scaleRatio = bitmapHeight / bitmapWidth));
                                } else {
                                    params.height = (height * 70) / 100;
                                    params.width = (int) (params.height * (scaleRatio = bitmapWidth / bitmapHeight));
                                }
                                noneImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                noneImageView.setLayoutParams(params);
                                noneImageView.setImageBitmap(rotatedBitmap);
                                noneImageView.setLayoutParams(params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (cropMode == 2) {
                            // rotation_value_for_custom counts the turns of the current crop,
                            // which download_image checks; croppedBitmap is turned by it alone, as
                            // the crop comes from the unturned original.
                            rotation_value_for_custom = rotation_value_for_custom + 90;
                            imageToCrop.setVisibility(View.GONE);
                            noneImageView.setVisibility(View.GONE);
                            try {
                                // rotationAngle also grows in this mode, so a later return to the
                                // uncropped view turns its container by these turns as well.
                                rotationAngle = rotationAngle + 90;
                                imageToCrop.setVisibility(View.GONE);
                                Bitmap rotatedBitmap = rotateImage(croppedBitmap,
                                        rotation_value_for_custom);
                                DisplayMetrics metrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                int height = metrics.heightPixels;
                                int width = metrics.widthPixels;
                                float bitmapHeight = rotatedBitmap.getHeight();
                                float bitmapWidth = rotatedBitmap.getWidth();
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                                // A mode 2 result is sized like a new crop, except the portrait
                                // branch here uses 55% of the height: 1920*55/100 = 1056.
                                if (bitmapWidth > bitmapHeight) {
                                    params.width = width;
                                    params.height = (int) (width * (scaleRatio = bitmapHeight / bitmapWidth));
                                } else {
                                    params.height = (height * 55) / 100;
                                    params.width = (int) (params.height * (scaleRatio = bitmapWidth / bitmapHeight));
                                }
                                customImageView.setImageBitmap(rotatedBitmap);
                                customImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                customImageView.setLayoutParams(params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            BaseValues.logAnalytics("EditPage", "Rotate button", "clicked", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws src full size onto a new ARGB_8888 canvas and scales the logo to 30% of src's width.
     * Then it places the logo in the bottom-right corner and passes the result to SaveImageAsync
     * under a timestamp name. For example, a 1000x800 src with a 400x100 logo gives w 300, h 75,
     * left 0.7 and top 0.90625, so the logo is drawn at (700, 725) and touches both the right and
     * bottom edges.
     */
    public void add_watermark(Bitmap src, Bitmap watermark) {
        try {
            int w = (int) (src.getWidth() * 0.3);
            // The logo height follows the logo's own aspect: 100/400 * 300 = 75 in the example.
            int h = (int) (((float) watermark.getHeight() / (float) watermark.getWidth()) * (float) w);
            float left = 1 - (float) w / (float) src.getWidth();
            float top = 1 - (float) h / (float) src.getHeight();
            // The logo is scaled without filtering. Smoothing comes only from the paint used to
            // draw it.
            Bitmap rescaledWatermark = Bitmap.createScaledBitmap(watermark, w, h, false);
            Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint1 = new Paint();
            paint1.setFilterBitmap(true);
            paint1.setAntiAlias(true);
            paint1.setDither(true);
            // setFlags replaces the whole flag set, leaving anti-aliasing and bitmap filtering on.
            paint1.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(src, 0, 0, paint1);
            Paint paint2 = new Paint();
            paint2.setFilterBitmap(true);
            paint2.setAntiAlias(true);
            paint2.setDither(true);
            paint2.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(rescaledWatermark, left * src.getWidth(), top * src.getHeight(), paint2);
            // Each save gets a new name from the clock, so two saves never target the same file
            // unless they fall in the same millisecond.
            watermarkFileName = System.currentTimeMillis() + ".jpg";
            // The file is written off the UI thread. The bitmap handed over is recycled by the
            // task once it finishes.
            new SaveImageAsync(Bitmap.createBitmap(result), EditOptionsActivity.this, watermarkFileName).execute();
            crop_opt_thin = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one bitmap as a JPEG to Pictures/albumName in the background. Then, on the UI thread,
     * it records the file, recycles the bitmap, asks the media scanner to index the file, and
     * either starts sharing or shows a snackbar with an open action. As an inner class, it reads
     * and writes the activity's fields, such as shareRequested, savedUrl and thumbnail.
     */
    public class SaveImageAsync extends AsyncTask<Void, Void, File> {
        String fileName;
        Bitmap bitmap;
        Context context;

        /**
         * The bitmap passed in belongs to the task from here on, because onPostExecute recycles
         * it.
         */
        public SaveImageAsync(Bitmap bitmap, Context context, String fileName) {
            try {
                this.bitmap = bitmap;
                this.context = context;
                this.fileName = fileName;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected File doInBackground(Void... params) {
            // null is returned only when there is no bitmap or when building the path fails.
            File file = null;
            if (bitmap != null) {

                try {
                    File sdCardDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES) + File.separator + albumName);
                    // Creates the album folder, including missing parents, on first use.
                    if (!sdCardDirectory.exists() && !sdCardDirectory.isDirectory()) {
                        sdCardDirectory.mkdirs();
                    }
                    file = new File(sdCardDirectory, fileName);
                    try {
                        // FileOutputStream creates the file anyway. These calls only pre-create it
                        // and log an IOException without stopping the write.
                        if (file.createNewFile()) {
                            file.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    FileOutputStream out = null;

                    try {
                        out = new FileOutputStream(file);
                        // Quality 100 keeps the JPEG as close as the format allows to the captured
                        // pixels.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.flush();
                                out.close();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A File is returned whenever its path was built, even if the write failed, so a
            // non-null result does not prove the JPEG is complete.
            return file;
        }

        @Override
        protected void onPostExecute(final File result) {
            try {
                // savedUrl is updated before the null check, so a failed save also replaces the
                // previous file reference.
                savedUrl = result;
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null) {
                // Everything below runs only for a non-null file.
                savedFlag = true;
                try {
                    // The content URI goes to the share screen. A plain file path is not passed
                    // on.
                    final Uri contentUri = FileProvider.getUriForFile(EditOptionsActivity.this, getPackageName()+".my.package.name.provider", result);
                    /*
                    * Method for refreshing gallery
                    * */
                    try {
                        final Uri scanUri = FileProvider.getUriForFile(EditOptionsActivity.this, getPackageName()+".my.package.name.provider", result);
                        // The file is announced twice, by a scan broadcast and by
                        // MediaScannerConnection, so the gallery lists it. The scan callback only
                        // logs the path and URI.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanUri));
                        MediaScannerConnection.scanFile(context, new String[]{result.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String path, Uri uri) {
                                try {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The share flag is cleared before MainActivity starts, so the next plain
                        // download shows the snackbar again.
                        if (shareRequested) {
                            shareRequested = false;
                            Intent intent = new Intent(EditOptionsActivity.this, MainActivity.class);
                            intent.putExtra("fragment", "share");
                            intent.putExtra("uri", contentUri.toString());
                            startActivity(intent);
                            try {
                                BaseValues.logAnalytics("Share", "Image share invoked from editpage", BaseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A plain download shows a long snackbar whose cyan action opens the
                            // saved image in a viewer.
                            Snackbar snackbar = Snackbar
                                    .make(findViewById(android.R.id.content),
                                            R.string.image_Saved, Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(Color.CYAN);
                            snackbar.setAction(R.string.open, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        sharedUri = FileProvider.getUriForFile(EditOptionsActivity.this, getPackageName()+".my.package.name.provider", result);
                                        savedUrl = result;
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setDataAndType(sharedUri, "image/*");
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            snackbar.show();
                            try {
                                // The whole file is decoded, then center-cropped to 100x100 for
                                // the circle preview.
                                thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile((result.toString())), 100, 100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                savedImageCircle.setVisibility(View.VISIBLE);
                                savedImageCircle.setImageBitmap(thumbnail);
                                YoYo.with(Techniques.Landing).duration(700)
                                        .playOn(findViewById(R.id.saved_image_circle));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after both the share branch and the snackbar branch.
                    try {
                        progressWheel.setVisibility(View.GONE);
                        downloadButton.setImageResource(R.drawable.delete);
                        downloadButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /*
    * Popup text box and preview method
    * */
    public void addText_popup() {
        // Shows the text popup over the activity and hides the saved-image circle while the user
        // edits. A touch outside the popup dismisses it, which fires the dismiss listener that
        // relabels the add-text button.
        try {
            savedImageCircle.setVisibility(View.INVISIBLE);
            RelativeLayout layout = (RelativeLayout) popupView.findViewById(R.id.popup_element);
            layout.setGravity(15);
            // Outside touches reach the interceptor only because the popup is outside-touchable
            // and has a background drawable.
            textPopup.setOutsideTouchable(true);
            textPopup.setBackgroundDrawable(new ShapeDrawable());
            textPopup.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        textPopup.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            textPopup.showAtLocation(popupView, Gravity.CENTER_VERTICAL, 0, 0);
            textPopup.showAsDropDown(popupView);
            textPopup.setFocusable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * This is for refresh the gallery
    * */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        // Removes the MediaStore row whose DATA column matches the file. It tries the canonical
        // path first, and tries the absolute path only when nothing was deleted and the two paths
        // differ, for example when the file is reached through a symbolic link. If
        // getCanonicalPath fails, the absolute path is used and only one delete runs.
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /*
     * Exit alert when done clicked
     */

    public void showAlert() {
        // Confirms leaving the editor. Unsaved edits are lost on confirmation.
        try {
            new AlertDialog.Builder(EditOptionsActivity.this)
                    .setTitle(R.string.discard)
                    .setMessage(R.string.go_back)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Yes finishes this screen and opens LauncherActivity. CLEAR_TOP
                                // drops any activities above an existing LauncherActivity in the
                                // task.
                                Intent intent = new Intent(EditOptionsActivity.this, LauncherActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                finish();
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // No only closes the dialog and leaves the edit untouched.
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * This is for crop activity handler
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A result for Crop.REQUEST_PICK starts a crop on the returned image, but only when it
        // succeeded. Crop results are forwarded whatever their result code, so handleCrop can
        // report errors.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            // A cancelled crop also reaches handleCrop, which then changes nothing. The preview
            // and cropMode stay as the mode setter left them.
            handleCrop(resultCode, result);
        }
    }

    /**
     * Starts the crop library on source and writes the result to a fixed cache file named cropped,
     * so each crop overwrites the previous output. The aspect comes from cropType. On a
     * 1080-pixel-wide screen: hd is 1080:607 (1080*9/16 with integer division), tv is 1080:810,
     * portrait is 720:1080, square is 1:1, and custom is free.
     */
    private void beginCrop(Uri source) {
        try {
            Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
            // cropType must be set before this call, and each caller in the class sets it first. A
            // value that matches no branch starts no crop, but the two image views below are still
            // hidden.
            if (cropType.equals("custom")) {
                Crop.of(source, destination).start(this);
                // Only the custom branch recolours the labels here. The fixed-aspect setters do
                // that themselves.
                customCropLabel.setTextColor(Color.CYAN);
                squareLabel.setTextColor(Color.WHITE);
                hdLabel.setTextColor(Color.WHITE);
                tvLabel.setTextColor(Color.WHITE);
                portraitLabel.setTextColor(Color.WHITE);
                noneLabel.setTextColor(Color.WHITE);
            } else if (cropType.equals("hd")) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int height = width * 9 / 16;
                Crop.of(source, destination).withAspect(width, height).start(this);
            } else if (cropType.equals("tv")) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int height = width * 3 / 4;
                Crop.of(source, destination).withAspect(width, height).start(this);
            } else if (cropType.equals("portrait")) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int height = width * 2 / 3;
                // The arguments are swapped relative to the other cases, so the frame is taller
                // than wide: 720 by 1080 gives 2:3.
                Crop.of(source, destination).withAspect(height, width).start(this);
            } else if (cropType.equals("square")) {
                Crop.of(source, destination).asSquare().start(this);
            }
            // Both views are hidden whichever branch ran, leaving customImageView as the visible
            // preview.
            imageToCrop.setVisibility(View.GONE);
            noneImageView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, shows the cropped image in customImageView, sizes it to its aspect and switches
     * to mode 2 with the custom rotation counter reset. On an error, it toasts the library's
     * message. Other result codes change nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {
                croppedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(result));
                imageToCrop.setVisibility(View.GONE);
                noneImageView.setVisibility(View.GONE);
                customImageView.setVisibility(View.VISIBLE);
                customImageView.setImageBitmap(croppedBitmap);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                float bitmapHeight = croppedBitmap.getHeight();
                float bitmapWidth = croppedBitmap.getWidth();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                // A landscape crop fills the width: 1600x900 gives 1080x607. Otherwise the height
                // is 55% of the screen: 1056, and a 900x1600 crop then gets width 594.
                if (bitmapWidth > bitmapHeight) {
                    params.width = width;
                    params.height = (int) (width * (scaleRatio = bitmapHeight / bitmapWidth));
                } else {
                    params.width = (int) ((params.height = (55 * height) / 100) * (scaleRatio = bitmapWidth / bitmapHeight));
                }
                customImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                customImageView.setLayoutParams(params);
                // Mode 2 makes later rotations start from croppedBitmap, at 0 degrees for this new
                // crop.
                cropMode = 2;
                rotation_value_for_custom = 0;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Only RESULT_ERROR carries an error. A plain cancel falls through silently.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns to the uncropped view. It switches to mode 0, rebuilds the text sticker and sizes
     * noneImageView from baseBitmap, then reapplies any accumulated rotation to the whole
     * container.
     */
    private void set_none_image() {
        try {
            rotateButton.setVisibility(View.VISIBLE);
            customImageView.setVisibility(View.GONE);
            addTextButton.setVisibility(View.VISIBLE);
            cropMode = 0;
            try {
                noneLabel.setTextColor(Color.CYAN);
                squareLabel.setTextColor(Color.WHITE);
                hdLabel.setTextColor(Color.WHITE);
                tvLabel.setTextColor(Color.WHITE);
                portraitLabel.setTextColor(Color.WHITE);
                customCropLabel.setTextColor(Color.WHITE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            imageToCrop.setVisibility(View.GONE);
            try {
                // The sticker is rebuilt before the image is resized, so any text carries over to
                // this mode.
                arrangeText();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                // baseBitmap may already carry mode 1 turns, and its current sides decide the
                // layout.
                float bitmapHeight = baseBitmap.getHeight();
                float bitmapWidth = baseBitmap.getWidth();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noneImageView.getLayoutParams();
                if (bitmapWidth > bitmapHeight) {
                    params.width = width;
                    params.height = (int) (width * (scaleRatio = bitmapHeight / bitmapWidth));
                } else if (bitmapHeight > bitmapWidth) {
                    // A portrait image gets 68% of the height here: 1920*68/100 = 1305. A
                    // 3000x4000 image then gets width 978.
                    params.height = (height * 68) / 100;
                    params.width = (int) (params.height * (scaleRatio = bitmapWidth / bitmapHeight));
                } else {
                    try {
                        params.height = params.width = (width * 98) / 100;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                noneImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                noneImageView.setLayoutParams(params);

                noneImageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Turns made in modes 0 and 2 are applied to the whole container here rather than
                // to a bitmap. The fixed-aspect setters set the container back to 0.
                if (rotationAngle != 0) {
                    ((RelativeLayout) findViewById(R.id.images_layout_child)).setRotation(rotationAngle);
                    ((RelativeLayout) findViewById(R.id.images_layout_child)).setVisibility(View.VISIBLE);
                    ((RelativeLayout) findViewById(R.id.images_layout_child)).invalidate();
                    ((RelativeLayout) findViewById(R.id.images_layout_child)).requestLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the 16:9 crop. It marks mode 1, highlights its label, shows the original at preview
     * size in customImageView and opens the crop library. Unlike the other fixed-aspect setters,
     * it logs its analytics and clears the hint itself.
     */
    private void set_hd_image() {
        try {
            arrangeText();
            cropMode = 1;
            addTextButton.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            customImageView.setVisibility(View.GONE);
            hdLabel.setTextColor(Color.CYAN);
            noneLabel.setTextColor(Color.WHITE);
            squareLabel.setTextColor(Color.WHITE);
            tvLabel.setTextColor(Color.WHITE);
            portraitLabel.setTextColor(Color.WHITE);
            customCropLabel.setTextColor(Color.WHITE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            noneImageView.setVisibility(View.GONE);
            imageToCrop.setVisibility(View.VISIBLE);
            // Only when firstCropFlag is set. It repeats the visibility change above and clears
            // the flag, so this runs once.
            if (firstCropFlag) {
                noneImageView.setVisibility(View.GONE);
                imageToCrop.setVisibility(View.VISIBLE);
                firstCropFlag = false;
            }
            try {

                Bitmap bm = null;

                try {
                    noneImageView.setVisibility(View.GONE);
                    imageToCrop.setVisibility(View.GONE);
                    // The preview and the crop both start from fileUri, so turns made earlier in
                    // mode 1 are not carried into the crop.
                    bm = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                    customImageView.setImageBitmap(bm);
                    customImageView.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }


                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                float bitmapHeight = bm.getHeight();
                float bitmapWidth = bm.getWidth();
                // Same preview sizing as the custom-crop handler: half the screen height for
                // landscape, three quarters for portrait, 98% of the width for square.
                if (bitmapWidth > bitmapHeight) {
                    newheight = (50 * height) / 100;
                    calculatedHeight = height - newheight;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                    params.height = calculatedHeight;
                    scaleRatio = bitmapWidth / bitmapHeight;
                    params.width = (int) ((float) calculatedHeight * scaleRatio);
                    customImageView.setLayoutParams(params);
                } else if (bitmapHeight > bitmapWidth) {
                    newheight = (25 * height) / 100;
                    calculatedHeight = height - newheight;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                    params.height = calculatedHeight;
                    scaleRatio = bitmapWidth / bitmapHeight;
                    params.width = (int) ((float) calculatedHeight * scaleRatio);
                    customImageView.setLayoutParams(params);
                } else {
                    int squareSide = (width * 98) / 100;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                    params.height = squareSide;
                    params.width = squareSide;
                    customImageView.setLayoutParams(params);
                }
                // cropType is set immediately before beginCrop reads it.
                cropType = "hd";
                beginCrop(fileUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                BaseValues.logAnalytics("EditPage", "Crop options", "HD", false);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            try {
                if (mTourGuideHandler != null) {
                    mTourGuideHandler.cleanUp();
                    preferences.edit().putBoolean("my_first_time_crop", false).apply();
                    descriptionImage.setVisibility(View.GONE);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            ((RelativeLayout) findViewById(R.id.images_layout_child)).setRotation(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the 1:1 crop with the same steps as set_hd_image. It leaves analytics and hint
     * cleanup to its click handler, and resets the container rotation after the crop activity
     * starts.
     */
    private void set_square_image() {
        try {
            arrangeText();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception inner) {
                inner.printStackTrace();
            }
        }
        try {
            cropMode = 1;
            addTextButton.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            customImageView.setVisibility(View.GONE);
            try {
                squareLabel.setTextColor(Color.CYAN);
                noneLabel.setTextColor(Color.WHITE);
                hdLabel.setTextColor(Color.WHITE);
                tvLabel.setTextColor(Color.WHITE);
                portraitLabel.setTextColor(Color.WHITE);
                customCropLabel.setTextColor(Color.WHITE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            noneImageView.setVisibility(View.GONE);
            imageToCrop.setVisibility(View.VISIBLE);
            // Same one-time firstCropFlag step as in set_hd_image.
            if (firstCropFlag) {
                noneImageView.setVisibility(View.GONE);
                imageToCrop.setVisibility(View.VISIBLE);
                firstCropFlag = false;
            }
            try {

                Bitmap bm = null;

                try {
                    noneImageView.setVisibility(View.GONE);
                    imageToCrop.setVisibility(View.GONE);
                    bm = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                    customImageView.setImageBitmap(bm);
                    customImageView.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }


                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                float bitmapHeight = bm.getHeight();
                float bitmapWidth = bm.getWidth();
                if (bitmapWidth > bitmapHeight) {
                    newheight = (50 * height) / 100;
                    calculatedHeight = height - newheight;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                    params.height = calculatedHeight;
                    scaleRatio = bitmapWidth / bitmapHeight;
                    params.width = (int) ((float) calculatedHeight * scaleRatio);
                    customImageView.setLayoutParams(params);
                } else if (bitmapHeight > bitmapWidth) {
                    newheight = (25 * height) / 100;
                    calculatedHeight = height - newheight;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                    params.height = calculatedHeight;
                    scaleRatio = bitmapWidth / bitmapHeight;
                    params.width = (int) ((float) calculatedHeight * scaleRatio);
                    customImageView.setLayoutParams(params);
                } else {
                    int squareSide = (width * 98) / 100;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                    params.height = squareSide;
                    params.width = squareSide;
                    customImageView.setLayoutParams(params);
                }
                // A square crop uses the library's asSquare, with no screen-based aspect.
                cropType = "square";
                beginCrop(fileUri);
                ((RelativeLayout) findViewById(R.id.images_layout_child)).setRotation(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception en) {
                en.printStackTrace();
            }
        }
    }

    /**
     * Selects the 4:3 crop. It follows the same steps as set_hd_image, except that arrangeText
     * runs after the views are switched rather than first.
     */
    private void set_tv_image() {

        try {
            cropMode = 1;
            addTextButton.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            customImageView.setVisibility(View.GONE);
            try {
                noneLabel.setTextColor(Color.WHITE);
                squareLabel.setTextColor(Color.WHITE);
                hdLabel.setTextColor(Color.WHITE);
                tvLabel.setTextColor(Color.CYAN);
                portraitLabel.setTextColor(Color.WHITE);
                customCropLabel.setTextColor(Color.WHITE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            noneImageView.setVisibility(View.GONE);
            imageToCrop.setVisibility(View.VISIBLE);
            if (firstCropFlag) {
                noneImageView.setVisibility(View.GONE);
                imageToCrop.setVisibility(View.VISIBLE);
                firstCropFlag = false;
            }
            // A failure in rebuilding the sticker is logged here without stopping the crop.
            try {
                arrangeText();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            try {


                Bitmap bm = null;

                try {
                    noneImageView.setVisibility(View.GONE);
                    imageToCrop.setVisibility(View.GONE);
                    bm = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                    customImageView.setImageBitmap(bm);
                    customImageView.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }


                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                float bitmapHeight = bm.getHeight();
                float bitmapWidth = bm.getWidth();
                if (bitmapWidth > bitmapHeight) {
                    newheight = (50 * height) / 100;
                    calculatedHeight = height - newheight;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                    params.height = calculatedHeight;
                    scaleRatio = bitmapWidth / bitmapHeight;
                    params.width = (int) ((float) calculatedHeight * scaleRatio);
                    customImageView.setLayoutParams(params);
                } else if (bitmapHeight > bitmapWidth) {
                    newheight = (25 * height) / 100;
                    calculatedHeight = height - newheight;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                    params.height = calculatedHeight;
                    scaleRatio = bitmapWidth / bitmapHeight;
                    params.width = (int) ((float) calculatedHeight * scaleRatio);
                    customImageView.setLayoutParams(params);
                } else {
                    int squareSide = (width * 98) / 100;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                    params.height = squareSide;
                    params.width = squareSide;
                    customImageView.setLayoutParams(params);

                }
                // tv maps to width by width*3/4 in beginCrop, for example 1080 by 810.
                cropType = "tv";
                beginCrop(fileUri);
                ((RelativeLayout) findViewById(R.id.images_layout_child)).setRotation(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the tall 2:3 crop with the same steps as the other fixed-aspect setters. The crop
     * frame is swapped in beginCrop so that it is taller than wide.
     */
    private void set_portrait_image() {
        try {
            cropMode = 1;
            addTextButton.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            customImageView.setVisibility(View.GONE);
            try {
                portraitLabel.setTextColor(Color.CYAN);
                noneLabel.setTextColor(Color.WHITE);
                squareLabel.setTextColor(Color.WHITE);
                hdLabel.setTextColor(Color.WHITE);
                tvLabel.setTextColor(Color.WHITE);
                customCropLabel.setTextColor(Color.WHITE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            noneImageView.setVisibility(View.GONE);
            imageToCrop.setVisibility(View.VISIBLE);
            if (firstCropFlag) {
                noneImageView.setVisibility(View.GONE);
                imageToCrop.setVisibility(View.VISIBLE);
                firstCropFlag = false;
            }
            arrangeText();
            try {

                Bitmap bm = null;

                try {
                    noneImageView.setVisibility(View.GONE);
                    imageToCrop.setVisibility(View.GONE);
                    bm = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                    customImageView.setImageBitmap(bm);
                    customImageView.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }


                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                float bitmapHeight = bm.getHeight();
                float bitmapWidth = bm.getWidth();
                if (bitmapWidth > bitmapHeight) {
                    newheight = (50 * height) / 100;
                    calculatedHeight = height - newheight;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                    params.height = calculatedHeight;
                    scaleRatio = bitmapWidth / bitmapHeight;
                    params.width = (int) ((float) calculatedHeight * scaleRatio);
                    customImageView.setLayoutParams(params);
                } else if (bitmapHeight > bitmapWidth) {
                    newheight = (25 * height) / 100;
                    calculatedHeight = height - newheight;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                    params.height = calculatedHeight;
                    scaleRatio = bitmapWidth / bitmapHeight;
                    params.width = (int) ((float) calculatedHeight * scaleRatio);
                    customImageView.setLayoutParams(params);
                } else {
                    int squareSide = (width * 98) / 100;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customImageView.getLayoutParams();
                    params.height = squareSide;
                    params.width = squareSide;
                    customImageView.setLayoutParams(params);
                }

                // portrait maps to 720 by 1080 on a 1080-wide screen.
                cropType = "portrait";
                beginCrop(fileUri);
                ((RelativeLayout) findViewById(R.id.images_layout_child)).setRotation(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves what imagesLayout currently shows. All four branches capture the layout the same way
     * and differ only in the mode and rotation they match. Each branch returns early on failure,
     * which skips the watermark and leaves the drawing cache enabled.
     */
    private void download_image() {
        /*
         * Captures the image layout from its drawing cache and saves it with a watermark
         */
        try {
            // The circle stays hidden until a plain save's onPostExecute shows it again with the
            // new thumbnail.
            savedImageCircle.setVisibility(View.INVISIBLE);
            Bitmap logoBitmap;
            Bitmap bitmap = null;

            // Rotated uncropped view. The container itself is turned, and the capture comes from
            // its drawing cache.
            if (rotationAngle != 0 && cropMode == 0) {
                try {
                    stickerView.setControlItemsHidden(true);
                    imagesLayout.invalidate();
                    imagesLayout.requestLayout();
                    imagesLayout.setDrawingCacheEnabled(true);
                    imagesLayout.buildDrawingCache();
                    bitmap = Bitmap.createBitmap(imagesLayout.getDrawingCache());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else if (rotation_value_for_custom != 0 && cropMode == 2) {
                try {
                    stickerView.setControlItemsHidden(true);
                    imagesLayout.invalidate();
                    imagesLayout.requestLayout();
                    imagesLayout.setDrawingCacheEnabled(true);
                    imagesLayout.buildDrawingCache();
                    bitmap = Bitmap.createBitmap(imagesLayout.getDrawingCache());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else if (rotation_value_for_custom == 0 && cropMode == 2) {
                try {
                    stickerView.setControlItemsHidden(true);
                    imagesLayout.invalidate();
                    imagesLayout.requestLayout();
                    imagesLayout.setDrawingCacheEnabled(true);
                    imagesLayout.buildDrawingCache();
                    bitmap = Bitmap.createBitmap(imagesLayout.getDrawingCache());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                try {
                    stickerView.setControlItemsHidden(true);
                    imagesLayout.invalidate();
                    imagesLayout.requestLayout();
                    imagesLayout.setDrawingCacheEnabled(true);
                    imagesLayout.buildDrawingCache();
                    bitmap = Bitmap.createBitmap(imagesLayout.getDrawingCache());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                // Same logo choice as the share button: the smaller logo only when both sides are
                // below 1280.
                if (bitmap.getWidth() < 1280 && bitmap.getHeight() < 1280) {
                    logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.welvotec1280);
                    add_watermark(bitmap, logoBitmap);
                } else {
                    logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.welvotec1920);
                    add_watermark(bitmap, logoBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Turning the cache off after the watermark step keeps later layout changes from
            // reusing the old capture.
            imagesLayout.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Carries the text over a mode change. When text has been drawn, the old sticker is removed
     * from textFrame and a fresh StickerImageView showing the same bitmap is added. When no text
     * has been drawn, nothing happens.
     */
    public void arrangeText() {
        try {
            if (textBitmap != null) {
                textFrame.removeView(stickerView);
                stickerView = new StickerImageView(this);
                stickerView.setImageBitmap(textBitmap);
                textFrame.addView(stickerView);
                stickerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the typed text into a sticker. It snapshots customTextView, shows the copy on
     * stickerView inside the text frame, re-enables the image views, hides the source text and
     * closes the popup. If no bitmap can be made, it shows a toast and the popup stays open.
     */
    private void drawText() {
        try {
            textImageview_clicked = true;
            stickerView.setVisibility(View.VISIBLE);
            customTextView.setDrawingCacheEnabled(true);
            customTextView.buildDrawingCache();
            // A copy is taken because the view's drawing cache is destroyed a few lines below.
            textBitmap = getTransparentBitmapCopy(customTextView.getDrawingCache());
            if (textBitmap != null) {
                try {
                    textFrame = (FrameLayout) findViewById(R.id.text_image_frame);
                    stickerView.setImageBitmap(textBitmap);
                    // The text frame is looked up here on first use. From then on arrangeText
                    // relies on it.
                    textFrame.addView(stickerView);
                    textFrame.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Re-enables the image views that the popup's done button disabled.
                imageToCrop.setEnabled(true);
                noneImageView.setEnabled(true);
                customTextView.destroyDrawingCache();
                customTextView.setDrawingCacheEnabled(false);
                customTextView.setVisibility(View.INVISIBLE);
                textPopup.dismiss();
            } else {
                // Shown when the copy fails, for example when the view has no drawing cache to
                // copy.
                Toast.makeText(this, "Add Text", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies src pixel by pixel into a new ARGB_8888 bitmap, so alpha is kept and the result does
     * not depend on the view's drawing cache. It needs width*height ints: a 600x100 text needs
     * 60,000. Any failure, including a null src, is caught and null is returned.
     */
    private Bitmap getTransparentBitmapCopy(Bitmap src) {
        Bitmap transparentBitmap = null;
        try {
            int width = src.getWidth();
            int height = src.getHeight();
            int[] pixels = new int[width * height];
            transparentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            src.getPixels(pixels, 0, width, 0, 0, width, height);
            transparentBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transparentBitmap;
    }

    /**
     * Returns source turned by angle degrees. createBitmap shifts the turned pixels so they fit,
     * and filtering smooths angles that are not right angles. A quarter turn swaps the sides:
     * 4000x3000 becomes 3000x4000.
     */
    public Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        try {
            matrix.postRotate(angle);
        } catch (Exception e) {
            e.getMessage();
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Fills the popup's colour row with one blank button per swatch: twenty listed hex colours
     * plus white and black, 22 in all. Tapping a button sets its colour on both the preview and
     * customTextView.
     */
    private void colorArea() {
        try {
            LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.colors);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 20, 0);

            List<Integer> colorCodes = new ArrayList<>();
            colorCodes.add(Color.parseColor("#1abc9c"));
            colorCodes.add(Color.parseColor("#16a085"));
            colorCodes.add(Color.parseColor("#2ecc71"));
            colorCodes.add(Color.parseColor("#27ae60"));
            colorCodes.add(Color.parseColor("#3498db"));
            colorCodes.add(Color.parseColor("#2980b9"));
            colorCodes.add(Color.parseColor("#9b59b6"));
            colorCodes.add(Color.parseColor("#8e44ad"));
            colorCodes.add(Color.parseColor("#34495e"));
            colorCodes.add(Color.parseColor("#2c3e50"));
            colorCodes.add(Color.parseColor("#f1c40f"));
            colorCodes.add(Color.parseColor("#f39c12"));
            colorCodes.add(Color.parseColor("#e67e22"));
            colorCodes.add(Color.parseColor("#d35400"));
            colorCodes.add(Color.parseColor("#e74c3c"));
            colorCodes.add(Color.parseColor("#c0392b"));
            colorCodes.add(Color.parseColor("#ecf0f1"));
            colorCodes.add(Color.parseColor("#bdc3c7"));
            colorCodes.add(Color.parseColor("#95a5a6"));
            colorCodes.add(Color.parseColor("#7f8c8d"));
            colorCodes.add(Color.WHITE);
            colorCodes.add(Color.BLACK);

            // Colour buttons are added once, on the popup's first opening, while no text has been
            // drawn.
            if (!textImageview_clicked && layout.getChildCount() == 0) {
                for (int i = 0; i < colorCodes.size(); i++) {

                    Button button = new Button(this);
                    button.setText(" ");
                    // Integer.hashCode returns the int itself, so both the background and the tag
                    // hold the colour, and the listener casts the tag straight back to it.
                    button.setBackgroundColor(colorCodes.get(i).hashCode());
                    button.setTag(colorCodes.get(i).hashCode());
                    layout.addView(button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previewTextView.setTextColor((int) v.getTag());
                            customTextView.setTextColor((int) v.getTag());
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the popup's font row with an "Abc" sample for each of the 21 asset fonts. Each sample
     * is 160x100 pixels with a 50-pixel left margin, and a tap applies that typeface to both the
     * preview and customTextView. The array has 31 slots, more than the list uses.
     */
    private void fontArea() {
        try {
            LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.fonts);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(160, 100);
            params.setMargins(50, 0, 0, 0);

            TextView textView[] = new TextView[31];
            List<String> fontsList = new ArrayList<>();
            fontsList.add("fonts/FarahNormal.ttf");
            fontsList.add("fonts/Helvetica.ttf");
            fontsList.add("fonts/NexaBold.otf");
            fontsList.add("fonts/Polaris.ttf");
            fontsList.add("fonts/Savoye.ttf");
            fontsList.add("fonts/Sreda.ttf");
            fontsList.add("fonts/Arenq.otf");
            fontsList.add("fonts/Barnstormer.ttf");
            fontsList.add("fonts/BaronNeue.otf");
            fontsList.add("fonts/BebasNeueBold.otf");
            fontsList.add("fonts/BebasNeueBook.otf");
            fontsList.add("fonts/BrushHandNew.ttf");
            fontsList.add("fonts/construthinvism.ttf");
            fontsList.add("fonts/Dogfighter.ttf");
            fontsList.add("fonts/FRITZreg500.otf");
            fontsList.add("fonts/FRITZrounded300.otf");
            fontsList.add("fonts/FRITZsanslab300.otf");
            fontsList.add("fonts/GloberSemiBoldFree.otf");
            fontsList.add("fonts/Hallosans.otf");
            fontsList.add("fonts/MargotRegular.ttf");
            fontsList.add("fonts/Wingwalker.ttf");

            // Fonts follow the same rule as colours: they are added once, before the first text
            // is drawn.
            if (!textImageview_clicked && layout.getChildCount() == 0) {
                for (int i = 0; i < fontsList.size(); i++) {

                    textView[i] = new TextView(this);
                    // Each typeface is loaded from the app's assets when its sample is built and
                    // is kept as the tag, so a tap reuses it without loading it again.
                    Typeface font = Typeface.createFromAsset(getAssets(), fontsList.get(i));
                    textView[i].setLayoutParams(params);
                    textView[i].setText("Abc");
                    textView[i].setTextSize(25);
                    textView[i].setTypeface(font);
                    textView[i].setGravity(Gravity.CENTER);
                    textView[i].setTag(font);
                    layout.addView(textView[i]);
                    textView[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previewTextView.setTypeface((Typeface) v.getTag());
                            customTextView.setTypeface((Typeface) v.getTag());
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Clears the temporary pictures and their media store entries
     */
    @Override
    public void onDestroy() {
        // Before teardown, deletes every plain file in Pictures/Temp and its MediaStore row,
        // leaving subfolders alone. If the folder does not exist, listFiles returns null and the
        // loop throws into the outer catch, so super.onDestroy still runs.
        try {
            File tempDirectory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES) + File.separator + "Temp");
            for (File f : tempDirectory.listFiles()) {
                if (!f.isDirectory()) {
                    try {
                        // The file is deleted first and its media row removed second. Each file
                        // has its own try, so one failure does not stop the others.
                        f.delete();
                        deleteFileFromMediaStore(getContentResolver(), f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
