/*
 * Starts the app the way the launcher does: it takes the launch intent from the package manager,
 * builds the activity that intent names, and checks that the splash applies the preset mode and
 * landscape side, then finishes and hands over to StartActivity. The MyApp fields are set before
 * the build because the orientation is checked right after setup.
 */
package com.obrerix.CX_WIFI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Surface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the launcher activity from the manifest, the splash, then the start menu. */
public class LaunchTest extends AppTest {
	@Test
	public void launcherSplashSetsModeAndSideThenOpensStartMenu() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MyApp.selectedMode = 1;
		MyApp.reverseLandscape = true;
		// The class comes from the manifest's launch intent rather than being named here, so the
		// test follows whichever activity the manifest declares as the launcher.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(type, launch).setup().get();
		shadowOf(splash.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, splash.getRequestedOrientation());

		idle(100);
		assertTrue(MyApp.handsSwapped);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, MyApp.screenOrientation);
		assertTrue(splash.isFinishing());
		Activity landed = follow(splash);
		assertEquals(StartActivity.class, landed.getClass());
		System.out.println("Landed on: " + landed.getClass().getName());
	}
}
