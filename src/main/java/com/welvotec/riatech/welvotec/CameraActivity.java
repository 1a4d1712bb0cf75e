/*
 * Runs a full-screen camera screen that renders the live preview through GPUImage with one
 * tone-curve filter at a time, captures a photo on a tap or the volume-down key, and hands the
 * saved result to ImageCropActivity. Filters come from a shuffled series built once in onCreate:
 * swipes and the remix button move filterIndex through randomSeries, while the filter strip lets
 * the user pick any index directly. CameraLoader opens the camera in onResume and releases it in
 * onPause, and the capture path reads its Camera instance, so capturing needs an open camera. A
 * capture takes the largest picture size, scales and center-crops the JPEG by camera facing and
 * memory class, saves it as a filtered PNG, and starts the crop screen with the path and the
 * orientation values that setUpCamera and the sensor listeners leave in shared fields.
 */
package com.welvotec.riatech.welvotec;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.welvotec.riatech.welvotec.utils.CameraHelper;
import com.welvotec.riatech.welvotec.updated.GPUImageFilterTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Acts as its own seek bar listener, which adjusts the current filter, and as the click listener
 * of the switch-camera button.
 */
public class CameraActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener, OnClickListener {
	/**
	 * Renders the camera preview through mFilter and also applies that filter when the captured
	 * bitmap is saved.
	 */
	private GPUImage mGPUImage;
	private GPUImageFilter mFilter;
	/**
	 * Rebuilt on every filter switch so the seek bar always tunes the filter on screen; it stays
	 * null until the first switch, which is why onProgressChanged checks it.
	 */
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	private CameraHelper mCameraHelper;
	private CameraLoader mCamera;
	ImageView filterButton;
	View switchCameraButton;
	RelativeLayout iconsStrip;
	Boolean swipeHintShown;
	/**
	 * Stops filterArea from adding the cards a second time while the strip is open; it is cleared
	 * when the filter button closes the strip and removes the cards.
	 */
	boolean filterStripOpen = false;
	int loopIndex;
	int filterIndex = 0;
	/**
	 * 0 means the strip is closed and the next filter-button tap opens it; 1 means it is open and
	 * the next tap closes it.
	 */
	int filterStripState = 0;
	/**
	 * Last roll bucket reported by an orientation listener: 0, 45, -45 or 135. The listeners
	 * compare against it to act only on a change of bucket.
	 */
	int snappedAngle = 0;
	/**
	 * Starts at 1 like CameraLoader.mCurrentCameraId and is copied from it on every switch;
	 * takePicture compares it with CAMERA_FACING_BACK to choose the output width.
	 */
	int cameraId = 1;
	Bitmap capturedBitmap;
	/**
	 * Set by setUpCamera to the camera display orientation, shifted by the getOrientation
	 * listener, and sent to the crop screen as the "orientation" extra.
	 */
	int deviceOrientation = 0;
	SharedPreferences preferences;
	SensorEventListener sensorListener;
	Sensor orientationSensor;
	SensorEventListener orientationListener;
	TextView filterNameView;
	/**
	 * Passed to registerListener as the sampling period in microseconds, so 10000 asks for an
	 * event about every 10 ms.
	 */
	private static final int SENSOR_DELAY = 10000;
	/**
	 * Multiplying radians by -57 gives an approximate degree value with the sign flipped; for
	 * example, a roll of 1 rad becomes -57.
	 */
	private static final int FROM_RADS_TO_DEGS = -57;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	GLSurfaceView surfaceView;
	public TourGuide mTourGuideHandler;
	public ImageView firstTipView, secondTipView;
	public Activity mActivity;
	String savedImageUri;
	GPUImageFilterTools filterTools = new GPUImageFilterTools();
	/**
	 * Stays "portrait" until an orientation listener reports a bucket, and is sent as the
	 * "pic_orientation" extra.
	 */
	String orientationName = "portrait";

	/**
	 * The name at index i labels the filter that toneCurveFilterobj builds for i and the i-th
	 * drawable card in filterArea, so all three lists must keep the same order; there are 18
	 * names.
	 */
	String[] filterNames = { "hirayama", "linda", "Igor", "clark", "mitra",
			"parry", "evans", "bela", "jomo", "mach", "abbe", "dante",
			"swift", "ritz", "kasper", "yoshi", "valera", "langley" };

	/**
	 * Returns a timestamped file in Pictures/Welvotec, or null if the directory cannot be created
	 * or the type is neither image nor video. Names have one-second resolution, so two captures in
	 * the same second get the same name.
	 */
	private static File getOutputMediaFile(int type) {
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Welvotec");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}

	/**
	 * Applies the filter, gives the seek bar a fresh adjuster for it and shows filterNames[index];
	 * index must lie in 0..17. An exception is printed and swallowed, and any steps that ran
	 * before it stay in effect.
	 */
	private void switchFilterTo(final GPUImageFilter filter, final int index) {
		try {
			mFilter = filter;
			mGPUImage.setFilter(mFilter);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
			filterNameView.setText(filterNames[index]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs an open camera; a null instance throws here, and every caller catches that.
	 */
	private void takePicture() {
		Camera.Parameters params = mCamera.mCameraInstance.getParameters();
		// Registers a fresh orientation listener just before capture, so orientationName holds
		// whatever the listener has reported by the time the save callback runs.
		checkOrientation();
		int maxwidth = 0, maxheight = 0;
		List<Camera.Size> sizes = params.getSupportedPictureSizes();
		// Keeps the size with the largest height and, among equal heights, the widest one; for
		// example, 1920x1080, 4000x3000 and 4160x3000 leave 4160x3000.
		for (int i = 0; i < sizes.size(); i++) {
			Camera.Size size = sizes.get(i);
			if (maxheight < size.height) {
				maxheight = size.height;
				maxwidth = size.width;
			} else if (maxheight == size.height && maxwidth < size.width) {
				maxwidth = size.width;
			}
		}
		params.setPictureSize(maxwidth, maxheight);
		Log.e("available sizes : ", maxwidth + " " + maxheight);
		mCamera.mCameraInstance.setParameters(params);
		// Only the JPEG callback is given, so the shutter and raw stages report nothing.
		mCamera.mCameraInstance.takePicture(null, null, new Camera.PictureCallback() {

			@Override
			public void onPictureTaken(final byte[] data, Camera camera) {
				try {
					// If decodeByteArray yields null, the getWidth call below throws, and the
					// catch block then returns because there is no bitmap.
					capturedBitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);

					ActivityManager actManager = (ActivityManager) getSystemService(
							Context.ACTIVITY_SERVICE);
					// The memory class is in megabytes and picks one row of the width table below.
					int memClass = actManager.getMemoryClass();
					Log.e("Memory Class : ", "" + memClass);
					int w = 640, h = 640;
					int bwidth = capturedBitmap.getWidth();
					int bheight = capturedBitmap.getHeight();
					Log.e("ow/oh", bwidth + "/" + bheight);

					// Back camera: 1440 wide at 200 MB or more, 1080 for 151..199 and 720
					// otherwise. Other cameras: 1080, 720 or 640. A memory class of exactly 150
					// falls into the lowest row.
					if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
						if (memClass < 200) {
							if (memClass > 150 && memClass < 200) {
								w = 1080;
								// The height keeps the source aspect with integer truncation; for
								// example, a 4000x3000 source at w = 1080 gives h = 1080 * 3000 /
								// 4000 = 810.
								h = (w * bheight) / bwidth;
							} else {
								w = 720;
								h = (w * bheight) / bwidth;
							}
						} else {
							w = 1440;
							h = (w * bheight) / bwidth;
						}

					} else {
						if (memClass < 200) {
							if (memClass > 150 && memClass < 200) {
								w = 720;
								h = (w * bheight) / bwidth;
							} else {
								w = 640;
								h = (w * bheight) / bwidth;
							}
						} else {
							w = 1080;
							h = (w * bheight) / bwidth;
						}

					}
					Log.e("w/h", w + "/" + h);
					Log.e("image size",
							capturedBitmap.getHeight() + " / "
									+ capturedBitmap.getWidth());
					// The arguments go height first and then width, matching scaleCenterCrop's
					// order. Because h already follows the source aspect, the crop removes at most
					// a rounding remainder.
					capturedBitmap = scaleCenterCrop(capturedBitmap, h, w);
				} catch (Exception e) {
					e.printStackTrace();
					// Bytes that decode to no picture leave nothing to save.
					if (capturedBitmap == null)
						return;
				}
				Log.e("image size center crop",
						capturedBitmap.getHeight() + " / "
								+ capturedBitmap.getWidth());
				String tempCacheDir = "Tempcache";

				// From here the preview surface redraws only when a render is requested, not
				// continuously.
				surfaceView
						.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				// GPUImage saves the bitmap with the current filter as a PNG named by the
				// millisecond clock in a Pictures folder called Tempcache, and passes the
				// resulting Uri to the listener.
				mGPUImage.saveToPictures(capturedBitmap, tempCacheDir,
						System.currentTimeMillis() + ".png",
						new GPUImage.OnPictureSavedListener() {
							@Override
							public void onPictureSaved(Uri uri) {
								openCropScreen(uri);
							}
						});
			}
		});
	}

	/**
	 * Registers a rotation-vector listener that records the snapped orientation name used as the
	 * "pic_orientation" extra. Each call replaces the listener of the call before.
	 */
	public void checkOrientation() {
		SensorManager sensorManager = (SensorManager) getSystemService(
				Context.SENSOR_SERVICE);
		orientationSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		// Adds sensorListener for the same sensor before the listener that does the orientation
		// work.
		sensorManager.registerListener(sensorListener,
				orientationSensor, SENSOR_DELAY);

		// Drops the listener from the previous call so repeated captures do not stack up
		// listeners.
		sensorManager.unregisterListener(orientationListener);
		sensorManager.registerListener(orientationListener = new SensorEventListener() {

			@Override
			public void onAccuracyChanged(Sensor arg0, int arg1) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				// Skips events from any sensor other than the one stored in orientationSensor by
				// this call.
				if (event.sensor == orientationSensor) {
					// Passes on only the first four rotation-vector components when the event
					// carries more, and drops the rest.
					if (event.values.length > 4) {
						float[] truncatedRotationVector = new float[4];
						System.arraycopy(event.values, 0,
								truncatedRotationVector, 0, 4);
						update(truncatedRotationVector);
					} else {
						update(event.values);
					}
				}
			}

			private void update(float[] vectors) {
				float[] rotationMatrix = new float[9];
				SensorManager.getRotationMatrixFromVector(rotationMatrix,
						vectors);
				float[] adjustedRotationMatrix = new float[9];
				// Remaps the axes so the orientation angles describe a device held upright, as
				// when framing a shot; roll then measures turning around the viewing direction.
				SensorManager.remapCoordinateSystem(rotationMatrix,
						SensorManager.AXIS_X, SensorManager.AXIS_Z,
						adjustedRotationMatrix);
				float[] orientation = new float[3];
				SensorManager.getOrientation(adjustedRotationMatrix,
						orientation);
				float pitch = orientation[1];
				// Roll in flipped-sign degrees picks the bucket: (45, 90) is left_landscape, (-45,
				// 45) portrait, (-90, -45) right_landscape, beyond ±135 inverse. For example, 60
				// gives left_landscape. Exactly ±45 and the band from 90 to 135 change nothing.
				float roll = orientation[2] * FROM_RADS_TO_DEGS;
				if (roll > 45 && roll < 90) {
					snappedAngle = 45;
					orientationName = "left_landscape";
				} else if (roll < 45 && roll > -45) {
					snappedAngle = 0;
					orientationName = "portrait";
				} else if (roll < -45 && roll > -90) {
					snappedAngle = -45;
					orientationName = "right_landscape";
				} else if (roll > 135 || roll < -135) {
					// Only the inverse bucket returns early when already set; the other branches
					// rewrite the same values each time.
					if (snappedAngle == 135)
						return;
					snappedAngle = 135;
					orientationName = "inverse";
				}
			}
		}, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
				SENSOR_DELAY);
	}

	int filterCount;

	List<Integer> randomSeries;
	int randomPosition = 0;

	/**
	 * Fills randomSeries with filterCount - 1 distinct indices drawn from 0..filterCount - 1, so
	 * one filter index is left out of the series. With 18 names the series holds 17 entries in
	 * random order.
	 */
	void generateRandomSeries() {
		try {
			Random r = new Random();
			// Uses rejection sampling, so later draws mostly hit values already taken. It needs
			// randomSeries to start empty or hold only distinct values, and filterCount to be at
			// least 1.
			while (randomSeries.size() != filterCount - 1) {
				Integer x = r.nextInt(filterCount);
				if (!randomSeries.contains(x)) {
					randomSeries.add(x);
				}
			}

			for (Integer xx : randomSeries)
				Log.i("randomSeries", xx + " ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like checkOrientation, but each call adds a listener without removing earlier ones,
	 * and its listener also shifts deviceOrientation whenever the bucket changes.
	 */
	public void getOrientation() {
		SensorManager sensorManager = (SensorManager) getSystemService(
				Context.SENSOR_SERVICE);
		orientationSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		sensorManager.registerListener(sensorListener,
				orientationSensor, SENSOR_DELAY);

		sensorManager.registerListener(new SensorEventListener() {

			@Override
			public void onAccuracyChanged(Sensor arg0, int arg1) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				if (event.sensor == orientationSensor) {
					if (event.values.length > 4) {
						float[] truncatedRotationVector = new float[4];
						System.arraycopy(event.values, 0,
								truncatedRotationVector, 0, 4);
						update(truncatedRotationVector);
					} else {
						update(event.values);
					}
				}
			}

			private void update(float[] vectors) {
				float[] rotationMatrix = new float[9];
				SensorManager.getRotationMatrixFromVector(rotationMatrix,
						vectors);
				float[] adjustedRotationMatrix = new float[9];
				SensorManager.remapCoordinateSystem(rotationMatrix,
						SensorManager.AXIS_X, SensorManager.AXIS_Z,
						adjustedRotationMatrix);
				float[] orientation = new float[3];
				SensorManager.getOrientation(adjustedRotationMatrix,
						orientation);
				float pitch = orientation[1];
				float roll = orientation[2] * FROM_RADS_TO_DEGS;
				if (roll > 45 && roll < 90) {
					if (snappedAngle != 45) {
						snappedAngle = 45;
						// deviceOrientation accumulates shifts and is not wrapped; for example,
						// from 90, right_landscape makes 180 and then inverse makes 360. Returning
						// to portrait leaves it unchanged.
						deviceOrientation -= 90;
						orientationName = "left_landscape";
					}
				} else if (roll < 45 && roll > -45) {
					if (snappedAngle != 0) {
						snappedAngle = 0;
						orientationName = "portrait";
					}
				} else if (roll < -45 && roll > -90) {
					if (snappedAngle != -45) {
						snappedAngle = -45;
						deviceOrientation += 90;
						orientationName = "right_landscape";
					}
				} else if (roll > 135 || roll < -135) {
					if (snappedAngle != 135) {
						snappedAngle = 135;
						deviceOrientation += 180;
						orientationName = "inverse";
					}
				}
			}
		}, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
				SENSOR_DELAY);
	}

	/**
	 * Fills the strip with an autosave toggle followed by one card per filter; the drawable order
	 * must match filterNames and the indices that toneCurveFilterobj takes.
	 */
	private void filterArea() {
		if (!filterStripOpen) {
			List<Integer> resIds = new ArrayList<Integer>();
			resIds.add(R.drawable.hirayama);
			resIds.add(R.drawable.linda);
			resIds.add(R.drawable.igor);
			resIds.add(R.drawable.clark);
			resIds.add(R.drawable.mitra);

			resIds.add(R.drawable.parry);
			resIds.add(R.drawable.evans);
			resIds.add(R.drawable.bela);
			resIds.add(R.drawable.jomo);
			resIds.add(R.drawable.mach);

			resIds.add(R.drawable.abbe);
			resIds.add(R.drawable.dante);
			resIds.add(R.drawable.swift);
			resIds.add(R.drawable.ritz);
			resIds.add(R.drawable.kasper);

			resIds.add(R.drawable.yoshi);
			resIds.add(R.drawable.valera);
			resIds.add(R.drawable.langley);

			final ImageView filterViews[] = new ImageView[resIds.size()];
			final LinearLayout filtersLayout = (LinearLayout) findViewById(
					R.id.filters_layout);

			// auto save button
			final LinearLayout autoSaveButton = (LinearLayout) LayoutInflater
					.from(this).inflate(R.layout.auto_save_button, null, false);
			TextView autoSaveOnOff = (TextView) autoSaveButton
					.findViewById(R.id.AutoSaveON);
			// Shows the stored "autosave" flag as an on label in green or an off label in red.
			if (preferences.getBoolean("autosave", false)) {
				autoSaveOnOff.setText(getString(R.string.on));
				autoSaveOnOff.setTextColor(Color.parseColor("#27ae60"));
			} else {
				autoSaveOnOff.setText(getString(R.string.off));
				autoSaveOnOff.setTextColor(Color.parseColor("#c0392b"));
			}
			autoSaveButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView autoSaveOnOff = (TextView) autoSaveButton
							.findViewById(R.id.AutoSaveON);
					SharedPreferences.Editor pref = null;
					// Flips the stored flag and its label together so the text always matches the
					// saved value.
					if (preferences.getBoolean("autosave", false)) {
						autoSaveOnOff.setText(getString(R.string.off));
						autoSaveOnOff.setTextColor(Color.parseColor("#c0392b"));
						pref = preferences.edit().putBoolean("autosave", false);
					} else {
						autoSaveOnOff.setText(getString(R.string.on));
						autoSaveOnOff.setTextColor(Color.parseColor("#27ae60"));
						pref = preferences.edit().putBoolean("autosave", true);
					}
					pref.apply();
				}
			});
			filtersLayout.addView(autoSaveButton);
			// end auto save

			for (loopIndex = 0; loopIndex < resIds.size(); loopIndex++) {

				// use the LayoutInflater to inflate a linear layout
				LinearLayout linear = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.img_text_layout, null, false);

				// get the image view and set the image to it
				ImageView imageView = (ImageView) linear
						.findViewById(R.id.filter_card);

				// get the text view to set the text
				TextView textView = (TextView) linear
						.findViewById(R.id.filter_cardTxt);
				// Both the label and the drawable are chosen by the same loop index, so card i
				// names and shows filter i.
				textView.setText(filterNames[loopIndex]);

				imageView.setImageResource(resIds.get(loopIndex));

				// add your inflated layout to your linear layout
				// that is in the scroll view
				filtersLayout.addView(linear);
				// The click listener reads the index from the tag because loopIndex is a field
				// that has moved past the end by the time a card is tapped.
				linear.setTag(loopIndex);
				linear.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int index = Integer.parseInt(v.getTag().toString());
						try {
							switchFilterTo(filterTools.toneCurveFilterobj(
									getApplicationContext(), index), index);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// Set on each pass and left true until the filter button closes the strip.
				filterStripOpen = true;
			}

			// The filter button's handler sets this to 1 right after the call returns.
			filterStripState = 0;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// Runs full screen and keeps the display on while the camera screen is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_camera);
		try {
			// The completion callback is empty, so nothing waits for ad initialization.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(
						InitializationStatus initializationStatus) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		remixButton = (ImageView) findViewById(R.id.remix);
		try {
			// Locales other than English get a different remix drawable.
			if (!Locale.getDefault().getLanguage().equals("en")) {
				remixButton.setImageResource(R.drawable.remixother);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Settings live in a private preferences file named after the package.
		preferences = this.getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE);

		// randomSeries must exist and filterCount must be set before generateRandomSeries, or the
		// fill loop has no list or no bound.
		randomSeries = new ArrayList<>();
		filterCount = filterNames.length;
		generateRandomSeries();

		SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		mGPUImage = new GPUImage(this);
		mGPUImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));
		// Must be found before the first switchFilterTo call, which writes the filter name into
		// it.
		filterNameView = (TextView) findViewById(R.id.filter_cardTxt12);
		// This step moves filterIndex from 0 to 1; as at every step, the series entry there is
		// both the filter applied and the name shown.
		stepFilterIndex(true);
		switchFilterTo(filterTools.toneCurveFilterobj(getApplicationContext(),
				randomSeries.get(filterIndex)), randomSeries.get(filterIndex));

		// Only the helpers are created here; the camera itself opens in onResume.
		mCameraHelper = new CameraHelper(this);
		mCamera = new CameraLoader();

		surfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
		// With continuous-picture focus a tap captures at once; otherwise it runs autofocus and
		// captures in the callback whether or not focus succeeded. Any active tour guide is
		// cleared first. The outer catch covers a camera that is not open.
		surfaceView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// focus on center before taking a pic
					if (mCamera.mCameraInstance.getParameters().getFocusMode()
							.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
						try {
							if (mTourGuideHandler != null)
								mTourGuideHandler.cleanUp();

							takePicture();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						mCamera.mCameraInstance
								.autoFocus(new Camera.AutoFocusCallback() {

									@Override
									public void onAutoFocus(boolean arg0,
											Camera arg1) {
										try {
											if (mTourGuideHandler != null)
												mTourGuideHandler.cleanUp();

											takePicture();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});

		// The remix button moves forward through the series, the same as a left swipe.
		remixButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stepFilterIndex(true);
				switchFilterTo(filterTools.toneCurveFilterobj(
						getApplicationContext(),
						randomSeries.get(filterIndex)),
						randomSeries.get(filterIndex));
			}
		});

		// first time tip
		if (preferences.getBoolean("my_first_time", true)) {
			firstTipView = (ImageView) findViewById(R.id.description);
			secondTipView = (ImageView) findViewById(R.id.description2);

			ToolTip toolTip = new ToolTip()
					.setDescription(getString(R.string.tap_to_capture));

			Pointer pointer = new Pointer();
			pointer.setGravity(Gravity.CENTER_VERTICAL);
			mTourGuideHandler = TourGuide.init(this)
					.with(TourGuide.Technique.Click).setPointer(pointer)
					.setToolTip(toolTip).setOverlay(null).playOn(firstTipView);

			preferences.edit().putBoolean("my_first_time", false).apply();
		} else {

			if (preferences.getBoolean("my_first_time_swipe", true)) {
				secondTipView = (ImageView) findViewById(R.id.description2);
				ToolTip toolTip2 = new ToolTip()
						.setDescription(getString(
								R.string.swipe_left_to_change_filter));
				Pointer pointer2 = new Pointer();
				pointer2.setGravity(Gravity.CENTER_VERTICAL);
				mTourGuideHandler = TourGuide.init(mActivity)
						.with(TourGuide.Technique.Click).setPointer(pointer2)
						.setToolTip(toolTip2).setOverlay(null)
						.playOn(secondTipView);
			}
		}

		// swipe listner
		surfaceView.setOnTouchListener(new SwipeListnerClass() {
			@Override
			public boolean onSwipeLeft() {
				try {
					if (mTourGuideHandler != null) {
						mTourGuideHandler.cleanUp();
						swipeHintShown = false;
						secondTipView.setVisibility(View.INVISIBLE);
						preferences.edit()
								.putBoolean("my_first_time_swipe", false)
								.apply();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				stepFilterIndex(true);
				switchFilterTo(filterTools.toneCurveFilterobj(
						getApplicationContext(),
						randomSeries.get(filterIndex)),
						randomSeries.get(filterIndex));
				return true;
			}

			@Override
			public boolean onSwipeRight() {
				try {
					if (mTourGuideHandler != null) {
						mTourGuideHandler.cleanUp();
						swipeHintShown = false;
						secondTipView.setVisibility(View.INVISIBLE);
						preferences.edit()
								.putBoolean("my_first_time_swipe", false)
								.apply();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				stepFilterIndex(false);
				switchFilterTo(filterTools.toneCurveFilterobj(
						getApplicationContext(),
						randomSeries.get(filterIndex)),
						randomSeries.get(filterIndex));
				return true;
			}

		});

		filterButton = (ImageView) findViewById(R.id.button_choose_filter);
		filterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening builds the cards and hides the name label. Closing removes every card
				// and clears filterStripOpen so the next open rebuilds them from scratch.
				if (filterStripState == 0) {
					filterArea();
					filterButton.setImageDrawable(
							getResources().getDrawable(R.drawable.back));
					((RelativeLayout) findViewById(R.id.filter_strip))
							.setVisibility(View.VISIBLE);
					filterNameView.setVisibility(View.INVISIBLE);
					filterStripState = 1;
				} else if (filterStripState == 1) {
					((RelativeLayout) findViewById(R.id.filter_strip))
							.setVisibility(View.INVISIBLE);
					filterNameView.setVisibility(View.VISIBLE);
					filterButton.setImageDrawable(getResources()
							.getDrawable(R.drawable.filters));
					try {
						LinearLayout filtersLayout = (LinearLayout) findViewById(
								R.id.filters_layout);
						if (filtersLayout.getChildCount() > 0) {
							filtersLayout.removeAllViews();
						}
						filterStripOpen = false;
					} catch (Exception e) {
						e.printStackTrace();
					}

					filterStripState = 0;
				}
			}
		});

		switchCameraButton = findViewById(R.id.img_switch_camera);
		switchCameraButton.setOnClickListener(this);
		// Switching needs both a front and a back camera; hiding the button also keeps
		// switchCamera from reaching its modulo on a device with no cameras.
		if (!mCameraHelper.hasFrontCamera() || !mCameraHelper.hasBackCamera()) {
			switchCameraButton.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume-down captures a photo, and returning true consumes the key so the volume stays
		// unchanged.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (mTourGuideHandler != null)
				mTourGuideHandler.cleanUp();

			try {
				takePicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here lets other apps open the camera; onResume reopens the same camera id.
		mCamera.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The progress runs over the seek bar's own range and goes straight to the current
		// filter's adjuster.
		if (mFilterAdjuster != null) {
			mFilterAdjuster.adjust(progress);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCamera.onResume();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	// scale and keep aspect ratio
	public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
		// Scales by the larger ratio so the target is fully covered, then centers the result. For
		// example, 1000x800 into 500x500 gives scale 0.625, a scaled size of 625x500 and left =
		// -62.5, so 62.5 px are cut from each side.
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		// Compute the scaling factors to fit the new height and width,
		// respectively.
		// To cover the final image, the final scaling will be the bigger
		// of these two.
		float xScale = (float) newWidth / sourceWidth;
		float yScale = (float) newHeight / sourceHeight;
		float scale = Math.max(xScale, yScale);

		// Now get the size of the source bitmap when scaled
		float scaledWidth = scale * sourceWidth;
		float scaledHeight = scale * sourceHeight;

		// Let's find out the upper left coordinates if the scaled bitmap
		// should be centered in the new size give by the parameters
		float left = (newWidth - scaledWidth) / 2;
		float top = (newHeight - scaledHeight) / 2;

		// The target rectangle for the new, scaled version of the source
		// bitmap
		RectF targetRect = new RectF(left, top, left + scaledWidth,
				top + scaledHeight);

		// Finally, we create a new bitmap of the specified size and draw our
		// new,
		// scaled bitmap onto it.
		Bitmap dest = Bitmap.createBitmap(newWidth, newHeight,
				source.getConfig());
		Canvas canvas = new Canvas(dest);
		// A null source rectangle draws the whole bitmap into targetRect; the parts that fall
		// outside dest are clipped.
		canvas.drawBitmap(source, null, targetRect, null);

		return dest;
	}

	/**
	 * Sends the saved Uri as a string, the orientation name and the integer device orientation,
	 * using the values these fields hold when the save callback fires.
	 */
	public void openCropScreen(Uri uri) {
		Intent myIntent = new Intent(CameraActivity.this,
				ImageCropActivity.class);
		// Save the path
		savedImageUri = uri.toString();
		myIntent.putExtra("file_path", savedImageUri);
		myIntent.putExtra("pic_orientation", orientationName);
		myIntent.putExtra("orientation", deviceOrientation);
		CameraActivity.this.startActivity(myIntent);
	}

	@Override
	public void onClick(View view) {
		// The switch button ignores taps for 5 seconds and the icon strip is clickable meanwhile;
		// the per-second ticks do nothing, and onFinish restores both. The camera switches at
		// once.
		if (view.getId() == R.id.img_switch_camera) {
			iconsStrip = (RelativeLayout) findViewById(R.id.icons_strip);
			switchCameraButton.setClickable(false);
			iconsStrip.setClickable(true);
			new CountDownTimer(5000, 1000) {

				public void onTick(long millisUntilFinished) {
					// Empty
				}

				public void onFinish() {
					switchCameraButton.setClickable(true);
					iconsStrip.setClickable(false);
				}
			}.start();
			mCamera.switchCamera();
		}
	}

	/**
	 * Owns the Camera instance; the outer class reads mCameraInstance directly, and it is null
	 * while released or when opening failed.
	 */
	private class CameraLoader {

		private int mCurrentCameraId = 1;
		private Camera mCameraInstance;

		public void onPause() {
			releaseCamera();
		}

		public void onResume() {
			setUpCamera(mCurrentCameraId);
		}

		private Camera getCameraInstance(final int id) {
			Camera c = null;
			try {
				// Exceptions from opening are printed and turn into a null camera.
				c = mCameraHelper.openCamera(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return c;
		}

		/**
		 * Stops the preview and clears the callback before release, because the instance must not
		 * be used after release. A camera that could not be opened has nothing to release.
		 */
		private void releaseCamera() {
			if (mCameraInstance == null)
				return;
			mCameraInstance.stopPreview();
			mCameraInstance.setPreviewCallback(null);
			mCameraInstance.release();
			mCameraInstance = null;
		}

		/**
		 * Releases the current camera, clears GPUImage's image, then moves to the next id modulo
		 * the camera count; with two cameras, 1 becomes 0 and 0 becomes 1.
		 */
		public void switchCamera() {
			releaseCamera();
			mGPUImage.deleteImage();
			mCurrentCameraId = (mCurrentCameraId + 1)
					% mCameraHelper.getNumberOfCameras();
			// Mirrored into cameraId so takePicture can choose its output width.
			cameraId = mCurrentCameraId;
			setUpCamera(mCurrentCameraId);
		}

		/**
		 * Opens the camera, prefers continuous-picture focus when supported, and selects the
		 * preview size closest to 960 wide. It then resets deviceOrientation to the display
		 * orientation for this camera and mirrors the image for a front camera. A camera that
		 * cannot be opened is left unset.
		 */
		private void setUpCamera(final int id) {
			mCameraInstance = getCameraInstance(id);
			if (mCameraInstance == null)
				return;
			Camera.Parameters parameters = mCameraInstance.getParameters();

			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(
						Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			// Preview sizes are read from a fresh parameters object, while the focus mode is set
			// on the one that gets applied below.
			List<Camera.Size> sizes = mCameraInstance.getParameters()
					.getSupportedPreviewSizes();

			ActivityManager actManager = (ActivityManager) getSystemService(
					Context.ACTIVITY_SERVICE);
			int memClass = actManager.getMemoryClass();
			Log.e("memory", "" + memClass);
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();

			display.getSize(size);
			int width = size.x;
			int height = size.y;
			Log.e("Screen size", width + " " + height);
			int toSetWidth = 960;
			// For example, widths 640, 1280 and 1920 differ from 960 by 320, 320 and 960, and the
			// first 320 wins.
			Camera.Size optimalSize = getPreviewSize(sizes, toSetWidth);
			Log.e("Setting preview size",
					optimalSize.width + " " + optimalSize.height);
			parameters.setPreviewSize(optimalSize.width, optimalSize.height);
			// Focus mode and preview size are applied before GPUImage starts the preview.
			mCameraInstance.setParameters(parameters);

			int orientation = mCameraHelper.getCameraDisplayOrientation(
					CameraActivity.this, mCurrentCameraId);
			// Overwriting this on each setup resets any sensor-driven shifts after a resume or a
			// camera switch.
			deviceOrientation = orientation;
			CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
			mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
			// Front-camera frames are flipped horizontally so the preview reads like a mirror.
			boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			mGPUImage.setUpCamera(mCameraInstance, orientation, flipHorizontal,
					false);
		}
	}

	/**
	 * Returns the supported size whose width is closest to toSetWidth; on a tie the earlier entry
	 * stays because the comparison is strict. The list must not be empty, or get(0) throws.
	 */
	public Camera.Size getPreviewSize(List<Camera.Size> sizes, int toSetWidth) {
		int i = 0;
		int smallestDiff = Math
				.abs(sizes.get(0).width - toSetWidth);
		int index = 0;
		while (i < sizes.size()) {
			Camera.Size p = sizes.get(i);
			int d = Math.abs(p.width - toSetWidth);
			if (d < smallestDiff) {
				smallestDiff = d;
				index = i;
			}
			i++;
		}
		return sizes.get(index);
	}

	/**
	 * Swaps in the activity_camera_new layout only when the display is wider than it is tall;
	 * square and portrait displays keep the current layout.
	 */
	public void getScreenOrientation() {
		Display display = getWindowManager().getDefaultDisplay();
		if (display.getWidth() == display.getHeight()) {

		} else {
			if (display.getWidth() < display.getHeight()) {

			} else {
				setContentView(R.layout.activity_camera_new);
			}
		}
	}

	// the random series holds filterCount - 1 entries, so valid indices are 0..filterCount - 2
	void stepFilterIndex(boolean up) {
		// With 18 filters, stepping up from 16 reaches 17, which equals filterCount - 1 and wraps
		// to 0; stepping down from 0 wraps to 16.
		if (up) {
			filterIndex++;
			if (filterIndex == filterCount - 1)
				filterIndex = 0;
		} else {
			filterIndex--;
			if (filterIndex < 0)
				filterIndex = filterCount - 2;
		}
	}

	/**
	 * Assigned in onCreate and steps forward through the shuffled series on each tap.
	 */
	ImageView remixButton;

}
