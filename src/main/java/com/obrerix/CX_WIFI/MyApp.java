/*
 * Holds app-wide state as public statics that the screens read and write directly; the instance
 * saved in onCreate serves the few calls that need an object. Screens report themselves through
 * activityCreated and activityPaused, which apply the orientation settings and track the screen in
 * front. Media paths are built under the external storage root, and folders are made only on
 * request. All sounds go through one ToneGenerator, built on first use.
 */
package com.obrerix.CX_WIFI;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Environment;
import android.view.Surface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The application: the settings and flight state that the screens share, the media folders, the
 * button sounds and the orientation setting applied to each screen. It is its own controller.
 */
public class MyApp extends Application {
	// Settings screen
	public static boolean keepSettings = false;
	public static boolean autoRotate = false;
	public static boolean switch3On = false;
	public static boolean switch4On = false;
	public static boolean reverseLandscape = false;
	public static int selectedMode = 0;
	public static boolean handsSwapped = false;
	/**
	 * Only refreshScreenOrientation changes this, from the display rotation; it starts as plain
	 * landscape.
	 */
	public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

	// Flight screen; trims are centred at 128
	public static boolean controlOn = false;
	public static boolean gSensorOn = false;
	public static boolean pathMode = false;
	public static boolean mode3D = false;
	public static boolean beautyOn = false;
	public static int speedLevel = 0;
	public static int leftHBarValue = 128;
	public static int rightHBarValue = 128;
	public static int rightVBarValue = 128;
	public static boolean flyUp = false;
	public static boolean flyDown = false;
	public static boolean fgTrigger = false;
	public static boolean calibrate = false;
	public static boolean cmdBit4 = false;
	public static boolean cmdBit6 = false;
	public static boolean cmdBit7 = false;

	// Camera link
	public static boolean sdReady = false;
	public static boolean recording = false;
	/** The camera type, 1..8. Nothing in the app detects it. */
	static int cameraType = 1;

	/**
	 * Set in onCreate. Before the application object is created, getInstance and getController
	 * return null.
	 */
	private static MyApp instance;
	private static Activity currentActivity;
	private static ToneGenerator toneGenerator;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApp getInstance() {
		return instance;
	}

	/**
	 * Returns the same object as getInstance.
	 */
	public static MyApp getController() {
		return instance;
	}

	/** Mode 1 swaps the sticks' roles, mode 0 keeps them. */
	public void setMode(int mode) {
		// Any mode other than 1 leaves the sticks unswapped, not only 0, and selectedMode is left
		// untouched.
		handsSwapped = (mode == 1);
	}

	public static int getIcType() {
		return cameraType;
	}

	/**
	 * getIcType and getDeviceType both return cameraType unchanged.
	 */
	public static int getDeviceType() {
		return cameraType;
	}

	public static File getMediaDir(boolean video) {
		// Only builds the path; it does not create the folder (see initialize and getMediaPath).
		return new File(Environment.getExternalStorageDirectory(), video ? "CX_WIFI/Video" : "CX_WIFI/Photo");
	}

	/** Makes the photo and video folders once the storage permission is granted. */
	public static void initialize(Context context) {
		// Without the permission nothing is made, and the browser then simply finds no files.
		if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			getMediaDir(false).mkdirs();
			getMediaDir(true).mkdirs();
		}
	}

	/** A new, time-stamped .jpg path in the photo folder, or .mp4 path in the video folder. */
	public String getMediaPath(boolean video, boolean create) {
		File dir = getMediaDir(video);
		if (create) {
			dir.mkdirs();
		}
		// The name is the current time to the millisecond in US digits. Two calls within one
		// millisecond produce the same path, and nothing here checks whether the file already
		// exists.
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		return new File(dir, name + (video ? ".mp4" : ".jpg")).getPath();
	}

	public static void initContext(Context context) {
		// Built once, at volume 80 on the music stream, and reused by every sound afterwards.
		if (toneGenerator == null) {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
		}
	}

	private static void playTone(int tone) {
		// Makes sure the generator exists, so a sound can play even before any screen called
		// initContext.
		initContext(instance);
		// Every tone lasts 100 ms.
		toneGenerator.startTone(tone, 100);
	}

	public static void playBtnSound() {
		playTone(ToneGenerator.TONE_PROP_BEEP);
	}

	public static void playBtnSoundAlt() {
		playTone(ToneGenerator.TONE_PROP_BEEP2);
	}

	public static void playPhotoSound() {
		playTone(ToneGenerator.TONE_PROP_ACK);
	}

	public static void onUserAction() {
		playBtnSound();
	}

	/** Applies the orientation setting to the screen and remembers it. */
	public static void activityCreated(Activity activity) {
		currentActivity = activity;
		// autoRotate wins over reverseLandscape. With both on, the screen follows the sensor
		// between the two landscape sides.
		if (autoRotate) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if (reverseLandscape) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public static void registerActivity(Activity activity) {
		activityCreated(activity);
	}

	public static void activityPaused(Activity activity) {
		// Only the remembered screen is forgotten, so a late pause of an old screen cannot clear
		// the one that took its place.
		if (currentActivity == activity) {
			currentActivity = null;
		}
	}

	public static void unregisterActivity(Activity activity) {
		activityPaused(activity);
	}

	/** Records the screen side: reverse landscape for ROTATION_270, else landscape. */
	public static void refreshScreenOrientation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		// ROTATION_0, ROTATION_90 and ROTATION_180 all record plain landscape.
		screenOrientation = (rotation == Surface.ROTATION_270)
				? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	/** The camera link closes with the flight screen. */
	public static void onPlayPaused() {
		// Both flags drop together, so nothing reports a card or a recording once the flight
		// screen has paused.
		sdReady = false;
		recording = false;
	}

	/** Clears the one-shot command flags. */
	public static void resetState() {
		// cmdBit4, cmdBit6 and cmdBit7 keep their values.
		flyUp = false;
		flyDown = false;
		fgTrigger = false;
		calibrate = false;
	}
}
