/*
 * Runs a filtered camera screen. A live preview is drawn through one GPUImage with a filter taken
 * from a shuffled list. A tap or the volume-down key captures a JPEG into a second GPUImage that
 * carries the same filter, and the user can then save, delete, share or edit it, or go back to the
 * preview. Control passes between click handlers, countdown timers and the background save task
 * through shared fields such as cameraPreviewing, captureInProgress, saving, resuming and
 * saveRequestId. Saving runs in SaveImageAsync, which renders the filtered bitmap, rotates it by
 * the orientation sampled at capture, watermarks saves that are not edits and writes a JPEG under
 * the public Pictures folder. Around this sit interstitial and popup ads whose frequency comes
 * from a remote JSON file, first-run tutorials tracked in SharedPreferences, and static helpers
 * that route app-scheme deep links and share intents.
 */
package com.welvotec.riatech.welvotec.updated;

import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.welvotec.riatech.welvotec.AnalyticsApplication;
import com.welvotec.riatech.welvotec.MainActivity;
import com.welvotec.riatech.welvotec.R;
import com.welvotec.riatech.welvotec.SwipeListnerClass;
import com.welvotec.riatech.welvotec.utils.CameraHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

import org.json.JSONException;
import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * All screen state lives in plain instance fields rather than saved instance state, so a recreated
 * activity starts with fresh flags. The static interstitial and the two static ad counters carry
 * over between instances within the same process.
 */
public class ActivityCamera extends Activity {

    private static final String TAG = "activiyCamera";

    SharedPreferences prefs;
    LinearLayout buttonLayout;
    RelativeLayout switchCameraLayout;
    RelativeLayout nativeAdLayout;
    RelativeLayout remixLayout;
    RelativeLayout iconsStrip;
    ImageView saveButton;
    ImageView shareButton;
    ImageView nativeAdImage;
    ImageView remixButton;
    RelativeLayout chooseFilterLayout;
    ImageView filterToggleButton;
    /**
     * Holds whichever tutorial overlay was shown last; captures, swipes, remix and save all call
     * cleanUp on it to dismiss it, and each new tutorial replaces it.
     */
    public TourGuide mTourGuideHandler;

    RelativeLayout tapDeleteLayout;

    /* Camera setup */
    private CameraLoader mCamera;

    /**
     * Draws the live camera frames into previewView through the current filter.
     */
    private GPUImage mGPUImage;
    /**
     * Holds the captured still and draws it into outputView through the same filter choice;
     * SaveImage reads its filtered bitmap, so what is saved is what this instance renders.
     */
    private GPUImage mGPUImageOutput;
    private CameraHelper mCameraHelper;
    /**
     * Set in onCreate and read for the popup ad image, package, deep link and text, the request
     * URL parameters and the HTTP client; it stays null if construction throws.
     */
    private BaseValues mBaseValues = null;

    /**
     * Guards filterArea so the filter cards are inflated and added only once per activity.
     */
    boolean filterAreaBuilt = false;
    /**
     * Set by the edit button. It sends the save to selectedDirectory without a watermark, keeps
     * the saved-state update from running, and makes onPostExecute open the edit screen; it is
     * cleared after that launch.
     */
    boolean editRequested = false;
    /**
     * True during live preview, false while a captured picture is under review. It gates filter
     * changes, swipes, share-before-save, the back key and onResume's camera restart.
     */
    boolean cameraPreviewing = true;
    /**
     * Makes the remote ad-config request run only after the first onResume of this instance.
     */
    boolean startupDone = false;

    /**
     * Degrees returned by CameraHelper for the open camera; it sets the output rotation in
     * setUpCamera and the rotation of the saved bitmap in SaveImage.
     */
    int cameraOrientation = 0;
    /**
     * Device pose sampled around the moment of capture by the one-shot orientation listener:
     * portrait, right_landscape, left_landscape or portrait_inverse.
     */
    String orientationName = "portrait";


    /**
     * An index into shuffledFilterOrder, not a filter position; the filter shown is
     * shuffledFilterOrder.get(filterIndex).
     */
    int filterIndex = 0;
    TextView filterNameText;
    RelativeLayout filterStrip;
    /**
     * The chosen preview and picture sizes are cached across setups; a zero in any of the four
     * fields forces setUpCamera to search the supported sizes again.
     */
    int previewHeight = 0;
    int previewWidth = 0;

    int pictureHeight = 0;
    int pictureWidth = 0;

    /**
     * Set for 2 s after a downward swipe switches cameras, so further swipes in that window do
     * nothing.
     */
    boolean swipeCooldown = false;
    /**
     * Blocks new captures, saves and shares while a picture is being taken, and for 2 s while
     * resumeCamera reopens a released camera.
     */
    boolean captureInProgress = false;

    GPUImageFilterTools filterTools = new GPUImageFilterTools();
    /**
     * 0 when the filter strip is hidden, 1 when it is shown; showHideFilters and handleCaptureTap
     * move it between the two.
     */
    int filterPanelState = 0;
    /**
     * Raised for 2 s after the snackbar Open action; the save button ignores taps during that
     * time.
     */
    Boolean openingImage = false;

    ImageView removeAdsButton;
    /**
     * Shared by all instances of the activity. It is set when a load succeeds, and cleared after
     * it is shown or when a load fails.
     */
    static InterstitialAd interstitialAd;
    /**
     * The two counters start at 2, so the first interstitial can come sooner than a full interval;
     * both are reset to 0 whenever an ad is shown.
     */
    static int downloadAdCounter = 2;
    static int autosaveAdCounter = 2;
    ProgressWheel progressWheel;
    Context context;
    /**
     * Per-app heap budget in megabytes from ActivityManager. Values above 130 enable the
     * decorative animations, values above 100 enable the filter-strip animations, and values below
     * 130 lower the camera resolution caps.
     */
    int memoryClass;

    OrientationEventListener orientationListener;

    private static final int THRESHOLD = 45;
    /**
     * Position of the last filter. Remix cycling covers positions 0 to maxFilterIndex - 2 only.
     */
    int maxFilterIndex;
    /**
     * A random permutation of the filter positions used by remix, swipes and the volume-up key;
     * filled once by shuffleFilterOrder.
     */
    List<Integer> shuffledFilterOrder;

    int saveState = 0; // 0: picture not saved yet, 1: picture saved (save button deletes it)
    /**
     * Read from the is_phone resource. When it is false, each capture autofocuses first and both
     * resolution caps drop to 1300.
     */
    boolean isPhone = true;
    /**
     * Content URI of the file saved for the current capture; it stays null until that save
     * finishes. Share and the popup ad reuse it instead of saving again, and resumeCamera and
     * onResume clear it.
     */
    Uri savedImageUri = null;
    /**
     * File behind savedImageUri; the delete path removes it from disk and from MediaStore.
     */
    File savedImageFile = null;
    /**
     * Folder under the public Pictures directory for normal saves; edit saves use
     * selectedDirectory instead.
     */
    private String defaultDirectoryName = "Welvotec";
    /**
     * Set to Temp by the edit button before a SaveImageAsync is built, because the task copies it
     * in its constructor.
     */
    private String selectedDirectory;
    /**
     * Set when a save task is created and cleared by takePicture. handleCaptureTap uses it to
     * choose between showing the tap-to-delete hint and returning to the preview.
     */
    boolean saving = false;
    /**
     * Incremented for each capture and copied into every save task; onPostExecute compares the two
     * so that a save for an older picture cannot mark the current one as saved.
     */
    int saveRequestId = 0;
    /**
     * Last image-saved snackbar. The delete path dismisses it, and the interstitial dismissal
     * callback shows it again.
     */
    Snackbar snackbar = null;
    /**
     * True for 1 s after a resume begins; during that time onPause keeps the camera open, onResume
     * does not resume again, and review taps do not start another resume.
     */
    Boolean resuming = false;
    GLSurfaceView previewView;
    GLSurfaceView outputView;
    TextView timerText;
    TextView timerSecondText;
    /**
     * Raised when the 10 s mode is first selected; the timer icon only wraps back to off once it
     * is set.
     */
    Boolean tenSecTimerSet = false;
    /**
     * Capture delay mode: 0 none, 1 three seconds, 2 ten seconds.
     */
    int timerMode = 0;


    /**
     * Builds the whole screen: picks a layout for the display ratio, wires every control and
     * gesture, prepares the filters and camera loader, shows a first-run tooltip and starts the ad
     * loads. The camera itself is opened later, by onResume through resumeCamera.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Fullscreen and keep-screen-on are set before setContentView; a failure here is only
            // logged.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // If the Application is not an AnalyticsApplication, the cast fails and the tracker stays
        // null; BaseValues is then built with null.
        Tracker t = null;
        try {
            AnalyticsApplication application = (AnalyticsApplication) getApplication();
            t = application.getDefaultTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mBaseValues = new BaseValues(this, t);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The Mobile Ads SDK is initialised with an empty completion listener, and the
            // interstitial loads later in onCreate are not tied to its completion.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            BaseValues.logAnalytics("Camera started", BaseValues.simcountry, "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // On API 17 and later, real metrics include the system bars, so the ratio reflects the
            // whole panel; older versions use the app's usable area.
            DisplayMetrics metrics = new DisplayMetrics();
            float ratio = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            else
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int height = metrics.heightPixels;
            int width = metrics.widthPixels;


            // The ratio is long side over short side, so portrait and landscape give the same
            // value; for example, 1080x1920 gives 1920/1080.
            if (width > height)
                ratio = (float) width / (float) height;

            else
                ratio = (float) height / (float) width;


            // Only an exact float match selects the 16:9 layout. 1920x1080 gives 1920f/1080f,
            // which rounds to the same float as 16/9f, while 2340x1080 (about 2.17) uses the
            // default layout. The surface is then sized to a 4:3 portrait box, so a width of 1080
            // gives a height of 1440.
            if (ratio == 16 / 9f) {
                setContentView(R.layout.activity_camera_new_16_9);
                View view = findViewById(R.id.surfaceView);

                RelativeLayout.LayoutParams surfaceParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                surfaceParams.width = width;
                surfaceParams.height = (int) (width * (4f / 3f));
                view.setLayoutParams(surfaceParams);

            } else {
                setContentView(R.layout.activity_camera_new);
            }


            try {
                BaseValues.logAnalytics("Phone properties", "Aspect ratio", ratio + "", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                BaseValues.logAnalytics("Phone properties", "Active memory", memoryClass + "", false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Any failure while measuring or inflating falls back to the default layout, so the
            // findViewById calls below still find views.
            setContentView(R.layout.activity_camera_new);
            e.printStackTrace();
        }
        try {
            // is_phone is a resource boolean, so it can differ by resource qualifier; the field
            // keeps its default of true if the lookup fails.
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context = this;
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        iconsStrip = (RelativeLayout) findViewById(R.id.icons_strip);
        saveButton = (ImageView) findViewById(R.id.save);
        remixButton = (ImageView) findViewById(R.id.remix);
        nativeAdImage = (ImageView) findViewById(R.id.nativeAdImg);
        shareButton = (ImageView) findViewById(R.id.share);


        tapDeleteLayout = (RelativeLayout) findViewById(R.id.relTapdelete);
        nativeAdLayout = (RelativeLayout) findViewById(R.id.relTapNativeAd);
        chooseFilterLayout = (RelativeLayout) findViewById(R.id.lin_choose_filter);
        switchCameraLayout = (RelativeLayout) findViewById(R.id.lin_switch_camera);
        remixLayout = (RelativeLayout) findViewById(R.id.lin_remix);

        try {
            // The heap class read here feeds every memoryClass threshold below and the resolution
            // caps in setUpCamera.
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            memoryClass = am.getMemoryClass();
            Log.e("memory", memoryClass + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Non-English locales get alternative remix and share icons.
            if (!Locale.getDefault().getLanguage().equals("en")) {
                remixButton.setImageResource(R.drawable.remixother);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            if (!Locale.getDefault().getLanguage().equals("en")) {
                shareButton.setImageResource(R.drawable.sendother);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            BaseValues.incr_Total_appload();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            BaseValues.logAnalytics("Phone properties", "Language", Locale.getDefault().getLanguage(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Filters must be set up before the order is built, because maxFilterIndex, the shuffle
        // and getFilter all read filterTools lists; for example, 20 filters give maxFilterIndex
        // 19.
        filterTools.SetupFilters(this);
        maxFilterIndex = filterTools.filterIDs.size() - 1;
        shuffledFilterOrder = new ArrayList<Integer>();
        shuffleFilterOrder();
        filterNameText = (TextView) findViewById(R.id.filter_cardTxt12);
        ImageView surfaceImageView = (ImageView) findViewById(R.id.surfaceImageView);
        // One private preferences file, named after the package, holds the tutorial flags, the
        // autosave choice and the pictureSaved marker.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        previewView = (GLSurfaceView) findViewById(R.id.surfaceViewPreview);
        outputView = (GLSurfaceView) findViewById(R.id.surfaceViewOutput);

        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        // Two GPUImage instances and two GL surfaces: one for the camera stream, one for the
        // captured still. Both receive the filter on each remix or card pick.
        mGPUImage = new GPUImage(this);
        mGPUImageOutput = new GPUImage(this);
        mGPUImage.setGLSurfaceView(previewView);
        mGPUImageOutput.setGLSurfaceView(outputView);

        try {

            final ImageView timer_icon = (ImageView) findViewById(R.id.timer_icon);

            // timerMode starts at 0, so the icon starts in the off state.
            if (timerMode == 0)
                timer_icon.setImageDrawable(getResources().getDrawable(R.drawable.timer_off));

            timer_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps step the mode 0 -> 1 (3 s) -> 2 (10 s) -> 0. On the third tap the value
                    // reaches 3 and is reset to 0 only when tenSecTimerSet was raised by the 10 s
                    // step.
                    timerMode = timerMode + 1;
                    if (timerMode == 1) {
                        try {
                            Drawable draw = getResources().getDrawable(R.drawable.three_sec);
                            timer_icon.setImageDrawable(draw);
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }

                    } else if (timerMode == 2) {
                        try {
                            Drawable draw = getResources().getDrawable(R.drawable.ten_sec);
                            timer_icon.setImageDrawable(draw);
                            tenSecTimerSet = true;
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }

                    } else {
                        if (!tenSecTimerSet) {
                            return;
                        }
                        try {
                            Drawable draw = getResources().getDrawable(R.drawable.timer_off);
                            timer_icon.setImageDrawable(draw);
                            timerMode = 0;
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }

                    }

                }
            });

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // Created but not enabled. takePicture enables it, and the first reading it receives
            // disables it again, so orientationName is refreshed once around each capture.
            orientationListener = new OrientationEventListener(ActivityCamera.this, 2) {

                @Override
                public void onOrientationChanged(int orientation) { // called with the orientation relative to the natural device orientation
                    try {
                        // Ranges are tested in order, so boundary values go to the earlier branch:
                        // 45 is portrait, 135 is right_landscape, 225 is left_landscape and 315 is
                        // portrait. ORIENTATION_UNKNOWN (-1, device lying flat) matches no branch
                        // and keeps the previous name, but the listener still disables itself.
                        if ((orientation >= 315 && orientation <= 360) || ((orientation >= 0 && orientation <= 45))) {
                            orientationName = "portrait";
                        } else if ((orientation >= 45 && orientation <= 135)) {
                            orientationName = "right_landscape";
                        } else if ((orientation >= 225 && orientation <= 315)) {
                            orientationName = "left_landscape";
                        } else if ((orientation >= 135 && orientation <= 225)) {
                            orientationName = "portrait_inverse";
                        }
                        Log.e("ori changed ", orientation + " " + orientationName);
                        try {
                            orientationListener.disable();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Applies a starting filter. Because this steps forward from index 0, the first filter
        // shown is shuffledFilterOrder.get(1), not get(0).
        nextFilterChange(true);

        // Tapping the filter name acts like remix: next filter, dismiss any tutorial, and animate
        // the remix control.
        filterNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    nextFilterChange(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (mTourGuideHandler != null) {
                        mTourGuideHandler.cleanUp();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The animation runs only when the heap class exceeds 130 MB.
                    if (memoryClass > 130) {
                        YoYo.with(Techniques.Landing)
                                .duration(300)
                                .playOn(remixLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mCameraHelper = new CameraHelper(this);
        mCamera = new CameraLoader();


        switchCameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    final RelativeLayout switch_layout = (RelativeLayout) findViewById(R.id.icons_strip);

                    // The switch control is disabled for 3 s after a switch, so rapid taps cannot
                    // reopen cameras back to back. Meanwhile icons_strip is made clickable, and
                    // the timer reverts both.
                    switchCameraLayout.setClickable(false);
                    switch_layout.setClickable(true);

                    new CountDownTimer(3000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            try {
                                switchCameraLayout.setClickable(true);
                                switch_layout.setClickable(false);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                    }.start();

                    mCamera.switchCamera();

                    try {
                        if (memoryClass > 130) {
                            YoYo.with(Techniques.Landing)
                                    .duration(300)
                                    .playOn(switchCameraLayout);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    BaseValues.logAnalytics("Buttons", "Switch camera button", BaseValues.simcountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // The switch control is hidden unless the device has both a front and a back camera.
            if (!mCameraHelper.hasFrontCamera() || !mCameraHelper.hasBackCamera()) {
                switchCameraLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Taps on either surface go through handleCaptureTap: they capture during preview, and
        // mark or return during review.
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handleCaptureTap();

                try {
                    BaseValues.logAnalytics("Buttons", "Gl surface view", BaseValues.simcountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        outputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCaptureTap();
                try {
                    BaseValues.logAnalytics("Buttons", "Gl surface view", BaseValues.simcountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final ImageView editButton = (ImageView) findViewById(R.id.edit_button);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The edit button is disabled for 2 s so repeated taps do not start several
                    // saves.
                    editButton.setClickable(false);
                    // selectedDirectory must be set before the task is constructed, because the
                    // constructor copies it. editRequested then changes how SaveImage and
                    // onPostExecute treat this save.
                    selectedDirectory = "Temp";
                    editRequested = true;
                    new SaveImageAsync(ActivityCamera.this, "edit", saveRequestId).execute();
                    try {
                        nativeAdLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        BaseValues.logAnalytics("Buttons", "Edit button", BaseValues.simcountry, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    new CountDownTimer(2000, 1000) {
                        public void onTick(long millisUntilFinished) {


                        }

                        public void onFinish() {
                            try {
                                editButton.setClickable(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }.start();
                    try {
                        if (memoryClass > 130) {
                            YoYo.with(Techniques.Landing)
                                    .duration(300)
                                    .playOn(editButton);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        removeAdsButton = (ImageView) findViewById(R.id.remove_ads);
        // The remove-ads button starts hidden whether or not the user is premium.
        removeAdsButton.setVisibility(View.GONE);
        if (BaseValues.premium) {
            removeAdsButton.setVisibility(View.GONE);
        }


        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (memoryClass > 130) {
                        YoYo.with(Techniques.Landing)
                                .duration(300)
                                .playOn(removeAdsButton);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The remove-ads handler only shows the save-image toast while no saved
                    // picture exists.
                    if (savedImageUri == null) {
                        Toast.makeText(ActivityCamera.this,
                                R.string.toast_save_image,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }


            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored for 2 s after the snackbar Open action and while a capture is
                // still in progress.
                if (!openingImage) {
                    if (!captureInProgress) {
                        try {


                            // State 0 starts a save. The delete icon is set in advance and stays
                            // hidden behind the progress wheel until onPostExecute shows it.
                            if (saveState == 0) {
                                saveButton.setVisibility(View.GONE);
                                progressWheel.setVisibility(View.VISIBLE);
                                saveButton.setImageResource(R.drawable.delete);
                                new SaveImageAsync(ActivityCamera.this, "save", saveRequestId).execute();
                                try {
                                    if (mTourGuideHandler != null) {
                                        mTourGuideHandler.cleanUp();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Manual saves count toward the interstitial through the
                                    // download counter.
                                    incrSaveButtonCounter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (saveState == 1 && savedImageUri != null) {
                                try {
                                    File file = savedImageFile;
                                    file.delete();

                                    try {
                                        deleteFileFromMediaStore(getContentResolver(), file);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        BaseValues.logAnalytics("Camera Interactions", "Image deleted", BaseValues.simcountry, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    saveState = 0;
                                    try {
                                        snackbar.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    onBackPressed();


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Any save-button tap during review sets pictureSaved. That suppresses
                            // the save tutorial and turns on the slide-up animation of the button
                            // bar for later captures.
                            try {
                                SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                                pref.edit().putBoolean("pictureSaved", true).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                tapDeleteLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    BaseValues.logAnalytics("Buttons", "Save Image Button", BaseValues.simcountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        remixLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    nextFilterChange(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    BaseValues.logAnalytics("Buttons", "Remix button", BaseValues.simcountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (memoryClass > 130) {
                        YoYo.with(Techniques.Landing)
                                .duration(300)
                                .playOn(remixLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (mTourGuideHandler != null) {
                        mTourGuideHandler.cleanUp();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        filterToggleButton = (ImageView) findViewById(R.id.button_choose_filter);
        chooseFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    showHideFilters();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    BaseValues.logAnalytics("Buttons", "Filter show/hide button", BaseValues.simcountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        if (prefs.getBoolean("my_first_time", true) || prefs.getBoolean("my_first_time_swipe", true)) {

            ImageView description = (ImageView) findViewById(R.id.description);
            ToolTip tip = null;
            // my_first_time is cleared right after this, so the tap hint appears only on the first
            // launch. Later launches show the swipe hint until a swipe on the preview clears
            // my_first_time_swipe.
            if (prefs.getBoolean("my_first_time", true)) {
                tip = new ToolTip()
                        .setDescription(getString(R.string.tap_to_capture));
            } else {
                tip = new ToolTip()
                        .setDescription(getString(R.string.swipe_left_to_change_filter));
            }
            Pointer pointer = new Pointer();
            pointer.setGravity(Gravity.CENTER_VERTICAL);

            // With a null overlay the rest of the screen stays usable while the pointer marks the
            // description view.
            mTourGuideHandler = TourGuide.init(this)
                    .with(TourGuide.Technique.Click)
                    .setPointer(pointer)
                    .setToolTip(tip)
                    .setOverlay(null)
                    .playOn(description);

            try {
                BaseValues.logAnalytics("Tutorial", "Tap on image/ swipe ", BaseValues.simcountry, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            prefs.edit().putBoolean("my_first_time", false).apply();
        }


        // Left and right swipes step forward and back through the remix order; a downward swipe
        // closes the filter panel or switches cameras; an upward swipe toggles the panel. Each
        // handler returns true.
        previewView.setOnTouchListener(new SwipeListnerClass() {


            @Override
            public boolean onSwipeRight() {

                try {
                    // The first swipe while a tooltip is up dismisses it and records that the
                    // swipe hint has been seen.
                    if (mTourGuideHandler != null) {
                        mTourGuideHandler.cleanUp();
                        prefs.edit().putBoolean("my_first_time_swipe", false).apply();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    nextFilterChange(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    BaseValues.logAnalytics("Swipe", "Swipe Right", BaseValues.simcountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return true;
            }


            @Override
            public boolean onSwipeLeft() {

                try {
                    if (mTourGuideHandler != null) {
                        mTourGuideHandler.cleanUp();
                        prefs.edit().putBoolean("my_first_time_swipe", false).apply();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {


                    nextFilterChange(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    BaseValues.logAnalytics("Swipe", "Swipe left", BaseValues.simcountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public boolean onSwipeBottom() {

                // Works only during live preview. If the filter panel is open, a downward swipe
                // closes it instead of switching cameras; otherwise a 2 s cooldown stops a second
                // switch.
                if (cameraPreviewing) {

                    if (filterPanelState == 1) {
                        try {
                            showHideFilters();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (!swipeCooldown) {

                        try {
                            mCamera.switchCamera();
                            swipeCooldown = true;
                            new CountDownTimer(2000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    swipeCooldown = false;
                                }
                            }.start();
                        } catch (Exception e) {
                            // A failed switch clears the cooldown at once so the next swipe can
                            // try again.
                            swipeCooldown = false;
                            e.printStackTrace();
                        }
                    }
                }

                try {
                    BaseValues.logAnalytics("Swipe", "Swipe bottom", BaseValues.simcountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public boolean onSwipeTop() {

                // During review an upward swipe does nothing but return true.
                if (cameraPreviewing) {

                    try {
                        BaseValues.logAnalytics("Swipe", "Swipe top", BaseValues.simcountry, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        showHideFilters();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the picture is already saved, its URI goes straight to MainActivity's share
                // fragment. Otherwise, during review, the picture is first saved with action
                // share, and onPostExecute opens the same screen.
                if (!captureInProgress) {

                    try {
                        if (savedImageUri != null) {
                            Intent intent = new Intent(ActivityCamera.this, MainActivity.class);
                            intent.putExtra("fragment", "share");
                            intent.putExtra("uri", savedImageUri.toString());
                            startActivity(intent);
                            try {
                                BaseValues.logAnalytics("Share", "Image Share invoked", BaseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (!cameraPreviewing) {
                            saveButton.setVisibility(View.GONE);
                            progressWheel.setVisibility(View.VISIBLE);
                            saveButton.setImageResource(R.drawable.delete);
                            new SaveImageAsync(ActivityCamera.this, "share", saveRequestId).execute();

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    BaseValues.logAnalytics("Buttons", "Share Image button", BaseValues.simcountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        });


        // For non-premium users an interstitial is requested. A static ad left from an earlier
        // instance first gets a dismissal callback that loads the next ad and shows the last
        // snackbar again.
        if (!BaseValues.premium) {
            try {
                if (interstitialAd == null) {
                    try {
                        requestNewInterstitial();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            requestNewInterstitial();
                            if (snackbar != null) {
                                try {
                                    snackbar.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    // A fresh load is requested even though an ad is already held; a successful
                    // load replaces the static field.
                    requestNewInterstitial();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            // Shows the cached popup ad image when a previous image load has set popupAdEnabled.
            if (BaseValues.popupAdEnabled) {
                ImageLoader.getInstance().displayImage(mBaseValues.adImage, nativeAdImage);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Called once per activity instance, from the timer started by the first onResume; a failure
     * in either step is only logged.
     */
    private void StarupAsyncFunctions() {
        try {
            getMaxAdCounts();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fetchReferalItems();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returning true consumes both volume keys, so they capture or remix instead of changing the
     * volume; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            handleCaptureTap();

            try {
                BaseValues.logAnalytics("Buttons", "Volume down button", BaseValues.simcountry, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            try {
                nextFilterChange(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                BaseValues.logAnalytics("Buttons", "Volume up button", BaseValues.simcountry, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        try {
            // cameraPreviewing is cleared first, so later calls such as nextFilterChange do
            // nothing once the camera is gone.
            cameraPreviewing = false;
            mCamera.releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    /**
     * Releases the camera unless a resume began less than a second ago, which is while resuming is
     * still true.
     */
    @Override
    protected void onPause() {

        try {

            if (!resuming)
                mCamera.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onPause();
    }

    @Override
    protected void onResume() {

        // Runs only when returning to live preview and not already resuming. During review nothing
        // is reopened, so the captured picture stays on screen after coming back from share or
        // edit.
        if (cameraPreviewing && !resuming) {

            try {
                resuming = true;
                // Clearing savedImageUri makes the next share or popup-ad tap save the new picture
                // rather than reuse an older file.
                savedImageUri = null;
                buttonLayout.setVisibility(View.GONE);
                nativeAdLayout.setVisibility(View.GONE);
                iconsStrip.setVisibility(View.VISIBLE);
                resumeCamera();

                new CountDownTimer(1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    // After 1 s resuming is released. On the first pass the remote ad-config
                    // request starts, and startupDone keeps later resumes from repeating it.
                    public void onFinish() {
                        resuming = false;
                        if (!startupDone) {
                            StarupAsyncFunctions();
                            startupDone = true;
                        }
                    }
                }.start();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        super.onResume();
    }


    /**
     * The single entry point for surface taps, the volume-down key and back during review. During
     * preview it captures after an optional timer and, on devices that are not phones, after
     * autofocus. During review it either shows the tap-to-delete hint or returns to the preview.
     */
    void handleCaptureTap() {

        try {
            // An open filter panel is closed first, whatever else the tap does.
            if (filterPanelState == 1) {
                RelativeLayout filterStrip = (RelativeLayout) findViewById(R.id.filter_strip);
                filterStrip.setVisibility(View.GONE);
                filterToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.filters));
                filterPanelState = 0;
            }

            if (!captureInProgress) {
                if (cameraPreviewing) {
                    // The output surface renders continuously until the still arrives;
                    // onPictureTaken switches both surfaces to render on demand.
                    outputView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    if (!isPhone) {


                        // Non-phone devices focus first and capture inside the autofocus callback,
                        // whether or not focusing succeeded.
                        mCamera.mCameraInstance.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean b, Camera camera) {
                                try {


                                    if (timerMode == 1) {
                                        // 3 second timer
                                        timer_take_pic(3000);

                                    } else if (timerMode == 2) {
                                        // 10 second timer
                                        timer_take_pic(10000);

                                    } else {
                                        // no timer
                                        takePicture();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    } else {

                        if (timerMode == 1) {
                            // 3 second timer
                            try {
                                timer_take_pic(3000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (timerMode == 2) {
                            // 10 second timer
                            try {
                                timer_take_pic(10000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // no timer
                            try {
                                takePicture();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                } else {
                    // With autosave the save task has already set saving, so the first tap returns
                    // to the preview. Without autosave, the first tap only sets saving and shows
                    // the delete hint, and a second tap returns. While resuming is true this
                    // branch is taken instead of starting another resume.
                    if (!saving || resuming) {

                        saving = true;
                        tapDeleteLayout.setVisibility(View.VISIBLE);

                    } else {
                        // resuming stops onPause from releasing the camera and stops onResume from
                        // resuming again during the next second.
                        resuming = true;
                        resumeCamera();

                        new CountDownTimer(1000, 1000) {

                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                resuming = false;
                            }
                        }.start();

                        try {
                            SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                            // The remix tutorial is queued 1 s after the first return to the
                            // preview. remixTutorial then stores remixClicked, so it appears once.
                            if (!pref.getBoolean("remixClicked", false)) {
                                new CountDownTimer(1000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        try {
                                            remixTutorial();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            try {
                if (mTourGuideHandler != null) {
                    mTourGuideHandler.cleanUp();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void timer_take_pic(int delay) {

        timerText = (TextView) findViewById(R.id.timer_textView);
        timerSecondText = (TextView) findViewById(R.id.timer_textView2);
        final ImageView timer_icon = (ImageView) findViewById(R.id.timer_icon);

        // Runs for delay + 200 ms with 1 s ticks, so the count shows 3, 2, 1 instead of 2, 1. The
        // first tick sees about 3200 ms, and integer division gives 3; later ticks give 2 and 1;
        // the last 200 ms end without a tick. In 10 s mode the count runs from 10 down to 1.
        new CountDownTimer(delay + 200, 1000) {

            public void onTick(long millisUntilFinished) {
                try {


                    // Preview taps, camera switching and the timer icon are disabled for the whole
                    // countdown and enabled again in onFinish after takePicture.
                    previewView.setClickable(false);
                    switchCameraLayout.setClickable(false);
                    timer_icon.setClickable(false);
                    // In 3 s mode timerText fades and is hidden, so only timerSecondText shows the
                    // running count.
                    if (delay == 3000) {
                        YoYo.with(Techniques.FadeOut)
                                .duration(1000)
                                .playOn(timerText);
                        timerText.setText("3");
                        timerText.setVisibility(View.GONE);
                        timerSecondText.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.FadeOut)
                                .duration(1000)
                                .playOn(timerSecondText);

                        timerSecondText.setText(" " + (millisUntilFinished / 1000));

                    } else if (delay == 10000) {

                        timerSecondText.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.FadeOut)
                                .duration(1000)
                                .playOn(timerSecondText);

                        timerSecondText.setText(" " + (millisUntilFinished / 1000));

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            public void onFinish() {
                try {

                    takePicture();
                    previewView.setClickable(true);
                    switchCameraLayout.setClickable(true);
                    timer_icon.setClickable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Takes one JPEG and switches the screen to review. The orientation listener is enabled first
     * so orientationName is refreshed around the capture. saveRequestId is bumped before the shot
     * so that saves still running for the previous picture count as stale in onPostExecute.
     */
    @SuppressWarnings("deprecation")
    private void takePicture() {

        try {
            orientationListener.enable();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // saving = false re-arms the review-tap confirmation for the new picture.
            // captureInProgress blocks taps, save and share until the callback clears it.
            saving = false;
            captureInProgress = true;

            cameraPreviewing = false;
            savedImageUri = null;


            saveRequestId++;

            try {
                BaseValues.logAnalytics("Take picture", "Take picture called", "Camera- " + mCamera.mCameraInstance, false);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Only the JPEG callback, the third argument, is given; the shutter and raw callbacks
            // are null.
            mCamera.mCameraInstance.takePicture(null, null, new Camera.PictureCallback() {

                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    try {

                        outputView.setVisibility(View.VISIBLE);
                        previewView.setVisibility(View.INVISIBLE);

                        // Both surfaces switch to render on demand, so the still is redrawn only
                        // when GPUImage requests a render rather than on every frame.
                        outputView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                        previewView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

                        // The JPEG is decoded at picture size and handed to the output GPUImage,
                        // which draws it through the filter already set on it; SaveImage later
                        // renders the same result.
                        mGPUImageOutput.setImage(BitmapFactory.decodeByteArray(data, 0, data.length));
                        // The timer controls are hidden during review; resumeCamera shows them
                        // again.
                        RelativeLayout timerLayout = (RelativeLayout) findViewById(R.id.timer_layout);
                        timerLayout.setVisibility(View.GONE);


                        try {
                            buttonLayout.setVisibility(View.VISIBLE);
                            iconsStrip.setVisibility(View.GONE);


                            // saveState returns to 0, so the save button offers a save for this
                            // new picture.
                            saveState = 0;
                            SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);

                            // The button bar slides up only once the user has saved at least once
                            // before.
                            if (pref.getBoolean("pictureSaved", false)) {
                                Animation animation = AnimationUtils.loadAnimation(ActivityCamera.this, R.anim.slide_up);
                                buttonLayout.startAnimation(animation);

                            }


                            saveButton.setImageResource(R.drawable.download);
                            progressWheel.setVisibility(View.GONE);
                            saveButton.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        // Autosave counts as on when the preference has never been written. Each
                        // autosave starts its own task for the current saveRequestId and counts
                        // toward the interstitial.
                        if (prefs.getBoolean("autosave", true)) {
                            saveButton.setVisibility(View.GONE);
                            progressWheel.setVisibility(View.VISIBLE);
                            saveButton.setImageResource(R.drawable.delete);
                            new SaveImageAsync(ActivityCamera.this, "save", saveRequestId).execute();
                            try {
                                incrAutoSaveCounter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                BaseValues.logAnalytics("Take picture", "Auto save image saved", "Camera- " + mCamera.mCameraInstance, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // captureInProgress is cleared before the tutorial and popup-ad setup,
                        // while an autosave task may still be running.
                        captureInProgress = false;

                        try {
                            SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                            // The save tutorial is queued 1 s after capture only when the user has
                            // never saved and autosave is off; SaveTutorial then sets pictureSaved
                            // itself.
                            if (!pref.getBoolean("pictureSaved", false) && !prefs.getBoolean("autosave", true)) {

                                new CountDownTimer(1000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        SaveTutorial();
                                    }
                                }.start();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            // The popup ad is set up only when an ad image has loaded and the
                            // device is online. Returning here skips the ad logging and animation
                            // but leaves the picture in review.
                            if (!BaseValues.popupAdEnabled || !BaseValues.isOnline(getApplicationContext(), false)) {
                                return;
                            }

                            // The ad image is loaded into its view again for each capture.
                            ImageLoader.getInstance().displayImage(mBaseValues.adImage, nativeAdImage);

                            nativeAdLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // With a target package, the picture is shared straight to
                                        // it, saving first with action shareto if it is not yet
                                        // saved. Without a package, the deep link is opened.
                                        if (mBaseValues.adPackage != null && !mBaseValues.adPackage.isEmpty()) {
                                            try {
                                                BaseValues.logAnalytics("Share to Package", mBaseValues.adPackage, BaseValues.simcountry, false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                if (savedImageUri != null)
                                                    shareImageOnly(savedImageUri, mBaseValues.adPackage);
                                                else {
                                                    if (!cameraPreviewing) {
                                                        new SaveImageAsync(ActivityCamera.this, "shareto", saveRequestId).execute();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            openDeepLink(mBaseValues.adDeeplink, "", ActivityCamera.this);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                            // Each swipe on the ad plays an exit animation on the image, and the
                            // whole ad layout is hidden when the animation ends.
                            nativeAdLayout.setOnTouchListener(new SwipeListnerClass() {


                                @Override
                                public boolean onSwipeRight() {

                                    try {
                                        YoYo.with(Techniques.SlideOutRight)
                                                .duration(700)
                                                .withListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        nativeAdLayout.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animation) {

                                                    }
                                                })
                                                .playOn(nativeAdImage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    return true;
                                }


                                @Override
                                public boolean onSwipeLeft() {

                                    try {
                                        YoYo.with(Techniques.SlideOutLeft)
                                                .duration(700)
                                                .withListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        try {
                                                            nativeAdLayout.setVisibility(View.GONE);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animation) {

                                                    }
                                                })
                                                .playOn(nativeAdImage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    return true;
                                }

                                @Override
                                public boolean onSwipeBottom() {

                                    try {
                                        YoYo.with(Techniques.FadeOut)
                                                .duration(700)
                                                .withListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {

                                                        nativeAdLayout.setVisibility(View.GONE);

                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animation) {

                                                    }
                                                })
                                                .playOn(nativeAdImage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    return true;
                                }

                                @Override
                                public boolean onSwipeTop() {

                                    try {
                                        YoYo.with(Techniques.SlideOutUp)
                                                .duration(700)
                                                .withListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        nativeAdLayout.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animation) {

                                                    }
                                                })
                                                .playOn(nativeAdImage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    return true;
                                }

                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        // This event is logged only after the ad click and swipe handlers were
                        // installed.
                        try {
                            BaseValues.logAnalytics("Ads", "popup ad shown", mBaseValues.adText, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // After 2.5 s the ad image gets a landing animation, but only if the
                            // user is still reviewing and the heap class is above 130 MB.
                            new CountDownTimer(2500, 1000) {

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    try {

                                        if (!cameraPreviewing && memoryClass > 130) {

                                            YoYo.with(Techniques.Landing)
                                                    .duration(700)
                                                    .playOn(nativeAdImage);

                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        // A failure anywhere in the callback still clears captureInProgress, so
                        // later taps are not blocked.
                        captureInProgress = false;
                        e.printStackTrace();
                    }

                }
            });

            try {
                if (mTourGuideHandler != null) {
                    mTourGuideHandler.cleanUp();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // If the capture call itself fails, captureInProgress is cleared so the next tap can
            // try again.
            captureInProgress = false;
            e.printStackTrace();
        }
    }

    /**
     * Back leaves the activity only during live preview. During review it acts like a tap: it
     * first marks an unsaved picture, then returns to the preview. If that throws, the default
     * back handling runs.
     */
    @Override
    public void onBackPressed() {
        try {
            if (cameraPreviewing) {
                super.onBackPressed();
            } else
                handleCaptureTap();
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }

    }

    // Fills the remix order with distinct random filter positions
    void shuffleFilterOrder() {
        // Draws positions from 0 to maxFilterIndex - 2 until maxFilterIndex - 1 distinct values
        // are collected, a random permutation of every position except the last two. With 20
        // filters, maxFilterIndex is 19 and the list holds 18 positions, 0 to 17, so positions 18
        // and 19 are reachable only from the filter panel.
        try {
            Random random = new Random();
            while (shuffledFilterOrder.size() != maxFilterIndex - 1) {
                try {
                    Integer position = random.nextInt(maxFilterIndex - 1);
                    if (!shuffledFilterOrder.contains(position)) {
                        shuffledFilterOrder.add(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps filterIndex between 0 and maxFilterIndex - 2, the index range of shuffledFilterOrder.
     * With maxFilterIndex 19, forward from 17 reaches 18 and wraps to 0, and backward from 0 wraps
     * to 17. After a panel pick that left -1, forward goes to 0, and backward reaches -2 and wraps
     * to 17.
     */
    void advanceFilterIndex(boolean forward) {
        try {
            if (forward) {
                if (++filterIndex >= maxFilterIndex - 1) {
                    filterIndex = 0;
                }
            } else if (--filterIndex < 0) {
                filterIndex = maxFilterIndex - 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored outside live preview, so a picture under review keeps the filter it was taken with.
     * It steps the index, shows the name, and gives each GPUImage its own newly built filter from
     * getFilter, so the next still matches the preview.
     */
    public void nextFilterChange(final Boolean forward) {

        if (cameraPreviewing) {
            try {
                advanceFilterIndex(forward);
                filterNameText.setText(filterTools.filters_name_list.get(shuffledFilterOrder.get(filterIndex)));
                mGPUImage.setFilter(getFilter(shuffledFilterOrder.get(filterIndex)));
                mGPUImageOutput.setFilter(getFilter(shuffledFilterOrder.get(filterIndex)));

                try {
                    BaseValues.logAnalytics("Filters", "Filter from remix button", filterTools.filters_name_list.get(shuffledFilterOrder.get(filterIndex)), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    BaseValues.logAnalytics("Filters", filterTools.filters_name_list.get(shuffledFilterOrder.get(filterIndex)), "Camera- "  , false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (memoryClass > 130) {
                        YoYo.with(Techniques.Pulse)
                                .duration(500)
                                .playOn(filterNameText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void fetchReferalItems() {


    }

    /**
     * Fetches the remote JSON from new_master_url plus the BaseValues URL parameters. If it
     * parses, popup-ad fields may be stored, ad thresholds are passed to BaseValues (defaulting to
     * 6 for autosave and 4 for download), and the native-ad flag may change. A failed request
     * leaves every earlier value as it was.
     */
    private void getMaxAdCounts() {
        try {
            String url = getString(R.string.new_master_url) + mBaseValues.append_UrlParameters();
            mBaseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    JSONObject adObj;
                    try {
                        // new String(response) decodes with the platform default charset before
                        // JSON parsing; a parse failure returns before thresholds or the native-ad
                        // flag are touched.
                        String masterString = new String(response);
                        adObj = new JSONObject(masterString);

                        int autosaveMaxCount = 6;
                        int downloadMaxCount = 4;

                        try {
                            String imageUrl = "";
                            String text = "";
                            String deeplink = "";
                            String adPackage = "";

                            try {
                                imageUrl = adObj.getString("image");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                text = adObj.getString("text");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                deeplink = adObj.getString("deeplink");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                adPackage = adObj.getString("package");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Ad fields are stored only when image, text and deeplink are all
                            // non-empty. The package may be empty, in which case the popup opens
                            // the deep link instead of sharing.
                            if (imageUrl != null && deeplink != null && !imageUrl.isEmpty() && !text.isEmpty() && !deeplink.isEmpty()) {
                                BaseValues.prefs.edit().putString("adDeeplink", deeplink).apply();
                                BaseValues.prefs.edit().putString("adImg", imageUrl).apply();
                                mBaseValues.adDeeplink = deeplink;
                                mBaseValues.adImage = imageUrl;

                                try {
                                    BaseValues.prefs.edit().putString("adPackage", adPackage).apply();
                                    mBaseValues.adPackage = adPackage;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    BaseValues.prefs.edit().putString("adText", text).apply();
                                    mBaseValues.adText = text;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The image is preloaded, and popupAdEnabled is turned on only
                                // once loading completes; failed or cancelled loads leave the flag
                                // as it was.
                                ImageLoader.getInstance().loadImage(mBaseValues.adImage, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        BaseValues.popupAdEnabled = true;
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }
                                });


                            }

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        try {
                            // Thresholds arrive as strings under ads, so {"ads":{"autosave":"5"}}
                            // gives 5; a missing key or a non-number keeps the default.
                            autosaveMaxCount = Integer.parseInt(adObj.getJSONObject("ads").getString("autosave"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            downloadMaxCount = Integer.parseInt(adObj.getJSONObject("ads").getString("download"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        BaseValues.setAdMaxCounts(downloadMaxCount, autosaveMaxCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }


                    try {
                        // Only the exact strings true and false change the native-ad flag. Any
                        // other value, or a missing ads object, leaves the stored setting
                        // unchanged.
                        String value = adObj.getJSONObject("ads").getString("nativeAd");
                        if (value != null && !value.isEmpty()) {
                            if (value.equals("true")) {
                                BaseValues.prefs.edit().putBoolean("enableNativeAd", true).apply();
                                BaseValues.enableNativeAd = true;

                            } else if (value.equals("false")) {
                                BaseValues.prefs.edit().putBoolean("enableNativeAd", false).apply();
                                BaseValues.enableNativeAd = false;

                            }

                        }
                    } catch (Exception e) {

                    }


                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Owns the single open Camera and the id in use, and wraps opening, configuring, releasing and
     * switching. mCameraInstance is null whenever the camera is released, and resumeCamera checks
     * that to choose between restarting the preview and reopening.
     */
    private class CameraLoader {
        private Camera mCameraInstance;
        private int mCurrentCameraId = 0;

        /**
         * A safe way to get an instance of the Camera object.
         */
        private Camera getCameraInstance(final int id) {
            Camera c = null;
            try {
                // Any exception from CameraHelper.openCamera is logged and becomes a null return.
                c = mCameraHelper.openCamera(id);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return c;
        }

        private void releaseCamera() {
            try {
                // The preview callback is cleared before release, and the field is nulled so
                // resumeCamera knows to reopen.
                mCameraInstance.setPreviewCallback(null);
                mCameraInstance.release();
                mCameraInstance = null;
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        private void setUpCamera(final int id) {
            try {
                // Opens the given camera, picks 4:3 sizes, hands the camera to the preview
                // GPUImage with its rotation and front-camera mirroring, and sets the matching
                // rotation on the output GPUImage so stills line up with the preview. It first
                // hides the tap-to-delete hint.
                tapDeleteLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                Camera.Parameters parameters;
                // If opening fails the instance is null, getParameters throws, and the outer catch
                // skips the rest of setup, leaving cameraPreviewing unchanged.
                mCameraInstance = getCameraInstance(id);
                parameters = mCameraInstance.getParameters();
                try {
                    List<String> modes = parameters.getSupportedFocusModes();
                    // Continuous-picture focus is used when the camera lists it; otherwise the
                    // camera keeps its default focus mode.
                    if (modes.contains("continuous-picture"))
                        parameters.setFocusMode("continuous-picture");
                    else
                        Log.e("Focus mode", "missing ");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                List<Camera.Size> list = mCameraInstance.getParameters()
                        .getSupportedPreviewSizes();
                // Width caps are 1500 for preview and 3600 for pictures. Both drop to 1300 when
                // the heap class is below 130 MB or the device is not a phone.
                int maxPreviewResolution = 1500;
                int maxPictureResolution = 3600;
                if (memoryClass < 130 || !isPhone) {
                    maxPreviewResolution = 1300;
                    maxPictureResolution = 1300;
                }

                // Sizes found once are reused by later setups, such as after a pause, unless one
                // of them is zero; switchCamera zeroes them so the other camera gets its own
                // search.
                if (previewWidth == 0 || previewHeight == 0 || pictureWidth == 0 || pictureHeight == 0) {
                    previewHeight = 0;
                    previewWidth = 0;

                    pictureHeight = 0;
                    pictureWidth = 0;
                    for (int i = 0; i < list.size(); i++) {

                        // Keeps the widest size whose height/width is exactly 3/4 and whose width
                        // is within the cap. With sizes 1920x1080, 1440x1080, 1280x960 and 640x480
                        // and a cap of 1500, 1920x1080 fails the ratio and 1440x1080 wins; with a
                        // cap of 1300 the pick is 1280x960.
                        if (((float) list.get(i).height / (float) list.get(i).width) == 3f / 4f && list.get(i).width <= maxPreviewResolution) {

                            if (previewWidth < list.get(i).width) {
                                previewHeight = list.get(i).height;
                                previewWidth = list.get(i).width;
                            } else if (previewWidth == list.get(i).width) {
                                if (previewHeight < list.get(i).height) {
                                    previewHeight = list.get(i).height;
                                    previewWidth = list.get(i).width;
                                }
                            }

                        }
                    }

                    // Picture sizes follow the same rule under their own cap, so 3264x2448
                    // qualifies under 3600 but not under 1300.
                    List<Camera.Size> list2 = parameters.getSupportedPictureSizes();
                    for (int i = 0; i < list2.size(); i++) {

                        if (((float) list2.get(i).height / (float) list2.get(i).width) == 3f / 4f && list2.get(i).width <= maxPictureResolution) {

                            if (pictureWidth < list2.get(i).width) {
                                pictureHeight = list2.get(i).height;
                                pictureWidth = list2.get(i).width;
                            } else if (pictureWidth == list2.get(i).width) {
                                if (pictureHeight < list2.get(i).height) {
                                    pictureHeight = list2.get(i).height;
                                    pictureWidth = list2.get(i).width;
                                }
                            }

                        }
                    }

                }


                // If either list had no 4:3 size within its cap, both preview and picture fall
                // back to 640x480.
                if (previewHeight == 0 || previewWidth == 0 || pictureWidth == 0 || pictureHeight == 0) {
                    previewWidth = 640;
                    previewHeight = 480;

                    pictureHeight = 480;
                    pictureWidth = 640;
                }

                // If the camera rejects the chosen sizes, 640x480 is tried, then 1280x960; if all
                // three fail, no sizes are applied.
                try {
                    parameters.setPreviewSize(previewWidth, previewHeight);
                    parameters.setPictureSize(pictureWidth, pictureHeight);
                    mCameraInstance.setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        parameters = mCameraInstance.getParameters();

                        parameters.setPreviewSize(640, 480);
                        parameters.setPictureSize(640, 480);
                        mCameraInstance.setParameters(parameters);

                        try {
                            BaseValues.logAnalytics("Setup camera", "Ideal size failed 2", "640 * 480", false);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        try {
                            parameters = mCameraInstance.getParameters();
                            parameters.setPreviewSize(1280, 960);
                            parameters.setPictureSize(1280, 960);
                            mCameraInstance.setParameters(parameters);
                            try {
                                BaseValues.logAnalytics("Setup camera", "Ideal size failed 2", "640 * 480", false);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }


                // The value from CameraHelper drives both the preview setup and the output
                // rotation below, and SaveImage reuses it.
                cameraOrientation = mCameraHelper.getCameraDisplayOrientation(ActivityCamera.this, mCurrentCameraId);


                CameraHelper.CameraInfo2 info = new CameraHelper.CameraInfo2();
                mCameraHelper.getCameraInfo(mCurrentCameraId, info);

                // Front-facing cameras are mirrored horizontally in both the preview and the
                // output.
                boolean flipHorizontal = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

                Log.e("camera sensor ", "ORIENTATION " + cameraOrientation);
                mGPUImage.setUpCamera(mCameraInstance, cameraOrientation, flipHorizontal, false);

                try {

                    Rotation rotation = Rotation.NORMAL;

                    // 90, 180 and 270 map to the matching Rotation; any other value, including 0,
                    // keeps NORMAL.
                    switch (cameraOrientation) {


                        case 90:
                            rotation = Rotation.ROTATION_90;
                            break;

                        case 180:
                            rotation = Rotation.ROTATION_180;
                            break;

                        case 270:
                            rotation = Rotation.ROTATION_270;
                            break;

                        default:
                            break;

                    }


                    mGPUImageOutput.setRotation(rotation, false, flipHorizontal);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached only when every step above succeeded.
                cameraPreviewing = true;


                try {
                    BaseValues.logAnalytics("Setup camera", "Ideal resolution " + previewWidth + " * " + previewHeight, memoryClass+ " -memory", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onPause() {
            try {
                releaseCamera(); // release camera immediately on pause event
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onResume() {
            try {
                // The modulo keeps a stored id valid if the camera count is now smaller; for
                // example, id 1 with one camera becomes 0.
                mCurrentCameraId = mCurrentCameraId
                        % mCameraHelper.getNumberOfCameras();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                setUpCamera(mCurrentCameraId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Closes the current camera and opens the next one.
         */
        public void switchCamera() {

            // With two cameras the id cycles 0 -> 1 -> 0. The preview is hidden, and its filter
            // reset to a plain GPUImageFilter with its image cleared, while the old camera closes
            // and the new one is set up.
            try {
                previewView.setVisibility(View.INVISIBLE);
                // Zeroing all four sizes makes setUpCamera search the new camera's supported
                // sizes.
                previewHeight = 0;
                previewWidth = 0;

                pictureWidth = 0;
                pictureHeight = 0;
                releaseCamera();

                mGPUImage.setFilter(new GPUImageFilter());
                mGPUImage.deleteImage();


                // The id is taken modulo the camera count, so it wraps after the last camera.
                mCurrentCameraId = (mCurrentCameraId + 1)
                        % mCameraHelper.getNumberOfCameras();
                setUpCamera(mCurrentCameraId);
                previewView.setVisibility(View.VISIBLE);
                // The current remix filter is reapplied to the preview only; the output GPUImage
                // still holds its own copy.
                mGPUImage.setFilter(getFilter(shuffledFilterOrder.get(filterIndex)));
                switchingCamera = false;

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                BaseValues.logAnalytics("Camera Interactions", "Camera swithed to " + mCurrentCameraId, BaseValues.simcountry, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    boolean switchingCamera = false;


    //SET THE FILTERS AREA
    private void filterArea() {

        // Builds the filter strip once per activity: an autosave toggle first, then one card per
        // filter position. Later calls do nothing because filterAreaBuilt is set.
        try {
            if (!filterAreaBuilt) {


                //Retrieving Layout Views
                LinearLayout filtersLayout = (LinearLayout) findViewById(R.id.filters_layout);
                LinearLayout filterCard = null;


                final LinearLayout autoLayout = (LinearLayout) LayoutInflater.from(ActivityCamera.this)
                        .inflate(R.layout.auto_save_button, null, false);
                TextView autSaveText = (TextView) autoLayout.findViewById(R.id.AutoSaveON);
                // The toggle label follows the autosave preference, which counts as on when unset.
                if (prefs.getBoolean("autosave", true)) {
                    autSaveText.setText(getString(R.string.on));

                    autSaveText.setTextColor(Color.parseColor("#27ae60"));
                } else {
                    autSaveText.setText(getString(R.string.off));

                    autSaveText.setTextColor(Color.parseColor("#c0392b"));
                }

                autoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TextView autSaveText = (TextView) autoLayout.findViewById(R.id.AutoSaveON);

                            // Flips the stored autosave value. takePicture reads it at each
                            // capture, so the change applies from the next picture.
                            if (prefs.getBoolean("autosave", true)) {
                                autSaveText.setText(getString(R.string.off));
                                autSaveText.setTextColor(Color.parseColor("#c0392b"));
                                prefs.edit().putBoolean("autosave", false).apply();
                                try {
                                    BaseValues.logAnalytics("Buttons", "Auto save", "true", false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                autSaveText.setText(getString(R.string.on));
                                autSaveText.setTextColor(Color.parseColor("#27ae60"));
                                prefs.edit().putBoolean("autosave", true).apply();
                                try {
                                    BaseValues.logAnalytics("Buttons", "Auto save", "false", false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                filtersLayout.addView(autoLayout);


                // One card per filter position, including the last two positions that remix never
                // reaches.
                for (int i = 0; i < filterTools.filterIDs.size(); i++) {
                    try {
                        filterCard = (LinearLayout) LayoutInflater.from(ActivityCamera.this)
                                .inflate(R.layout.img_text_layout, null, false);
                        ImageView cardImageName = (ImageView) filterCard.findViewById(R.id.filter_card);
                        TextView cardTextName = (TextView) filterCard.findViewById(R.id.filter_cardTxt);
                        cardTextName.setText(filterTools.filters_name_list.get(i));
                        // The thumbnail is the drawable resource whose name equals the filter
                        // name; getIdentifier returns 0 when there is none.
                        cardImageName.setImageResource(getResources().getIdentifier(filterTools.filters_name_list.get(i), "drawable", context.getPackageName()));
                        // The tag carries the filter position to the click handler.
                        filterCard.setTag(i);

                        filterCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View card) {
                                try {
                                    // The tag is read back as a string and parsed, so it must stay
                                    // an integer position.
                                    int tag = Integer.parseInt(card.getTag().toString());

                                    try {
                                        filterNameText.setText(filterTools.filters_name_list.get(tag));
                                        mGPUImage.setFilter(getFilter(tag));
                                        mGPUImageOutput.setFilter(getFilter(tag));

                                        // filterIndex moves to that filter's slot in the remix
                                        // order, so the next swipe continues from there; a
                                        // position absent from the order, one of the last two,
                                        // gives -1.
                                        filterIndex = shuffledFilterOrder.indexOf(tag);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }

                                    try {
                                        BaseValues.logAnalytics("Filters", "Filter from filter menu", filterTools.filters_name_list.get(tag), false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        BaseValues.logAnalytics("Filters", filterTools.filters_name_list.get(tag), "Camera- " + mCamera.mCurrentCameraId, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });
                        filtersLayout.addView(filterCard);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                filterAreaBuilt = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds new filter objects for a filter position, chosen by its name. Six names use a tone
     * curve plus a bilateral blur; four use grayscale, a tone curve and an image blend; tesla uses
     * grayscale plus a curve; sita uses a curve plus a soft-light blend. Every other name uses the
     * tone filter that GPUImageFilterTools builds from its id. Each call opens its curve resource
     * again.
     */
    public GPUImageFilter getFilter(int position) {

        String filtername = filterTools.filters_name_list.get(position);
        int filterResourceId = 0;
        int rawResource = 0;
        Class blendFilterClass = null;
        switch (filtername) {
            case "tyndall":
            case "walter":
            case "wyld":
            case "zeno":
            case "pauli":
            case "vogel":

                GPUImageFilterGroup group = new GPUImageFilterGroup();
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                switch (filtername) {

                    case "tyndall":
                        rawResource = R.raw.tyndall;
                        break;
                    case "walter":
                        rawResource = R.raw.walter;
                        break;
                    case "wyld":
                        rawResource = R.raw.wyld;
                        break;
                    case "zeno":
                        rawResource = R.raw.zeno;
                        break;
                    case "vogel":
                        rawResource = R.raw.vogel;
                }


                // pauli has no curve of its own (raw id 0), so its tone curve stays the identity.
                if (rawResource != 0)
                    toneCurve.setFromCurveFileInputStream(context.getResources().openRawResource(rawResource));


                // The curve runs before the blur within the group.
                group.addFilter(toneCurve);
                group.addFilter(new GPUImageBilateralBlurFilter(12));
                return group;


            case "langley":
            case "scott":
            case "cajal":
            case "urey":


                GPUImageFilterGroup blendGroup = new GPUImageFilterGroup();
                // Grayscale runs first, then the curve, then the blend against a drawable, so the
                // blend image sits over a toned monochrome frame.
                blendGroup.addFilter(new GPUImageGrayscaleFilter());
                GPUImageToneCurveFilter blendToneCurve = new GPUImageToneCurveFilter();
                switch (filtername) {
                    case "langley":

                        blendFilterClass = GPUImageHardLightBlendFilter.class;
                        rawResource = R.raw.langley;
                        filterResourceId = R.drawable.blend1;
                        break;
                    case "scott":

                        blendFilterClass = GPUImageHardLightBlendFilter.class;
                        rawResource = R.raw.scott;
                        filterResourceId = R.drawable.blend2;
                        break;
                    case "urey":
                        blendFilterClass = GPUImageColorBurnBlendFilter.class;
                        rawResource = R.raw.urey;
                        filterResourceId = R.drawable.urey_colourburn;
                        break;
                    case "cajal":
                        blendFilterClass = GPUImageSoftLightBlendFilter.class;
                        rawResource = R.raw.cajal;
                        filterResourceId = R.drawable.cajal_softlight;
                        break;

                }
                // The inner switch sets the curve resource, blend class and blend drawable for
                // each of the four names.
                blendToneCurve.setFromCurveFileInputStream(context.getResources().openRawResource(rawResource));

                blendGroup.addFilter(blendToneCurve);
                blendGroup.addFilter(GPUImageFilterTools.createBlendFilter(context, blendFilterClass, BitmapFactory.decodeResource(context.getResources(), filterResourceId)));
                return blendGroup;


            case "tesla":


                GPUImageFilterGroup grayGroup = new GPUImageFilterGroup();
                grayGroup.addFilter(new GPUImageGrayscaleFilter());
                GPUImageToneCurveFilter grayToneCurve = new GPUImageToneCurveFilter();
                // tesla reads the saha curve resource.
                rawResource = R.raw.saha;


                grayToneCurve.setFromCurveFileInputStream(context.getResources().openRawResource(rawResource));

                grayGroup.addFilter(grayToneCurve);

                return grayGroup;
            case "sita":

                GPUImageFilterGroup sitaGroup = new GPUImageFilterGroup();
                GPUImageToneCurveFilter sitaToneCurve = new GPUImageToneCurveFilter();
                switch (filtername) {
                    case "sita":
                        rawResource = R.raw.sita;
                        blendFilterClass = GPUImageSoftLightBlendFilter.class;
                        filterResourceId = R.drawable.sita_softlight;
                        break;
                }
                // sita uses no grayscale stage, so colour is kept under its soft-light blend.
                sitaToneCurve.setFromCurveFileInputStream(context.getResources().openRawResource(rawResource));

                sitaGroup.addFilter(sitaToneCurve);
                sitaGroup.addFilter(GPUImageFilterTools.createBlendFilter(context, blendFilterClass, BitmapFactory.decodeResource(context.getResources(), filterResourceId)));
                return sitaGroup;

            default:

                // Names without a special case use the tone filter for filterIDs at the same
                // position.
                return filterTools.createToneFilter(context, filterTools.filterIDs.get(position));
        }

    }


    /**
     * Counts autosaves toward an interstitial. At BaseValues.autosaveAdMaxCount a loaded ad is
     * shown and both counters reset, so autosaves and manual saves share one spacing. With no ad
     * loaded a load is requested and the counter keeps growing, so the next save checks again.
     * Starting from 2 with a maximum of 6, the fourth autosave reaches the threshold.
     */
    public void incrAutoSaveCounter() {

        if (!BaseValues.premium) {
            try {
                autosaveAdCounter++;
                if (autosaveAdCounter >= BaseValues.autosaveAdMaxCount) {
                    if (interstitialAd != null) {
                        autosaveAdCounter = 0;
                        downloadAdCounter = 0;
                        // An interstitial is shown once, so the reference is dropped afterwards; a
                        // new one comes from the dismissal callback when one is attached, or from
                        // the next threshold.
                        interstitialAd.show(ActivityCamera.this);
                        interstitialAd = null;
                    } else {
                        requestNewInterstitial();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same scheme as incrAutoSaveCounter for manual saves against downloadAdMaxCount; starting
     * from 2 with a maximum of 4, the second manual save reaches the threshold.
     */
    public void incrSaveButtonCounter() {
        if (!BaseValues.premium) {
            try {
                downloadAdCounter++;
                if (downloadAdCounter >= BaseValues.downloadAdMaxCount) {
                    if (interstitialAd != null) {
                        autosaveAdCounter = 0;
                        downloadAdCounter = 0;
                        interstitialAd.show(ActivityCamera.this);
                        interstitialAd = null;
                    } else {
                        requestNewInterstitial();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the filtered still in the background, then on the main thread updates the UI for its
     * action: save, share, shareto or edit. requestId is fixed at creation and checked against
     * saveRequestId, so a task that finishes after a new capture does not mark the new picture as
     * saved.
     */
    public class SaveImageAsync extends AsyncTask<Void, Void, File> {

        Context context;
        Bitmap mBitmap;
        String fileName;
        String directory;
        String action;
        int requestId = 0;

        public SaveImageAsync(Context context, String action, int requestId) {
            try {
                // saving is raised as soon as the task exists; handleCaptureTap reads it so the
                // next review tap returns to the preview.
                saving = true;
                this.context = context;
                this.action = action;
                this.requestId = requestId;
                // directory is copied now, so selectedDirectory must be set before construction.
                this.directory = selectedDirectory;

                try {
                    // The file name is the creation time in milliseconds plus .jpg.
                    this.fileName = System.currentTimeMillis() + ".jpg";
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {

            try {
                // Share stays disabled until onPostExecute enables it again.
                shareButton.setClickable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected File doInBackground(Void... arg0) {
            // Runs off the main thread; returns null when no bitmap could be rendered.
            return SaveImage(this.directory);
        }


        @Override
        protected void onPostExecute(final File result) {
            try {
                // The working bitmap is released once the file has been written.
                mBitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tapDeleteLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Only a save that is not an edit and belongs to the current capture updates the
                // saved state. If capture 3's save finishes after capture 4 began, saveRequestId
                // is 4, so the file stays on disk without becoming savedImageUri.
                if (result != null && this.requestId == saveRequestId && (!editRequested)) {
                    saveState = 1;


                    // The FileProvider authority is the package name plus
                    // .my.package.name.provider and must match the provider declared for the app.
                    savedImageUri = FileProvider.getUriForFile(
                            ActivityCamera.this,
                            getPackageName() + ".my.package.name.provider",
                            result);
                    savedImageFile = result;

                    try {
                        // Both the scan broadcast and MediaScannerConnection ask the media scanner
                        // to index the new file.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedImageUri));

                        MediaScannerConnection.scanFile(context,
                                new String[]{result.getAbsolutePath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        // Anchored to the button bar and kept in a field so the delete path can
                        // dismiss it and the interstitial callback can show it again.
                        snackbar = Snackbar.make(buttonLayout, R.string.image_Saved, Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(Color.CYAN);
                        // Open launches a viewer for the file with read permission granted and
                        // sets openingImage for 2 s, during which the save button ignores taps.
                        snackbar.setAction(R.string.open, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openingImage = true;
                                try {
                                    new CountDownTimer(2000, 1000) {
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        public void onFinish() {
                                            try {
                                                openingImage = false;

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();
                                } catch (Exception e) {
                                    openingImage = false;
                                    e.printStackTrace();
                                }

                                try {
                                    Uri contentUri = FileProvider.getUriForFile(
                                            context,
                                            context.getPackageName() + ".my.package.name.provider", result);

                                    Intent viewIntent = new Intent();
                                    viewIntent.setAction(Intent.ACTION_VIEW);
                                    viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    viewIntent.setDataAndType(contentUri, "image/*");
                                    context.startActivity(viewIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    BaseValues.logAnalytics("Save", "snackbar view image", BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });

                        try {
                            snackbar.getView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            snackbar.show();
                            try {
                                BaseValues.logAnalytics("Save", "Image saved", BaseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    try {

                        // The delete icon becomes visible, matching saveState 1.
                        progressWheel.setVisibility(View.GONE);
                        saveButton.setImageResource(R.drawable.delete);
                        saveButton.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            Uri imageUri = null;

            try {
                // Edit saves get their own content URI, and savedImageUri is not changed for them.
                if (result != null && editRequested) {


                    imageUri = FileProvider.getUriForFile(
                            context,
                            context.getPackageName() + ".my.package.name.provider", result);


                }


            } catch (Exception e) {
                e.printStackTrace();
            }


            try {


                // share and shareto both read savedImageUri, which is set above only for the
                // current capture's save.
                if (action.equals("share")) {
                    Intent intent = new Intent(ActivityCamera.this, MainActivity.class);
                    intent.putExtra("fragment", "share");
                    intent.putExtra("uri", savedImageUri.toString());
                    // Read permission on the URI is passed with the intent to MainActivity's share
                    // fragment.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(intent);
                    try {
                        BaseValues.logAnalytics("Share", "Image share invoked", BaseValues.simcountry, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action.equals("shareto")) {
                    try {
                        shareImageOnly(savedImageUri, mBaseValues.adPackage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                shareButton.setClickable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // The edit screen receives the file's content URI as a string; editRequested is
                // cleared only after the launch.
                if (editRequested && imageUri != null) {
                    Intent intent = new Intent(ActivityCamera.this, EditOptionsActivity.class);

                    intent.putExtra("fileuri", imageUri.toString());
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(intent);
                    editRequested = false;
                    try {
                        BaseValues.logAnalytics("Edit", "Image edit invoked", BaseValues.simcountry, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The remove-ads button is hidden again after each save.
            removeAdsButton.setVisibility(View.GONE);

            Log.e("inside ", "onpost");


        }

        /**
         * Renders the output through its filter, rotates it upright by the pose sampled at
         * capture, watermarks it unless editing, and writes a JPEG. Returns null when no bitmap
         * was rendered or the path could not be built; otherwise it returns the target File, even
         * if writing failed.
         */
        public File SaveImage(String directoryName) {

            try {
                mBitmap = mGPUImageOutput.getBitmapWithFilterApplied();
            } catch (Exception e) {
                e.printStackTrace();
            }

            File pictureFile = null;
            if (mBitmap != null) {

                try {
                    int id = -1;
                    // Rotation comes from the pose and cameraOrientation. With cameraOrientation
                    // 90, portrait turns 90 degrees, left landscape 0, right landscape 180 and
                    // inverse portrait 270.
                    switch (orientationName) {
                        case "left_landscape":
                            id = 0;
                            break;
                        case "right_landscape":
                            id = 1;
                            break;
                        case "portrait":
                            id = 2;
                            break;
                        case "portrait_inverse":
                            id = 3;
                            break;
                    }

                    switch (id) {
                        case 0:
                            //left landscape
                            mBitmap = rotateImage(mBitmap, cameraOrientation - 90);
                            break;

                        case 1:
                            //right landscape
                            mBitmap = rotateImage(mBitmap, cameraOrientation + 90);
                            break;

                        case 2:
                            //portrait
                            mBitmap = rotateImage(mBitmap, cameraOrientation);
                            break;


                        case 3:
                            //inverse portrait
                            mBitmap = rotateImage(mBitmap, cameraOrientation + 180);
                            break;

                        default:
                            break;
                    }

                    File pictureFileDir;
                    if (editRequested) {
                        // Edit saves go to Pictures/selectedDirectory without a watermark; other
                        // saves go to the default folder and are watermarked.
                        pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), directoryName);
                    } else {
                        pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), defaultDirectoryName);

                        try {
                            // The first watermark resource is used when either side is at least
                            // 1280 px, so 1280x960 takes it and 640x480 takes the second.
                            if (mBitmap.getWidth() >= 1280 || mBitmap.getHeight() >= 1280) {
                                mBitmap = addWatermark(mBitmap, BitmapFactory.decodeResource(ActivityCamera.this.context.getResources(), R.drawable.welvotec1920));
                            } else {
                                mBitmap = addWatermark(mBitmap, BitmapFactory.decodeResource(ActivityCamera.this.context.getResources(), R.drawable.welvotec1280));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    // Missing folders are created, including parent folders.
                    if (!pictureFileDir.exists() && !pictureFileDir.isDirectory()) {
                        pictureFileDir.mkdirs();
                    }
                    // Same directory and file name as the task was created with, so two tasks from
                    // the same millisecond would share a file.
                    pictureFile = new File(pictureFileDir, fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                    return pictureFile;
                }

                try {
                    // createNewFile returns false when the file already exists; the stream below
                    // writes to the file either way.
                    if (pictureFile.createNewFile()) {
                        pictureFile.createNewFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    FileOutputStream fOut = new FileOutputStream(pictureFile);

                    // Compressed as JPEG at quality 90; the stream is flushed and closed
                    // separately so a failed flush still closes it.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                    try {
                        fOut.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            return pictureFile;
        }
    }


    /**
     * Loads an interstitial for non-premium users into the static field. A failed load clears the
     * field, so the next counter threshold requests again.
     */
    private void requestNewInterstitial() {

        try {
            if (!BaseValues.premium) {
                try {
                    AdRequest adRequest = new AdRequest.Builder().build();


                    // Load an ad.
                    InterstitialAd.load(this, getResources().getString(R.string.interId), adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                                    // The loaded ad replaces any ad already held.
                                    interstitialAd = loadedAd;
                                    Log.i("learnads", "onAdLoaded");
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    Log.d("learnads", loadAdError.toString());
                                    interstitialAd = null;
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    public void showHideFilters() {

        try {
            // Toggles the filter strip. State 0 builds the strip on first use, shows it and hides
            // the filter name; state 1 hides it and restores the name. Animations need a heap
            // class above 100 MB.
            filterStrip = (RelativeLayout) findViewById(R.id.filter_strip);
            if (filterPanelState == 0) {
                filterArea();
                filterToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.back));
                filterStrip.setVisibility(View.VISIBLE);
                filterNameText.setVisibility(View.INVISIBLE);

                try {
                    if (memoryClass > 100) {
                        YoYo.with(Techniques.Landing)
                                .duration(500)
                                .playOn(filterStrip);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                filterPanelState = 1;

            } else if (filterPanelState == 1) {
                filterStrip.setVisibility(View.INVISIBLE);
                filterNameText.setVisibility(View.VISIBLE);
                filterToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.filters));

                try {
                    if (memoryClass > 100) {
                        YoYo.with(Techniques.FadeOut)
                                .duration(100)
                                .playOn(filterStrip);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                filterPanelState = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareImageOnly(final Uri uri, String packageName) {

        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The intent targets one package directly, so if that app is not installed
            // startActivity throws and the exception is logged.
            shareIntent.setPackage(packageName);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/jpeg");
            startActivity(shareIntent);
            // Targets whose package name contains the checked string also get an analytics event.
            if (packageName.contains("lune")) {
                try {
                    BaseValues.logAnalytics("Share to lune", "Image shared to lune", BaseValues.simcountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns a rotated copy with filtering, so width and height swap for 90 and 270 degrees;
     * returns null if createBitmap throws.
     */
    public Bitmap rotateImage(Bitmap src, float degree) {
        try {
            // create a matrix object
            Matrix matrix = new Matrix();
            // set rotation
            matrix.postRotate(degree);
            // rotate bitmap
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // Draws mark, scaled to 30% of photo's width, in the bottom right corner of photo
    private Bitmap addWatermark(Bitmap photo, Bitmap mark) {
        try {
            // The mark is 30% of the photo width with its aspect kept. With a 1920x1440 photo and
            // a 960x320 mark, desiredWidth is 576 and desiredHeight 192. The offsets are 0.7 x
            // 1920 = 1344 and (1 - 192/1440) x 1440 = 1248, so the mark touches the right and
            // bottom edges.
            int desiredWidth = (int) (photo.getWidth() * .3);
            int desiredHeight = (int) (((float) mark.getHeight() / (float) mark.getWidth()) * (float) desiredWidth);

            float widthFraction = (float) desiredWidth / (float) photo.getWidth();
            float heightFraction = (float) desiredHeight / (float) photo.getHeight();

            float leftFraction = (1 - widthFraction);
            float topFraction = (1 - heightFraction);


            mark = Bitmap.createScaledBitmap(mark, desiredWidth, desiredHeight, false);


            // The result is a new ARGB_8888 bitmap; the input photo is drawn into it and left as
            // it was.
            Bitmap dest = Bitmap.createBitmap(photo.getWidth(),
                    photo.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas cs = new Canvas(dest);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

            cs.drawBitmap(photo, 0f, 0f, paint);

            Paint paint2 = new Paint();
            paint2.setFilterBitmap(true);
            paint2.setAntiAlias(true);
            paint2.setDither(true);
            paint2.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

            float leftOffset = (leftFraction) * photo.getWidth();
            float topOffset = (topFraction) * photo.getHeight();

            cs.drawBitmap(mark, leftOffset, topOffset, paint2);

            return dest;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns from review to the live preview. It clears the output image, sets cameraPreviewing,
     * shows the timer controls, and slides the button bar down, swapping in the camera icons when
     * the animation ends.
     */
    public void resumeCamera() {

        try {
            tapDeleteLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            outputView.setVisibility(View.GONE);
            previewView.setVisibility(View.VISIBLE);
            // Clearing savedImageUri ties the next share to the next picture.
            savedImageUri = null;

            // If the camera is still open only its preview restarts.
            if (mCamera.mCameraInstance != null) {
                mCamera.mCameraInstance.startPreview();

                previewView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            } else {
                // The camera was released by onPause, so captures are blocked for 2 s while
                // CameraLoader reopens it.
                captureInProgress = true;
                new CountDownTimer(2000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        try {
                            captureInProgress = false;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                mCamera.onResume();
                previewView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            }
            mGPUImage.requestRender();
            // The output GPUImage drops the previous still once the preview is showing.
            mGPUImageOutput.deleteImage();

            cameraPreviewing = true;

            RelativeLayout timerLayout = (RelativeLayout) findViewById(R.id.timer_layout);
            timerLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The slide-down animation runs on the button bar; the control swap waits for its end
            // so the bar stays visible while it moves.
            Animation animation = AnimationUtils.loadAnimation(ActivityCamera.this, R.anim.slide_down);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    try {
                        buttonLayout.setVisibility(View.GONE);
                        nativeAdLayout.setVisibility(View.GONE);
                        iconsStrip.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            buttonLayout.startAnimation(animation);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * Deletes MediaStore.Files rows whose DATA column equals the file's canonical path. If no row
     * matched and the absolute path differs, for example because a symbolic link is in the path,
     * it retries with the absolute path. The file on disk is not touched here.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {


        String canonicalPath;
        try {
            // The canonical path resolves symbolic links and dot segments; if resolving throws,
            // the absolute path is used.
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // The query targets the external volume's files table, which covers images as well as
        // other media.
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

    public static void openDeepLink(String url, String title, Context context) {
        try {
            // Routes app-scheme links: referral and openurl links open MainActivity's webview
            // fragment, share links go to sharechooser, review opens the store page, feedback
            // opens the feedback webview, and goback presses back. openurlexternally links and any
            // non-app link open externally. A malformed link throws to the outer catch, which only
            // logs it.
            if (url.contains("welvotec://app")) {
                url = url.replace("welvotec://app", "welvotec://app");
            }
            try {
                // A catdisplayname= parameter sets title to the URL-decoded rest of the link, so
                // ...catdisplayname=My%20Photos gives My Photos.
                if (url.contains("catdisplayname=")) {
                    title = URLDecoder.decode(url.split("catdisplayname=")[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (url.contains("welvotec://app")) {
                if (url.contains("welvotec://app/referralurl/")) {
                    // The pattern from Constants splits the link; parts[1], the text after the
                    // first match, is the target URL, and fewer than two parts counts as
                    // malformed.
                    String[] parts = Constants.Referrer_URL_pattern.split(url);
                    if (parts == null || parts.length <= 1) {
                        throw new Exception();
                    }
                    String referralUrl = parts[1];
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("fragment", "webview");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", referralUrl);
                    try {
                        bundle.putString("title", context.getString(R.string.referFriendsTitle));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A #noparams marker in the target sets params to false for the webview
                    // screen.
                    if (parts[1].contains("#noparams")) {
                        bundle.putBoolean("params", false);
                    } else {
                        bundle.putBoolean("params", true);
                    }
                    bundle.putBoolean("referal", true);
                    // title falls back to BaseValues.appnameTitle when the link gave no name,
                    // replacing the referFriendsTitle value put just above.
                    bundle.putString("title", title == null || title.isEmpty() ? BaseValues.appnameTitle : title);
                    intent.putExtra("args", bundle);
                    context.startActivity(intent);
                    return;
                }

                if (url.contains("welvotec://app/share/")) {
                    String[] parts = Constants.ShareURL_pattern.split(url);
                    if (parts == null || parts.length <= 1) {
                        throw new Exception();
                    }
                    // The rest of the link is app/text, so all/Join me splits into app all and
                    // text Join me. Every app/ occurrence is removed from the text, and a rest
                    // without a second part shares nothing.
                    String[] shareParts = parts[1].split("/");
                    if (shareParts != null && shareParts.length > 1) {
                        sharechooser(context, shareParts[0], parts[1].replace(shareParts[0] + "/", ""));
                    }
                    return;
                }

                if (url.contains("welvotec://app/openurl/")) {
                    // openurl and openurl2 use different patterns from Constants but build the
                    // same webview intent.
                    String[] parts = Constants.URL_pattern.split(url);
                    if (parts == null || parts.length <= 1) {
                        throw new Exception();
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("fragment", "webview");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", parts[1]);
                    if (parts[1].contains("#noparams")) {
                        bundle.putBoolean("params", false);
                    } else {
                        bundle.putBoolean("params", true);
                    }
                    bundle.putString("title", title == null || title.isEmpty() ? BaseValues.appnameTitle : title);
                    intent.putExtra("args", bundle);
                    context.startActivity(intent);
                    return;
                }

                if (url.contains("welvotec://app/openurl2/")) {
                    String[] parts = Constants.URL_pattern2.split(url);
                    if (parts == null || parts.length <= 1) {
                        throw new Exception();
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("fragment", "webview");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", parts[1]);
                    if (parts[1].contains("#noparams")) {
                        bundle.putBoolean("params", false);
                    } else {
                        bundle.putBoolean("params", true);
                    }
                    bundle.putString("title", title == null || title.isEmpty() ? BaseValues.appnameTitle : title);
                    intent.putExtra("args", bundle);
                    context.startActivity(intent);
                    return;
                }

                // The target after the openurlexternally prefix falls through to openUrlExternally
                // below.
                if (url.contains("welvotec://app/openurlexternally/")) {
                    String[] parts = Constants.URLExternal_pattern.split(url);
                    if (parts == null || parts.length <= 1) {
                        throw new Exception();
                    }
                    url = parts[1];
                } else if (url.contains("welvotec://app/review")) {
                    Intent reviewIntent;
                    try {
                        // Opens the store listing for this package through the market: scheme; if
                        // no app handles it, the failure is ignored.
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        reviewIntent = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(context, context.getString(R.string.review_on_play), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        context.startActivity(reviewIntent);
                    } catch (Exception e) {
                    }
                    return;
                } else if (url.contains("welvotec://app/feedback")) {
                    // Feedback opens the webview with an empty url and the feedback flag set.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("fragment", "webview");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("feedback", true);
                    bundle.putString("url", "");
                    bundle.putString("title", BaseValues.feedbackTitle);
                    intent.putExtra("args", bundle);
                    context.startActivity(intent);
                    return;
                } else if (url.contains("welvotec://app/goback")) {
                    // Works only when context is an Activity; otherwise the cast fails and is
                    // logged.
                    try {
                        ((Activity) context).onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
            // Reached by non-app links and by openurlexternally targets.
            openUrlExternally(url, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens any link without the app scheme in an ACTION_VIEW activity as a new task, which lets a
     * non-Activity context start it; app-scheme links are ignored.
     */
    public static void openUrlExternally(String url, Context context) {
        if (!url.contains("welvotec://app")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends plain text. The name share opens a chooser; any other value targets that package
     * directly, and a missing app raises ActivityNotFoundException, which is logged.
     */
    public static void share(Context context, String packageName, String text) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");
            try {
                if (packageName.equals("share")) {
                    context.startActivity(Intent.createChooser(intent, "Share Lune"));
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setPackage(packageName);
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareText(Context context, String text) {
        try {
            Resources resources = context.getResources();
            List<Intent> intentList = new ArrayList<>();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            intentList.add(shareIntent);
            // The chooser is built from the one send intent in the list, so removing it from the
            // list afterwards does not change what the chooser offers.
            Intent chooser = Intent.createChooser(intentList.get(0),
                    resources.getString(R.string.share_with_friends));
            intentList.remove(0);
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sharechooser(Context context, String app, String text) {
        try {
            // Maps short app keys from share links to Android package names; all and any unknown
            // key use the generic text chooser.
            switch (app) {
                case "whatsapp":
                    share(context, "com.whatsapp", text);
                    break;
                case "facebook":
                    share(context, "com.facebook.katana", text);
                    break;
                case "instagram":
                    share(context, "com.instagram.android", text);
                    break;
                case "messenger":
                    share(context, "com.facebook.orca", text);
                    break;
                case "line":
                    share(context, "jp.naver.line.android", text);
                    break;
                case "wechat":
                    share(context, "com.tencent.mm", text);
                    break;
                case "telegram":
                    share(context, "org.telegram.messenger", text);
                    break;
                case "viber":
                    share(context, "com.viber.voip", text);
                    break;
                case "imo":
                    share(context, "com.imo.android.imoim", text);
                    break;
                case "snapchat":
                    share(context, "com.snapchat.android", text);
                    break;
                case "hangout":
                    share(context, "com.google.android.talk", text);
                    break;
                case "skype":
                    share(context, "com.skype.raider", text);
                    break;
                case "BBM":
                    share(context, "com.bbm", text);
                    break;
                case "tumbler":
                    share(context, "com.tumblr", text);
                    break;
                case "twitter":
                    share(context, "com.twitter.android", text);
                    break;
                case "kick":
                    share(context, "kik.android", text);
                    break;
                case "pinterest":
                    share(context, "com.pinterest", text);
                    break;
                case "vk":
                    share(context, "com.vkontakte.android", text);
                    break;
                case "flicker":
                    share(context, "com.yahoo.mobile.client.android.flickr", text);
                    break;
                case "plus":
                    share(context, "com.google.android.apps.plus", text);
                    break;
                case "gmail":
                    share(context, "com.google.android.gm", text);
                    break;
                case "all":
                default:
                    shareText(context, text);
                    break;
            }
            // The analytics event records the key whichever branch ran.
            try {
                BaseValues.logAnalytics("Referral", "User shared referal url", app, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SaveTutorial() {
        try {
            // pictureSaved is stored first, so takePicture does not queue this tutorial again.
            SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            pref.edit().putBoolean("pictureSaved", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The tooltip bounces in from 200 px below over 1 s and stays at its end position.
            Animation enterAnimation = new TranslateAnimation(0, 0, 200, 0);
            enterAnimation.setDuration(1000);
            enterAnimation.setFillAfter(true);
            enterAnimation.setInterpolator(new BounceInterpolator());

            ToolTip tip = new ToolTip()

                    .setDescription(getString(R.string.description))
                    .setShadow(true)
                    .setGravity(Gravity.TOP)
                    .setEnterAnimation(enterAnimation);

            Overlay overlay =
                    new Overlay().disableClick(true).setStyle(Overlay.Style.Circle).setBackgroundColor(Color.parseColor("#B3000000"));
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The overlay dims the screen around the save button in a circle and the tooltip sits
            // above it; the handler is kept in mTourGuideHandler so a later save tap can clean it
            // up.
            mTourGuideHandler = TourGuide.init(this)
                    .with(TourGuide.Technique.Click)
                    .setToolTip(tip)
                    .setOverlay(overlay)
                    .playOn(saveButton);


            try {
                BaseValues.logAnalytics("Tutorial", "Save image ", BaseValues.simcountry, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void remixTutorial() {
        try {
            // remixClicked is stored first, so handleCaptureTap does not queue this tutorial
            // again.
            SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            pref.edit().putBoolean("remixClicked", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Animation enterAnimation = new TranslateAnimation(0, 0, 200, 0);
            enterAnimation.setDuration(1000);
            enterAnimation.setFillAfter(true);
            enterAnimation.setInterpolator(new BounceInterpolator());

            ToolTip tip = new ToolTip()

                    .setDescription(getString(R.string.remixTutorialText))
                    .setShadow(true)
                    .setGravity(Gravity.TOP)
                    .setEnterAnimation(enterAnimation);

            Overlay overlay =
                    new Overlay().disableClick(true).setStyle(Overlay.Style.Circle).setBackgroundColor(Color.parseColor("#B3000000"));
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Same tooltip and overlay as the save tutorial, placed on the remix control; remix
            // taps and filter-name taps clean it up.
            mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
                    .setToolTip(tip)
                    .setOverlay(overlay)
                    .playOn(remixLayout);


            try {
                BaseValues.logAnalytics("Tutorial", "Remix tutorial ", BaseValues.simcountry, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
