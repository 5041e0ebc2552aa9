/*
 * Opens the flight screen from the start menu and checks the 9-byte frames it logs under the
 * wifination tag. frame() reads the newest frame after letting both the stream looper and the main
 * clock run. In the checks, bytes 1 and 2 follow the right stick (sideways, up), bytes 3 and 4 the
 * left stick (up, sideways), byte 5 the command buttons and byte 6 speed and beauty. Sticks are
 * driven by touch events at their private centre, and trim arrows are tapped after a draw has
 * placed them. field and tapArrow read MyRockeView's private fields by name, so renaming those
 * fields breaks these tests.
 */
package com.obrerix.CX_WIFI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ToneGenerator;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obrerix.cx_17wifi.R;
import com.obrerix.wifination.wifination;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToneGenerator;

import java.lang.reflect.Field;
import java.util.List;

/** The flight screen, opened from the start menu: what the sticks and buttons put in the frames. */
public class FlightTest extends AppTest {
	/**
	 * Opens the flight screen's path mode. Frames then wait for the clock, so that the replay's
	 * animation does not run the clock ahead of the test.
	 */
	static PathView pathMode(PlayActivity play) {
		// Paused before the click, so the replay moves only when the test moves the clock.
		ShadowChoreographer.setPaused(true);
		click(play, R.id.button11);
		return (PathView) play.findViewById(R.id.PathView);
	}

	/** Opens the flight screen with the start menu's Start button. */
	static PlayActivity fly() throws Exception {
		Activity menu = open(StartActivity.class, null);
		menu.findViewById(R.id.start_btn).performClick();
		PlayActivity play = (PlayActivity) follow(menu);
		// 300 ms of clock lets the screen come up. The camera tests rely on this to find sdReady
		// set.
		idle(300);
		return play;
	}

	/**
	 * The newest frame that reached the camera, checked for its frame bytes and checksum. A click
	 * that loads a picture moves the clock, so a send may be running on the stream thread while the
	 * test acts; it ends first, so that the frames sent in the next 40 ms all come after the action.
	 */
	static int[] frame(PlayActivity play) {
		// The first idle finishes any send already queued on the stream thread. 40 ms of main
		// clock then queues new sends, and the second idle runs them, so the last log line was
		// built after the action.
		shadowOf(play.streamHandler.getLooper()).idle();
		idle(40);
		shadowOf(play.streamHandler.getLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("wifination");
		// Each log line is one frame, written as space-separated hex bytes.
		String[] hex = logs.get(logs.size() - 1).msg.split(" ");
		int[] f = new int[hex.length];
		for (int i = 0; i < f.length; i++) {
			f[i] = Integer.parseInt(hex[i], 16);
		}
		assertEquals(9, f.length);
		assertEquals(0x66, f[0]);
		// Byte 7 must equal the XOR of bytes 1 to 6. For example, bytes of 128, 128, 128, 128,
		// 0x40 and 2 give 0 ^ 0x40 ^ 2 = 0x42.
		assertEquals(f[1] ^ f[2] ^ f[3] ^ f[4] ^ f[5] ^ f[6], f[7]);
		assertEquals(0x99, f[8]);
		return f;
	}

	static int frameCount() {
		return ShadowLog.getLogsForTag("wifination").size();
	}

	static int field(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return ((Number) f.get(o)).intValue();
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Presses a stick's knob at its centre and drags it by (dx, dy) px, without letting go. */
	static void drag(MyRockeView stick, int dx, int dy) throws Exception {
		// The knob's centre comes from the view's private fields, so the press lands on the knob.
		int cx = field(stick, "centerX");
		int cy = field(stick, "centerY");
		touch(stick, MotionEvent.ACTION_DOWN, cx, cy);
		touch(stick, MotionEvent.ACTION_MOVE, cx + dx, cy + dy);
	}

	/** Taps the middle of a trim arrow; the arrows are placed when the stick draws. */
	static void tapArrow(MyRockeView stick, String arrow, int times) throws Exception {
		// Drawing into a throwaway bitmap places the arrow rects, which are then read by field
		// name.
		stick.draw(new Canvas(Bitmap.createBitmap(stick.getWidth(), stick.getHeight(), Bitmap.Config.ARGB_8888)));
		Field f = MyRockeView.class.getDeclaredField(arrow);
		f.setAccessible(true);
		RectF r = (RectF) f.get(stick);
		for (int i = 0; i < times; i++) {
			// Each tap is a down and an up at the arrow's middle.
			touch(stick, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
			touch(stick, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
		}
	}

	static MyRockeView stick(Activity a, int id) {
		return (MyRockeView) a.findViewById(id);
	}

	static int background(Activity a, int id) {
		// Gives the resource id the background was created from, so icons compare as mipmap ids.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void sticksAndTrimsReachTheFrame() throws Exception {
		PlayActivity play = fly();
		int[] f = frame(play);
		// With no touch, all four stick bytes start at 128.
		assertEquals(128, f[1]);
		assertEquals(128, f[2]);
		assertEquals(128, f[3]);
		assertEquals(128, f[4]);

		drag(stick(play, R.id.RockedLeft), 0, -100);
		drag(stick(play, R.id.RockedRight), 100, 0);
		f = frame(play);
		// A 100 px drag reaches the maximum: the left stick up fills byte 3, and the right stick
		// right fills byte 1.
		assertEquals(255, f[3]);
		assertEquals(255, f[1]);
		MyRockeView right = stick(play, R.id.RockedRight);
		// Letting go recentres the right stick, so byte 1 returns to 128.
		touch(right, MotionEvent.ACTION_UP, 0, 0);
		assertEquals(128, frame(play)[1]);

		int tones = ShadowToneGenerator.getPlayedTones().size();
		tapArrow(right, "rightRect", 3);
		// Three right-trim taps move byte 1 from 128 to 134, 2 per tap, with one tone per tap.
		assertEquals(134, frame(play)[1]);
		assertEquals(tones + 3, ShadowToneGenerator.getPlayedTones().size());
		tapArrow(stick(play, R.id.RockedLeft), "leftRect", 5);
		// Five left taps on the left stick give 128 - 5 x 2 = 118 in byte 4.
		assertEquals(118, frame(play)[4]);
	}

	@Test
	public void trimsStayWithin64To192AndSoundAltOnCentre() throws Exception {
		PlayActivity play = fly();
		MyRockeView right = stick(play, R.id.RockedRight);
		// 40 taps would reach 128 + 80 = 208, but the trim stops at 192.
		tapArrow(right, "upRect", 40);
		assertEquals(192, frame(play)[2]);
		drag(right, 0, -100);
		// A full stick still reaches 255, so the trim does not cap the stick.
		assertEquals(255, frame(play)[2]);
		tapArrow(right, "downRect", 100);
		// 100 down taps stop at 64.
		assertEquals(64, right.getVBarValue());

		// Moving the trim off centre, 128 to 126, plays the plain beep. Moving it back onto 128
		// plays the alt beep.
		tapArrow(right, "leftRect", 1);
		assertEquals(ToneGenerator.TONE_PROP_BEEP, lastTone());
		tapArrow(right, "rightRect", 1);
		assertEquals(ToneGenerator.TONE_PROP_BEEP2, lastTone());
	}

	static int lastTone() {
		List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
		return tones.get(tones.size() - 1).type();
	}

	@Test
	public void frameDeadZonesAndScaling() throws Exception {
		PlayActivity play = fly();
		MyRockeView left = stick(play, R.id.RockedLeft);
		MyRockeView right = stick(play, R.id.RockedRight);
		// Tiny drags change the knob values to 145 and 136, yet the frame stays at 128, so small
		// deflections never reach the frame.
		drag(left, 2, 0);
		drag(right, 1, -1);
		int[] f = frame(play);
		assertEquals(145, left.getKnobXValue());
		assertEquals(136, right.getKnobXValue());
		assertEquals(128, f[4]);
		assertEquals(128, f[1]);
		assertEquals(128, f[2]);

		drag(left, 100, 0);
		// Full right gives 253 in byte 4, not 255, while full left gives 0.
		assertEquals(253, frame(play)[4]);
		drag(left, -100, 0);
		assertEquals(0, frame(play)[4]);
		drag(left, -7, 0);
		// A 7 px left drag reads 68 on the knob but 89 in the frame, so the frame does not copy
		// the knob value.
		assertEquals(68, left.getKnobXValue());
		assertEquals(89, frame(play)[4]);
		drag(left, 0, -1);
		// On byte 3, one pixel up already shows, as 136.
		assertEquals(136, frame(play)[3]);
	}

	@Test
	public void knobValuesMapAndRoundFromTheDragRange() throws Exception {
		PlayActivity play = fly();
		MyRockeView left = stick(play, R.id.RockedLeft);
		// dragRadius is the knob's travel in px, so the cases follow the view's size.
		int radius = field(left, "dragRadius");
		// Each pair is a sideways drag and its value. Centre gives 128, one px inside the left rim
		// gives 8, three px inside gives 26, each rim gives 0 or 255, and 5 px past the rim still
		// gives 0.
		int[][] dxToValue = {{0, 128}, {1 - radius, 8}, {3 - radius, 26}, {radius, 255}, {-radius, 0}, {-radius - 5, 0}};
		for (int[] c : dxToValue) {
			drag(left, c[0], 0);
			assertEquals(c[1], left.getKnobXValue());
		}
		drag(left, 0, radius);
		// A full-radius drag downward gives Y 0, so Y grows upward.
		assertEquals(0, left.getKnobYValue());
		left.setKnobYValue(255);
		assertEquals(255, left.getKnobYValue());
		// setKnobXValue clamps 300 to 255.
		left.setKnobXValue(300);
		assertEquals(255, left.getKnobXValue());
		// Release recentres both axes to 128.
		touch(left, MotionEvent.ACTION_UP, 0, 0);
		assertEquals(128, left.getKnobXValue());
		assertEquals(128, left.getKnobYValue());
	}

	@Test
	public void modeOnePutsThrottleOnTheRightView() throws Exception {
		PlayActivity play = fly();
		drag(stick(play, R.id.RockedLeft), 0, -100);
		int[] f = frame(play);
		assertEquals(255, f[3]);
		assertEquals(128, f[2]);

		closeScreens();
		// The mode is set between two screens, and the new flight screen uses the swapped roles.
		MyApp.getController().setMode(1);
		play = fly();
		drag(stick(play, R.id.RockedLeft), 0, -100);
		f = frame(play);
		// With roles swapped, the left stick's up lands in byte 2 and the right stick's up in byte
		// 3.
		assertEquals(128, f[3]);
		assertEquals(255, f[2]);
		drag(stick(play, R.id.RockedRight), 0, -100);
		assertEquals(255, frame(play)[3]);
	}

	@Test
	public void oneShotCommandsPulseFor500ms() throws Exception {
		PlayActivity play = fly();
		// Byte 5 rests at 0x40 when no command is active.
		assertEquals(0x40, frame(play)[5]);
		click(play, R.id.button6);
		click(play, R.id.buttonB);
		// button6 and buttonB add 0x20 and 4 on top of 0x40, and both clear after 500 ms.
		assertEquals(0x40 | 0x20 | 4, frame(play)[5]);
		idle(500);
		assertEquals(0x40, frame(play)[5]);

		click(play, R.id.buttonA);
		// buttonA gives 0x41. buttonD pressed right after gives 0x42, not 0x43.
		assertEquals(0x41, frame(play)[5]);
		click(play, R.id.buttonD);
		assertEquals(0x42, frame(play)[5]);
		idle(500);
		assertEquals(0x40, frame(play)[5]);
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
	public void everyButtonFitsA640dpPhoneAndDownTaps() throws Exception {
		PlayActivity play = fly();
		View window = play.getWindow().getDecorView();
		int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
				R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11,
				R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD};
		int[] at = new int[2];
		for (int id : ids) {
			View b = play.findViewById(id);
			b.getLocationInWindow(at);
			assertTrue(b.getWidth() > 0 && b.getHeight() > 0);
			assertTrue(at[0] >= 0 && at[1] >= 0);
			// Each button must lie wholly inside the decor view.
			assertTrue(at[0] + b.getWidth() <= window.getWidth() && at[1] + b.getHeight() <= window.getHeight());
		}
		assertEquals(0x40, frame(play)[5]);
		play.findViewById(R.id.buttonD).getLocationInWindow(at);
		// The tap goes to the window, 10 px in from buttonD's corner, so it must be routed down to
		// the button.
		touch(window, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
		touch(window, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
		assertEquals(0x42, frame(play)[5]);
	}

	@Test
	public void speedBeautyAnd3D() throws Exception {
		PlayActivity play = fly();
		// Byte 6 starts at 2.
		assertEquals(2, frame(play)[6]);
		// button7 cycles the speed bits 2, 1, 0, 2 with icons speedm_b, speedh_b and speedl_b.
		// Each icon is checked after 200 ms of clock.
		int[] bits = {1, 0, 2};
		int[] icons = {R.mipmap.speedm_b, R.mipmap.speedh_b, R.mipmap.speedl_b};
		for (int i = 0; i < 3; i++) {
			click(play, R.id.button7);
			assertEquals(bits[i], frame(play)[6]);
			idle(200);
			assertEquals(icons[i], background(play, R.id.button7));
		}
		click(play, R.id.buttonC);
		// buttonC adds 4 to byte 6 and shows meiyan_a.
		assertEquals(2 | 4, frame(play)[6]);
		assertEquals(R.mipmap.meiyan_a, background(play, R.id.buttonC));

		// button8 sets 3D mode in wifination, not in the frame.
		assertFalse(wifination.mode3D);
		click(play, R.id.button8);
		assertTrue(wifination.mode3D);
		assertEquals(R.mipmap.r3d, background(play, R.id.button8));
	}

	@Test
	public void tiltMovesTheRightStickAndLocksTheSide() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Only a gravity sensor is registered, so tilt must use it.
		Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
		shadowOf(sensors).addSensor(gravity);
		// Setting autoRotate before opening makes the screen follow the sensor between the
		// landscape sides.
		MyApp.autoRotate = true;
		PlayActivity play = fly();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, play.getRequestedOrientation());

		click(play, R.id.button5);
		// Turning tilt on fixes plain landscape and shows g_sensor.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
		assertEquals(R.mipmap.g_sensor, background(play, R.id.button5));
		// Gravity of 5 along x pushes byte 2 to 0. Nearly flat, 0.1 along x, brings it back to
		// 128.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[] {5f, 0f, 8f}).build());
		assertEquals(0, frame(play)[2]);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[] {0.1f, 0f, 9.8f}).build());
		assertEquals(128, frame(play)[2]);
		// Hiding and showing the sticks must not stop tilt, and 300 ms lets the screen settle
		// before the next reading.
		click(play, R.id.button10);
		click(play, R.id.button10);
		idle(300);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[] {5f, 0f, 8f}).build());
		assertEquals(0, frame(play)[2]);

		// Turning tilt off restores sensor landscape and drops the sensor listener.
		click(play, R.id.button5);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, play.getRequestedOrientation());
		assertFalse(shadowOf(sensors).hasListener(play));
	}

	@Test
	public void tiltFallsBackToTheSmoothedAccelerometer() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Only an accelerometer exists here, so tilt must fall back to it.
		shadowOf(sensors).addSensor(accelerometer);
		PlayActivity play = fly();
		click(play, R.id.button5);
		// -0.6 along y leaves byte 1 at 128, while -9.8 along y drives it to 0.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, -0.6f, 0f}).build());
		assertEquals(128, frame(play)[1]);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, -9.8f, 0f}).build());
		assertEquals(0, frame(play)[1]);
	}

	@Test
	public void drawnPathDrivesTheRightStickWhileItReplays() throws Exception {
		PlayActivity play = fly();
		PathView path = pathMode(play);
		assertEquals(View.VISIBLE, path.getVisibility());
		// Path mode hides the right stick behind the path view and shows path_a.
		assertEquals(View.INVISIBLE, stick(play, R.id.RockedRight).getVisibility());
		assertEquals(R.mipmap.path_a, background(play, R.id.button11));

		// A 100 px stroke to the right.
		touch(path, MotionEvent.ACTION_DOWN, 100, 100);
		touch(path, MotionEvent.ACTION_MOVE, 200, 100);
		touch(path, MotionEvent.ACTION_UP, 200, 100);
		// After 250 ms the replay runs, byte 1 holds 224 + 16 = 240, and byte 2 stays at 128.
		idle(250);
		assertTrue(path.running);
		int[] f = frame(play);
		assertEquals(224 + 16, f[1]);
		assertEquals(128, f[2]);
		// 1.2 s later the replay is over and byte 1 is back at 128.
		idle(1200);
		assertFalse(path.running);
		assertEquals(128, frame(play)[1]);

		// button11 again leaves path mode and brings the right stick back.
		click(play, R.id.button11);
		assertEquals(View.INVISIBLE, path.getVisibility());
		assertEquals(View.VISIBLE, stick(play, R.id.RockedRight).getVisibility());
	}

	@Test
	public void replayedDotEndsOnTheLastPointOfEachPath() throws Exception {
		PlayActivity play = fly();
		PathView path = pathMode(play);
		View dot = path.getChildAt(0);
		// The dot is centred on each point, so its corner ends half its width left of and above
		// the last point.
		float half = dot.getLayoutParams().width / 2f;
		int[][] strokes = {{100, 100, 300, 100}, {300, 300, 100, 200}};
		for (int[] s : strokes) {
			touch(path, MotionEvent.ACTION_DOWN, s[0], s[1]);
			touch(path, MotionEvent.ACTION_MOVE, s[2], s[3]);
			touch(path, MotionEvent.ACTION_UP, s[2], s[3]);
			idle(300);
			// Each new stroke replaces the earlier animation, so the set holds exactly one.
			assertEquals(1, path.pathSet.getChildAnimations().size());
			idle(3000);
			assertEquals(s[2] - half, dot.getX(), 0.5f);
			assertEquals(s[3] - half, dot.getY(), 0.5f);
		}
	}

	@Test
	public void pathReplayDirectionValues() throws Exception {
		PlayActivity play = fly();
		PathView path = pathMode(play);
		// Columns are start x, start y, end x, end y, then the expected directionX and directionY.
		// For example, straight up gives 128 and 224, and straight left gives 33 and 128.
		int[][] strokes = {{100, 200, 100, 100, 128, 224}, {200, 100, 100, 200, 56, 65}, {200, 100, 100, 100, 33, 128}};
		for (int[] s : strokes) {
			touch(path, MotionEvent.ACTION_DOWN, s[0], s[1]);
			touch(path, MotionEvent.ACTION_MOVE, s[2], s[3]);
			touch(path, MotionEvent.ACTION_UP, s[2], s[3]);
			idle(250);
			assertEquals(s[4], path.directionX);
			assertEquals(s[5], path.directionY);
			// 1.5 s lets each replay end before the next stroke.
			idle(1500);
		}
	}

	@Test
	public void flipSwitchesTheLandscapeSideOnlyWithoutAutoRotate() throws Exception {
		PlayActivity play = fly();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
		// Without autoRotate, button9 toggles between landscape and reverse landscape, records it
		// in reverseLandscape and swaps flip_red and flip_w.
		click(play, R.id.button9);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, play.getRequestedOrientation());
		assertEquals(R.mipmap.flip_red, background(play, R.id.button9));
		assertTrue(MyApp.reverseLandscape);
		click(play, R.id.button9);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
		assertEquals(R.mipmap.flip_w, background(play, R.id.button9));

		closeScreens();
		MyApp.autoRotate = true;
		play = fly();
		// With autoRotate on, button9 leaves the sensor-driven orientation in place.
		click(play, R.id.button9);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, play.getRequestedOrientation());
	}

	@Test
	public void hidingTheSticksStopsFramesAndLetsTheSurfaceSlideTheMenu() throws Exception {
		PlayActivity play = fly();
		View menu = play.findViewById(R.id.menu_layout);
		// Tilt and path mode are turned on first, to show that button10 turns both off.
		click(play, R.id.button5);
		click(play, R.id.button11);
		frame(play);
		click(play, R.id.button10);
		assertFalse(MyApp.controlOn || MyApp.pathMode);
		assertEquals(View.INVISIBLE, stick(play, R.id.RockedLeft).getVisibility());
		assertEquals(R.mipmap.eye_a, background(play, R.id.button10));
		// Frames already queued are sent before counting, and no new frame may appear in the next
		// 300 ms.
		shadowOf(play.streamHandler.getLooper()).idle();
		int frames = frameCount();
		idle(300);
		shadowOf(play.streamHandler.getLooper()).idle();
		assertEquals(frames, frameCount());

		// With the sticks hidden, tapping the video surface slides the menu 60 up, and a second
		// tap slides it back.
		click(play, R.id.surfaceView);
		idle(300);
		assertEquals(-60f, menu.getTranslationY(), 0.01f);
		click(play, R.id.surfaceView);
		idle(300);
		assertEquals(0f, menu.getTranslationY(), 0.01f);

		// Showing the sticks restarts frames, after which a surface tap no longer moves the menu.
		click(play, R.id.button10);
		idle(300);
		assertTrue(frame(play).length == 9 && frameCount() > frames);
		click(play, R.id.surfaceView);
		idle(300);
		assertEquals(0f, menu.getTranslationY(), 0.01f);
	}

	@Test
	public void backGoesToTheStartMenuOnce() throws Exception {
		// Built directly, without the start menu, so the first start request comes from the
		// button.
		ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class).setup();
		click(c.get(), R.id.button1);
		assertEquals(StartActivity.class, follow(c.get()).getClass());
		// Pausing after button1 must not start the start menu a second time.
		c.pause();
		assertNull(shadowOf(c.get()).getNextStartedActivity());

		PlayActivity play = fly();
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(StartActivity.class, follow(play).getClass());
	}

	@Test
	public void leavingAnyOtherWayStopsRecordingAndTheLink() throws Exception {
		// Built directly, so pausing is the only way out.
		ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class).setup();
		idle(300);
		// The 300 ms first let the link come up, so recording can start.
		click(c.get(), R.id.button3);
		assertTrue(wifination.recording && wifination.linked);
		// Pausing stops recording, drops the link, turns control off and opens the start menu.
		c.pause();
		assertFalse(wifination.recording || wifination.linked);
		assertFalse(MyApp.controlOn);
		assertEquals(StartActivity.class, follow(c.get()).getClass());
	}
}
