/*
 * Stand-in for the drone camera's SDK (a device library, not served by any registry). It opens no
 * connection: it keeps what it is given, reports the link status through the "SDStatus_Changed"
 * EventBus event (bit 0 ready, bit 1 recording), writes a plain still picture for a photo, an
 * empty file for a video, and logs each control frame in hex under the tag "wifination".
 */
package com.obrerix.wifination;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Surface;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class wifination {
	private static final String TAG = "wifination";

	public static int icType;
	public static Surface surface;
	public static String initArg;
	public static boolean linked;
	public static boolean playing;
	public static boolean mode3D;
	public static boolean recording;

	public static void naSetIcType(int type) {
		icType = type;
	}

	public static void naSetVideoSurface(Surface videoSurface) {
		surface = videoSurface;
	}

	public static int naInit(String arg) {
		initArg = arg;
		linked = true;
		report(1);
		return 0;
	}

	public static void naPlay() {
		playing = true;
	}

	public static void naSet3D(boolean on) {
		mode3D = on;
	}

	public static void naSnapPhoto(String path, int n) {
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GRAY);
		try (FileOutputStream out = new FileOutputStream(path)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.e(TAG, "photo not written: " + path, e);
		}
	}

	public static void naStartRecord(String path, int n) {
		try {
			new File(path).createNewFile();
		} catch (IOException e) {
			Log.e(TAG, "video not created: " + path, e);
			return;
		}
		recording = true;
		report(3);
	}

	public static void naStopRecord_All() {
		if (recording) {
			recording = false;
			report(1);
		}
	}

	public static void naStop() {
		recording = false;
		linked = false;
		playing = false;
		report(0);
	}

	public static void naSentCmd(byte[] buf, int len) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < len; i++) {
			hex.append(String.format("%02X ", buf[i] & 0xff));
		}
		Log.d(TAG, hex.toString().trim());
	}

	private static void report(int status) {
		EventBus.getDefault().post(status, "SDStatus_Changed");
	}
}
