/*
 * Shows a photo whose path arrives in the intent, turns it upright from the capture-orientation
 * extras, and lets the user rotate it, choose a display format, save, share or delete it.
 * currentBitmap is the shared state: rotation replaces it, and both save and share hand it, with
 * fileName and saveState, to a new SaveImageAsync task. saveState switches the save button between
 * saving (0) and deleting the saved copy (1). tourDismissed decides whether back, volume-down or a
 * tap on the image closes the screen or first shows tapDeleteLayout. The interstitial ad and its
 * counters are static, so they carry over from one instance of this screen to the next, and
 * onDestroy deletes the file the intent pointed to.
 */
package com.welvotec.riatech.welvotec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welvotec.riatech.welvotec.updated.BaseValues;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class ImageCropActivity extends Activity implements Animation.AnimationListener {

    public AdView mAdView;
    private PowerManager mPowerManager;
    private float mSensorX;
    private float mSensorY;
    private SensorManager sm;
    TouchImageView imageToEdit;
    public TourGuide mTourGuideHandler;
    Bitmap currentBitmap;
    /**
     * Grows by 90 on each rotate tap and is applied to the view as an absolute angle. It is never
     * wrapped, so after four taps it is 360.
     */
    int rotationAngle = 0;
    /**
     * 0 means the next save-button tap saves, 1 means it deletes the saved file and closes the
     * screen. The value is also handed to every save task.
     */
    int saveState = 0;
    Uri fileUri = null;
    boolean tourDismissed = false;
    RelativeLayout tapDeleteLayout;
    /**
     * Set once in onCreate to a timestamp plus ".jpeg". The save task and the delete branch both
     * use it, which is how delete finds the file that was saved.
     */
    String fileName = "";
    /**
     * The last roll band the sensor handler acted on (45, 0, -45 or 135). A new animation is
     * considered only when the band changes.
     */
    int orientationAngle = 0;
    String finalPath = null;
    String picOrientation = null;
    /**
     * Only ever set to "saved", on the first save tap. The rotate handler reads it to know the
     * button must be reset.
     */
    String saveStatus = "notsaved";
    /**
     * Static, so it survives across activities. It starts at 3, drops to 0 when a save shows the
     * ad, and each onCreate raises it by one up to 3. The ad can therefore show again after three
     * more screens.
     */
    static int interstitialShowCount = 3;
    static int autosaveAdCount = -1;
    /**
     * Filled by the load callback and cleared when a load fails. Every show site checks it for
     * null first.
     */
    static InterstitialAd interstitialAd;
    //sensor
    private static final int SENSOR_DELAY = 100000;
    /**
     * An integer approximation of 180/π with the sign flipped, so roll comes out in slightly low,
     * negated degrees.
     */
    private static final int FROM_RADS_TO_DEGS = -57;
    /**
     * Holds the most recent rotate animation. The sensor handler starts a new one only when this
     * one has not started or has ended.
     */
    Animation rotateAnimation;

    ImageView rotateButton;
    private WindowManager mWindowManager;
    /**
     * display.getOrientation gives the display's rotation index. When that equals
     * ORIENTATION_UNDEFINED (zero), the configuration orientation is used instead, and if that is
     * also undefined the screen's width and height decide.
     */
    private int getScreenOrientation() {
        Display display=getWindowManager().getDefaultDisplay();
        int orientation = display.getOrientation();
        if(orientation==Configuration.ORIENTATION_UNDEFINED){
            Configuration config = getResources().getConfiguration();
            orientation = config.orientation;

            if(orientation == Configuration.ORIENTATION_UNDEFINED){
                //if height and widht of screen are equal then
                // it is square orientation
                if(display.getWidth() == display.getHeight()){
                    orientation = Configuration.ORIENTATION_SQUARE;
                }else{ //if widht is less than height than it is portrait
                    if(display.getWidth() < display.getHeight()){
                        orientation = Configuration.ORIENTATION_PORTRAIT;
                    }else{ // if it is not any of the above it wil defineitly be landscape
                        orientation = Configuration.ORIENTATION_LANDSCAPE;
                    }
                }
            }
        }
        return orientation; // return value 1 is portrait and 2 is Landscape Mode
    }


    /**
     * Loading is asynchronous. The result reaches the static field only through the callback, so a
     * caller can't show the ad right after this returns. Exceptions thrown while building the
     * request are logged and dropped.
     */
    private void requestNewInterstitial() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getResources().getString(R.string.interId), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The interstitialAd reference will be null until
                    // an ad is loaded.
                    ImageCropActivity.interstitialAd = interstitialAd;
                    Log.i("learnads", "onAdLoaded");

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Handle the error
                    Log.d("learnads", loadAdError.toString());
                    // Clearing the field makes the save and autosave paths skip showing until a
                    // later load succeeds.
                    ImageCropActivity.interstitialAd = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    Sensor orientationSensor;
    SensorEventListener sensorListener;
    public void checkOrientation() { //function that detects relative orientation of the device with respect actual landscape or portrait
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // This registers whatever object sensorListener holds as a listener for the rotation-vector
        // sensor. The listener that drives the animations is a separate object, registered at the
        // end of this method.
        sensorManager.registerListener(sensorListener, orientationSensor, SENSOR_DELAY);

            // Turns each rotation-vector event into a roll angle and sorts it into a band. From 45
            // to 90 is left landscape, -45 to 45 is portrait, -90 to -45 is right landscape, and
            // beyond ±135 is inverse. Exactly ±45 and the gaps between 90 and 135 return with no
            // change.
            SensorEventListener sensorEventListener = new SensorEventListener() {

                /**
                 * Handle a Rotation Vector.
                 * @param fourElements the array from Vector Rotation event:
                 *                 FourElements[0]: x*sin(o/2)
                 *                 FourElements[1]: y*sin(o/2)
                 *                 FourElements[2]: z*sin(o/2)
                 *                 FourElements[3]: cos(o/2)
                 */
                private void update(float[] fourElements) {

                    // Get the rotation matrix values from rotation vector.
                    float[] rotationMatrix = new float[9];
                    SensorManager.getRotationMatrixFromVector(rotationMatrix, fourElements);

                    // Remap the Coordinate System.
                    float[] mappedMatrix = new float[9];
                    // Remapping the Y axis onto Z measures the angles as if the device were held
                    // upright rather than lying flat.
                    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, mappedMatrix);

                    float[] orientation = new float[3];
                    SensorManager.getOrientation(mappedMatrix, orientation);

                    final float pitch = orientation[1];
                    // Pitch and roll both come from getOrientation in radians. Only the roll is
                    // used; multiplying by -57 turns it into approximate degrees with the sign
                    // flipped, so a roll of -1.0 rad becomes 57 and falls in the 45..90 band.
                    final float roll = orientation[2] * FROM_RADS_TO_DEGS;
                    final String mode;
                    //checking device angle with statndard z and y axis angles

                    if(roll>45 && roll<90){
                        // Staying in the same band returns at once, so no animation restarts and
                        // nothing is logged. While an animation is still running, the band is
                        // recorded but no new animation starts.
                        if(orientationAngle!=45){
                            orientationAngle = 45;
                            if(!rotateAnimation.hasStarted()||rotateAnimation.hasEnded()) {

                                rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
                                rotateAnimation.setAnimationListener(ImageCropActivity.this);
                                // Fill-after keeps the view at the animation's end pose once it
                                // finishes. Without it, the image would snap back.
                                rotateAnimation.setFillAfter(true);
                                imageToEdit.startAnimation(rotateAnimation);
                            }
                        }else{
                            return;
                        }

                        mode = "left landscape";
                    }else if(roll<45 && roll>-45){
                        if(orientationAngle!=0){
                            orientationAngle = 0;
                            // Returning to portrait picks its animation by the side it came from.
                            // A positive roll means the device was coming back from the
                            // left-landscape band, a negative roll from the right.
                            if(roll>0) {
                                if(!rotateAnimation.hasStarted()||rotateAnimation.hasEnded()) {
                                    rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left_to_port);
                                    rotateAnimation.setAnimationListener(ImageCropActivity.this);
                                    rotateAnimation.setFillAfter(true);
                                    imageToEdit.startAnimation(rotateAnimation);
                                }
                            }else{
                                if(!rotateAnimation.hasStarted()||rotateAnimation.hasEnded()) {
                                    rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right_to_port);
                                    rotateAnimation.setAnimationListener(ImageCropActivity.this);
                                    rotateAnimation.setFillAfter(true);
                                    imageToEdit.startAnimation(rotateAnimation);
                                }
                            }
                        }else{
                            return;
                        }
                        mode = "Portrait";
                    }else if(roll<-45 && roll >-90){
                        if(orientationAngle!= -45){
                            orientationAngle = -45;
                            if(!rotateAnimation.hasStarted()||rotateAnimation.hasEnded()) {
                                rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_port_to_right);
                                rotateAnimation.setAnimationListener(ImageCropActivity.this);
                                rotateAnimation.setFillAfter(true);
                                imageToEdit.startAnimation(rotateAnimation);
                            }
                        }else{
                            return;
                        }
                        mode = "Right landscape";
                    }else if(roll>135 || roll<-135){
                        if(orientationAngle != 135){
                            orientationAngle = 135;
                            if(!rotateAnimation.hasStarted()||rotateAnimation.hasEnded()) {
                                rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_inverse);
                                rotateAnimation.setAnimationListener(ImageCropActivity.this);
                                rotateAnimation.setFillAfter(true);
                                imageToEdit.startAnimation(rotateAnimation);
                            }
                        }else{
                            return;
                        }
                        mode = "Inverse";
                    }else{
                        return;
                    }
                    Log.e("Orientation: ", mode);

                }

                @Override
                public void onSensorChanged(SensorEvent evt) {
                    // orientationSensor is the default rotation-vector sensor, the same sensor
                    // this listener is registered for below, so the check only filters out other
                    // sensors.
                    if (evt.sensor == orientationSensor) {
                        // Only the first four values, the quaternion parts listed above, are
                        // passed on. Any further elements are cut off before update.
                        if (evt.values.length > 4) {
                            float[] truncatedRotationVector = new float[4];
                            System.arraycopy(evt.values, 0, truncatedRotationVector, 0, 4);
                            update(truncatedRotationVector);
                        } else {
                            update(evt.values);
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        sensorManager.registerListener(sensorEventListener, sensor, SENSOR_DELAY);
        }


    /**
     * These callbacks do nothing, but they are needed because the activity is set as the listener
     * on every rotate animation the sensor handler starts.
     */
    @Override
    public void onAnimationEnd(Animation arg0) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    //back press tapdelete is open or close
    @Override
    public void onBackPressed() {

        // Two-step exit. While the tour is not dismissed, a back press removes the tour and shows
        // tapDeleteLayout instead of leaving. The flag is then set, so the next press leaves.
        if (tourDismissed == true) {
            super.onBackPressed();

        } else {
            try {
                if (mTourGuideHandler != null) {

                    mTourGuideHandler.cleanUp();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tapDeleteLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        tourDismissed = true;
    }

    ImageView saveImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView, so the layout is drawn without the
        // status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_crop);
        // Counts this screen toward the next interstitial. See interstitialShowCount: the count
        // stops at 3 until a save shows the ad.
        if (interstitialShowCount != 3)
            interstitialShowCount++;


        try {
            // The name has one-second resolution. Two screens opened in the same second get the
            // same fileName.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            Date now = new Date();
            fileName = simpleDateFormat.format(now) + ".jpeg";

        } catch (Exception e) {
            e.printStackTrace();

        }

        ImageView shareImage = (ImageView) findViewById(R.id.share);
        try {

            String language = Locale.getDefault().getLanguage();
            // Any device language other than English gets the alternative share icon.
            if (!language.equals("en")) {

                shareImage.setImageResource(R.drawable.sendother);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no ad cached, one is requested. With an ad cached, a callback is added that loads a
        // fresh ad after it is dismissed, and a load is also requested now. A new load replaces
        // the static field.
        if (interstitialAd == null) {
            try {
                requestNewInterstitial();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void  onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    requestNewInterstitial();

                }
            });
            requestNewInterstitial();
        }


        tapDeleteLayout = (RelativeLayout) findViewById(R.id.relTapdelete);

        ImageView bannerAd = (ImageView) findViewById(R.id.bannerImgAd);


        //Ads
        mAdView = (AdView) findViewById(R.id.adView);
        // The banner is made visible and loaded only when BaseValues.premium is true.
        if (BaseValues.premium) {

            mAdView.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);
        }


        imageToEdit = (TouchImageView) findViewById(R.id.imagetoedit);


        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Loaded but not started, so the sensor handler's hasStarted check has an object to ask
        // and the first band change can start a fresh animation.
        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        rotateAnimation.setAnimationListener(this);

        final Intent myIntent = getIntent();
        // The path string is parsed as a Uri and read through the content resolver. A read that
        // throws leaves currentBitmap null.
        filePath = myIntent.getStringExtra("file_path");
        picOrientation = myIntent.getStringExtra("pic_orientation");
//taking pic orientation of captured image
        int orientation = myIntent.getIntExtra("orientation", 0);
        fileUri = Uri.parse(filePath);

        try {
            currentBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A picture that cannot be read leaves nothing to show, turn or save.
        if (currentBitmap == null) {
            finish();
            return;
        }
        // With the default orientation 0, left_landscape turns the bitmap by -90, right_landscape
        // by 90, and portrait by 0. Any other value leaves the bitmap as read, without setting it
        // on the view.
        if(picOrientation.equals("left_landscape")) {
            currentBitmap= rotateImage(currentBitmap,orientation-90);
            imageToEdit.setImageBitmap(currentBitmap);
        }else if(picOrientation.equals("right_landscape")){
            currentBitmap = rotateImage(currentBitmap,orientation + 90);
            imageToEdit.setImageBitmap(currentBitmap);
        }else if(picOrientation.equals("portrait")){
            currentBitmap = rotateImage(currentBitmap,orientation);
            imageToEdit.setImageBitmap(currentBitmap);
        }
//rotate button turns the view and the bitmap by 90 degrees
        rotateButton = (ImageView) findViewById(R.id.rotate_button);

        // The view is turned by the running angle while the bitmap is turned a further 90 each
        // time. Saving uses the bitmap, so both stay in step only while every tap passes through
        // here.
        rotateButton.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // saveImageView is assigned in the save handler at the moment saveStatus becomes
                // "saved", so it is set whenever this branch runs. Resetting saveState makes the
                // next save tap save the rotated bitmap instead of deleting.
                if(saveStatus.equals("saved"))
                {
                    saveImageView.setImageDrawable(getResources().getDrawable(R.drawable.download));
                    saveState = 0;
                }

                rotationAngle = rotationAngle + 90;
                imageToEdit.setRotation(rotationAngle);
                currentBitmap = rotateImage(currentBitmap,90);
            }
        });


        // Each format button changes only the view's layout and scale type. currentBitmap, which
        // is what gets saved, is left unchanged.
        TextView noneFormat = (TextView) findViewById(R.id.none);
        noneFormat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fills the parent and crops the image to cover it.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                imageToEdit.setLayoutParams(params);
                imageToEdit.setScaleType(ImageView.ScaleType.CENTER_CROP);

            }
        });


        TextView squareFormat = (TextView) findViewById(R.id.square);
        squareFormat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                float d = getApplicationContext().getResources().getDisplayMetrics().density;
                int width = getWindowManager().getDefaultDisplay().getWidth();// width is in pixels

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.height = width;
                // The square format sets both sides to the screen width. Center-inside scaling
                // fits the whole image without cropping.
                params.width = width;
                imageToEdit.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageToEdit.setLayoutParams(params);

            }
        });

        TextView hdFormat = (TextView) findViewById(R.id.hd);
        hdFormat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                Log.e("width in pixels", "width" + width);
                // A 16:9 box. Integer division truncates, so a width of 1080 gives 1080 * 9 / 16 =
                // 607.
                int height = width * 9 / 16;

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.height = height;
                params.width = width;

                imageToEdit.setLayoutParams(params);
                imageToEdit.setScaleType(ImageView.ScaleType.CENTER_CROP);


            }
        });

        TextView tvFormat = (TextView) findViewById(R.id.tv);
        tvFormat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                float d = getApplicationContext().getResources().getDisplayMetrics().density;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                Log.e("width in pixels", "width" + width);
                // A 4:3 box. A width of 1080 gives a height of 810.
                int height = width * 3 / 4;

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.height = height;
                params.width = width;
                imageToEdit.setLayoutParams(params);
                imageToEdit.setScaleType(ImageView.ScaleType.CENTER_CROP);


            }
        });

        TextView portraitFormat = (TextView) findViewById(R.id.portrait);
        portraitFormat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                float d = getApplicationContext().getResources().getDisplayMetrics().density;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                Log.e("width in pixels", "width" + width);
                // This is a 2:3 ratio, so a width of 1080 gives a height of 1620.
                int height = width * 3 / 2;

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.height = height;
                params.width = width;
                imageToEdit.setLayoutParams(params);
                imageToEdit.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        });

        TextView thinFormat = (TextView) findViewById(R.id.thin);
        thinFormat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                float d = getApplicationContext().getResources().getDisplayMetrics().density;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                Log.e("width in pixels", "width" + width);
                // A 2:1 box. A width of 1080 gives a height of 540.
                int height = width * 1 / 2;

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.height = height;
                params.width = width;
                imageToEdit.setLayoutParams(params);
                imageToEdit.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        });


        //pop out when clicked on imagetoedit
        imageToEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    // Uses the same two-step rule as onBackPressed: the first tap shows
                    // tapDeleteLayout, and a later tap goes through the back handling.
                    if (tourDismissed == true) {
                        onBackPressed();

                    } else {
                        tapDeleteLayout.setVisibility(View.VISIBLE);
                        tourDismissed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        //share button
        shareImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Share starts its own save task with the share flag set, using the current
                // saveState and the same fileName.
                Boolean shareTheImage = true;
                save_to_sdcard_async(shareTheImage);

            }
        });
        //save button

        final ImageView imageView = (ImageView) findViewById(R.id.save);
        // The pictureSaved flag lives in the package-named preferences. While it is false, the
        // save-button tour is shown. Any tap on the save button sets it, so the tour appears at
        // most until the first tap.
        SharedPreferences prefs = ImageCropActivity.this.getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);

        if (!prefs.getBoolean("pictureSaved", false)) {
            // Slides the tooltip up from 200 pixels below its place over one second, with a bounce
            // at the end.
            Animation startAnimation = new TranslateAnimation(0, 0, 200, 0);
            startAnimation.setDuration(1000);
            startAnimation.setFillAfter(true);
            startAnimation.setInterpolator(new BounceInterpolator());


            ToolTip toolTip = new ToolTip()
                    .setDescription(getString(R.string.description))
                    .setShadow(true)
                    .setGravity(Gravity.TOP)
                    .setEnterAnimation(startAnimation);


            Overlay overlay = new Overlay()
                    .disableClick(true)
                    .setStyle(Overlay.Style.Circle)
                    .setBackgroundColor(Color.parseColor("#B3000000"));
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


            // Binds the tour to the save button. mTourGuideHandler stays null when the tour was
            // not shown, and the save handler uses that to decide between showing an ad and
            // cleaning up the tour.
            mTourGuideHandler = TourGuide.init(this).with(TourGuide.Technique.Click)
                    .setToolTip(toolTip)
                    .setOverlay(overlay)
                    .playOn(imageView);
        }
        //clicking on save button of async task
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tourDismissed = true;
                try {
                    // The first tap starts the save, marks it saved and swaps the icon to delete,
                    // so the next tap takes the delete branch.
                    if (saveState == 0) {
                        saveState = 1;
                        Boolean shareTheImage = false;
                        save_to_sdcard_async(shareTheImage);
                        saveStatus = "saved";
                        saveImageView=(ImageView)findViewById(R.id.save);
                        saveImageView.setImageDrawable(getResources().getDrawable(R.drawable.delete));

                        // An interstitial appears only when no tour was shown on this screen, the
                        // counter has reached 3, and an ad is loaded. When a tour was shown, this
                        // tap only removes the tour.
                        if (mTourGuideHandler == null) {


                            if(interstitialShowCount==3 && interstitialAd != null)
                            {
                                interstitialAd.show(ImageCropActivity.this);
                                interstitialShowCount = 0;
                            }

                        } else {
                            try {
                                mTourGuideHandler.cleanUp();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else if (saveState == 1) {
                        //delete image
                        try {
                            // The folder is rebuilt, and created if missing, so the path matches
                            // the one delete expects. The delete runs even if the file is absent,
                            // and a failure anywhere here is logged.
                            File mediaStorageDir = new File(
                                    Environment
                                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Welvotec/");
                            if (!mediaStorageDir.exists() && !mediaStorageDir.isDirectory()) {
                                mediaStorageDir.mkdirs();

                            }
                            // The file to delete is found by rebuilding its path from the
                            // DCIM/Welvotec folder and the timestamped fileName chosen in
                            // onCreate. The save task is given the same fileName.
                            File file = new File(mediaStorageDir, fileName);
                            file.delete();
                            saveState = 0;
                            Uri uri = FileProvider.getUriForFile(
                                    ImageCropActivity.this,
                                    getPackageName() + ".my.package.name.provider", file);
                            // Asks the media scanner to rescan the now-deleted file so galleries
                            // drop it.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        try {
                            // After deleting, the screen closes, which also runs onDestroy's
                            // removal of the source file.
                            finish();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }


                    }
                    try {
                        // Runs after either branch, so the tour is not shown again on later
                        // screens.
                        prefs.edit().putBoolean("pictureSaved", true).apply();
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


        });


        // Autosave reads the same preferences file as the tour flag.
        SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        boolean autoSave = sp.getBoolean("autosave", false);
        if (autoSave) {
            // saveState is set to 1 and the icon to delete before any user tap, so the first tap
            // on the save button deletes the autosaved copy.
            saveState = 1;
            Boolean shareTheImage = false;
            save_to_sdcard_async(shareTheImage);
            ImageView saveButton = (ImageView) findViewById(R.id.save);
            saveButton.setImageResource(R.drawable.delete);
            tourDismissed = true;
            // In Java, -1 % 3 is -1, so the first autosave shows no ad. The count then goes 0, 1,
            // 2, 3…, which shows the ad on the second, fifth, eighth autosave and so on, whenever
            // one is loaded.
            if (autosaveAdCount % 3 == 0 && interstitialAd != null) {
                interstitialAd.show(ImageCropActivity.this);
            }
            autosaveAdCount++;
        }

    }

    //after finishing delete the taken picture
    @Override
    protected void onDestroy() {

        try {
            // Deletes the file named by the intent's path each time this screen is destroyed,
            // whether or not the user saved. Only the copy written under fileName is kept.
            File file = new File(fileUri.getPath());
            file.delete();
            saveState = 0;
            Uri uri = FileProvider.getUriForFile(ImageCropActivity.this, getPackageName() + ".my.package.name.provider", file);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // finish is called here as well, with any exception logged, before the superclass
            // teardown.
            finish();
        } catch (Exception e) {

            e.printStackTrace();
        }

        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume-down acts like the back two-step and returns true, so the key is consumed and the
        // volume does not change. Every other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (tourDismissed == true) {
                onBackPressed();

            } else {
                try {
                    tapDeleteLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            tourDismissed = true;
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    String filePath;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a new bitmap through a rotation matrix with filtering on. For 90 degrees, width and
     * height swap, so a 4000x3000 image becomes 3000x4000. The input bitmap is left as it was.
     */
    public Bitmap rotateImage(Bitmap imageBm, float degrees) {
        Log.e("Inside rotATE IMAGE", "ROTATE");
        Matrix mat = new Matrix();
        mat.postRotate(degrees);
        return Bitmap.createBitmap(imageBm, 0, 0, imageBm.getWidth(), imageBm.getHeight(), mat, true);
    }

    /**
     * stores the path of the saved image
     */
    public void save_final_path(String path) {

        // Only stores the path and logs it.
        finalPath = path;
        Log.e("final_file", "path at function  " + finalPath);

    }

    /**
     * The task is handed the bitmap object current at this moment. A later rotation assigns a new
     * bitmap to currentBitmap and does not change the object this task received.
     */
    public void save_to_sdcard_async(Boolean shareTheImage) {
        SaveImageAsync saveImageAsync = new SaveImageAsync(currentBitmap,
                shareTheImage, saveState, ImageCropActivity.this, fileName);
        saveImageAsync.execute();
    }


}
