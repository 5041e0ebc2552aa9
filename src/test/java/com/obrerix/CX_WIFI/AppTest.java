/*
 * Gives each screen test a fresh start and the helpers to drive screens. A static block snapshots
 * every non-final static of MyApp and wifination. Before each test, those values are written back,
 * the default EventBus loses all subscriptions, and frames are resumed. After each test, or
 * whenever a test calls closeScreens itself between two openings, opened screens are paused and
 * queued start requests are drained.
 */
package com.obrerix.CX_WIFI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obrerix.wifination.wifination;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the screen tests: the statics of MyApp and of the camera stand-in outlive a test in
 * Robolectric's shared class loader, so each test starts from the values they had when first loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static final Map<Field, Object> DEFAULTS = new HashMap<>();
	private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

	static {
		try {
			for (Class<?> c : new Class<?>[] {MyApp.class, wifination.class}) {
				for (Field f : c.getDeclaredFields()) {
					// Final statics are skipped because they cannot be set back.
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
						f.setAccessible(true);
						DEFAULTS.put(f, f.get(null));
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void resetApp() throws Exception {
		for (Map.Entry<Field, Object> e : DEFAULTS.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
		// The library's private subscriptions list is read by name, so subscribers left by an
		// earlier test's screens get no events.
		Field subscriptions = EventBus.class.getDeclaredField("subscriptions");
		subscriptions.setAccessible(true);
		((List<?>) subscriptions.get(EventBus.getDefault())).clear();
		// pathMode pauses frames, and a test that ends while they are paused must not leave the
		// next test paused.
		ShadowChoreographer.setPaused(false);
	}

	/**
	 * Pauses the screens that the test opened, which stops the flight screen's frames, and drops the
	 * screens they asked for on the way out.
	 */
	@After
	public void closeScreens() {
		for (ActivityController<? extends Activity> c : OPENED) {
			c.pause();
		}
		OPENED.clear();
		// Empties the queue of start requests, so a later follow reads only requests made after
		// this point.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs the screen through create, start and resume, as if it were shown.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		OPENED.add(c);
		return c.get();
	}

	/** Lets ms pass on the main thread in 10 ms steps, so that a repeating task runs each time it is due. */
	static void idle(long ms) {
		// For example, idle(25) runs steps of 10, 10 and 5 ms. idle(0) still runs one zero-length
		// step, which executes whatever is already due.
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, ms)));
			ms -= 10;
		} while (ms > 0);
	}

	/** Starts the screen that the activity asked for, as Android would. */
	static Activity follow(Activity from) throws ClassNotFoundException {
		// The activity must have asked for a screen; with none queued, next is null and the call
		// fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return open(type, next);
	}
}
