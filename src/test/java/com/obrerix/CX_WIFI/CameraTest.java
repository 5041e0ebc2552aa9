/*
 * Drives the flight screen's camera buttons and checks what they leave behind: button2 saves a
 * photo, button3 starts and stops a video, and button4 opens the browser. The checks cover files,
 * tones and wifination fields. files and thumbnail read the same media folders and cache path that
 * BrowSelect uses, and browse waits out the browser's background load. Each test begins from the
 * AppTest reset.
 */
package com.obrerix.CX_WIFI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ToneGenerator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrerix.cx_17wifi.R;
import com.obrerix.wifination.wifination;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Method;

/**
 * The flight screen's camera: link, photo, video and the media browser. Pictures are decoded for
 * real, so that a thumbnail that is not cached reads as missing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest extends AppTest {
	static File[] files(boolean video) {
		File[] f = MyApp.getMediaDir(video).listFiles();
		// A folder that does not exist yet reads as no files instead of null.
		return f == null ? new File[0] : f;
	}

	/** The cached thumbnail; Robolectric's decoding of a missing file leaves an empty one. */
	static File thumbnail(Activity a, File video) {
		return new File(a.getCacheDir(), video.getName() + ".v_thb.png");
	}

	@Test
	public void connectHandsTheCameraTypeAndSurfaceToTheSdk() throws Exception {
		PlayActivity play = FlightTest.fly();
		assertEquals(1, wifination.icType);
		assertTrue(wifination.initArg.startsWith("rtsp://"));
		assertFalse(wifination.playing);
		assertTrue(MyApp.sdReady);

		// The first screen is closed before cameraType changes, so the second fly() connects with
		// type 4.
		closeScreens();
		MyApp.cameraType = 4;
		FlightTest.fly();
		assertEquals(4, wifination.icType);
		// Type 1 leaves wifination not playing and type 4 starts it, and both set sdReady.
		assertTrue(wifination.playing);
		assertTrue(MyApp.sdReady);
	}

	@Test
	public void photoAndVideoWaitForTheLink() throws Exception {
		// Unlike fly(), this lets no clock run, so the link is not up yet when the buttons are
		// pressed.
		Activity menu = open(StartActivity.class, null);
		menu.findViewById(R.id.start_btn).performClick();
		PlayActivity play = (PlayActivity) follow(menu);
		FlightTest.click(play, R.id.button2);
		FlightTest.click(play, R.id.button3);
		assertEquals(0, files(false).length + files(true).length);
		assertFalse(MyApp.recording);
	}

	@Test
	public void photoIsSavedInThePhotoFolder() throws Exception {
		PlayActivity play = FlightTest.fly();
		FlightTest.click(play, R.id.button2);
		assertEquals(1, files(false).length);
		assertTrue(files(false)[0].getName().endsWith(".jpg") && files(false)[0].length() > 0);
		// A photo plays the ACK tone, not the button beep.
		assertEquals(ToneGenerator.TONE_PROP_ACK, FlightTest.lastTone());
	}

	@Test
	public void videoRecordsWithATimerAndLeavesACachedThumbnail() throws Exception {
		PlayActivity play = FlightTest.fly();
		TextView time = (TextView) play.findViewById(R.id.RecTime_Text);
		FlightTest.click(play, R.id.button3);
		File video = files(true)[0];
		assertTrue(MyApp.recording);
		assertEquals(R.mipmap.video2, FlightTest.background(play, R.id.button3));
		assertEquals(View.VISIBLE, play.findViewById(R.id.Layout_rectime).getVisibility());
		// Two seconds of clock move the timer to 00:02.
		idle(2000);
		assertEquals("00:02", time.getText().toString());

		// Registers a frame for this file with the retriever, so stopping the recording can make a
		// thumbnail.
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		FlightTest.click(play, R.id.button3);
		assertFalse(MyApp.recording);
		assertEquals(R.mipmap.video, FlightTest.background(play, R.id.button3));
		assertEquals(View.INVISIBLE, play.findViewById(R.id.Layout_rectime).getVisibility());
		// Once recording stops, the timer stays where it was.
		idle(1000);
		assertEquals("00:02", time.getText().toString());
		assertTrue(thumbnail(play, video).length() > 0);

		// Records a second video with no frame registered. Its cached thumbnail must exist but be
		// empty.
		FlightTest.click(play, R.id.button3);
		// listFiles has no fixed order, so the new video is whichever file is not the first one.
		File empty = files(true)[0].equals(video) ? files(true)[1] : files(true)[0];
		FlightTest.click(play, R.id.button3);
		assertEquals(0, thumbnail(play, empty).length());
	}

	@Test
	public void extractFileNameNeedsASlashAndADot() throws Exception {
		Method extract = PlayActivity.class.getDeclaredMethod("extractFileName", String.class);
		extract.setAccessible(true);
		PlayActivity play = FlightTest.fly();
		// A path such as /x/clip.mp4 gives clip.mp4. Without a slash or without a dot, the result
		// is null.
		assertEquals("clip.mp4", extract.invoke(play, "/x/clip.mp4"));
		assertNull(extract.invoke(play, "clip.mp4"));
		assertNull(extract.invoke(play, "/x/clip"));
	}

	/** Opens the media browser from the flight screen and waits for its list. */
	static BrowSelect browse() throws Exception {
		PlayActivity play = FlightTest.fly();
		// button4 must finish the flight screen and start the browser only, with no second
		// request.
		FlightTest.click(play, R.id.button4);
		assertTrue(play.isFinishing());
		BrowSelect brow = (BrowSelect) follow(play);
		assertNull(shadowOf(play).getNextStartedActivity());
		// The list loads on a real thread, so each step sleeps 10 ms of wall time, then runs the
		// main looper for 10 ms to deliver runOnUiThread. There are at most 1000 steps, about 10
		// s.
		for (int i = 0; i < 1000 && brow.findViewById(R.id.wait_view).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			idle(10);
		}
		assertEquals(View.GONE, brow.findViewById(R.id.wait_view).getVisibility());
		return brow;
	}

	@Test
	public void browserListsPhotosAndVideosNewestFirst() throws Exception {
		PlayActivity play = FlightTest.fly();
		FlightTest.click(play, R.id.button2);
		FlightTest.click(play, R.id.button3);
		File video = files(true)[0];
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		FlightTest.click(play, R.id.button3);
		File photo = files(false)[0];
		// Moving the photo 10 s back makes the expected order certain, however close together the
		// two saves were.
		photo.setLastModified(video.lastModified() - 10000);
		// Closes the flight screen used for capturing, so browse() opens a fresh one.
		closeScreens();

		BrowSelect brow = browse();
		ListView list = (ListView) brow.findViewById(R.id.media_list);
		assertEquals(2, list.getAdapter().getCount());
		MediaItem first = (MediaItem) list.getAdapter().getItem(0);
		MediaItem second = (MediaItem) list.getAdapter().getItem(1);
		assertEquals(MediaItem.ALT_TYPE, first.type);
		assertEquals(video.getName(), first.title);
		assertEquals(video.getPath(), first.path);
		assertEquals(video.lastModified(), first.timestamp);
		assertNotNull(first.bitmap);
		assertEquals(MediaItem.DEFAULT_TYPE, second.type);
		assertEquals(photo.getName(), second.title);
		// The photo row holds the downscaled thumbnail, at most 100 px wide.
		assertTrue(second.bitmap.getWidth() <= 100);
		assertEquals(View.GONE, brow.findViewById(R.id.empty_text).getVisibility());
	}

	@Test
	public void emptyBrowserSaysSoAndBackReturnsToFlight() throws Exception {
		BrowSelect brow = browse();
		assertEquals(View.VISIBLE, brow.findViewById(R.id.empty_text).getVisibility());
		brow.findViewById(R.id.back_btn).performClick();
		assertEquals(PlayActivity.class, follow(brow).getClass());
		assertTrue(brow.isFinishing());

		// The first browser has finished, so the Back key is checked on a new one.
		brow = browse();
		brow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(PlayActivity.class, follow(brow).getClass());
	}
}
