/*
 * Drives the start menu and the help and setup screens through their own buttons and keys, then
 * checks the screen reached and the shared MyApp fields. Settings live in static MyApp fields, so
 * a screen opened a second time within one test shows what an earlier one set. This is what lets
 * the switch and keep-settings tests reopen setup and find their state kept. Every screen is
 * reached through open, which clicks a start-menu button, asserts that the menu finished and
 * returns the activity started next.
 */
package com.obrerix.CX_WIFI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrerix.cx_17wifi.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;

/** Start menu, help and setup, run as a user runs them from the start menu. */
public class MenuScreensTest extends AppTest {
	private static Activity menu() {
		return open(StartActivity.class, null);
	}

	/**
	 * Builds its menu through menu() on each call, so chained opens in one test never click on a
	 * menu that has already finished.
	 */
	private static Activity open(int menuButton) throws Exception {
		Activity menu = menu();
		menu.findViewById(menuButton).performClick();
		assertTrue(menu.isFinishing());
		return follow(menu);
	}

	/**
	 * Grants at the application level, so it counts for any activity checking afterwards; it must
	 * come before menu() to keep the first-use dialog away, or before the dialog's button to
	 * answer the request it sends.
	 */
	private static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Gives the resource id the view's background drawable was made from, so switch states are
	 * compared as mipmap ids.
	 */
	private static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * A repeat of 0 is a fresh press and 1 is an auto-repeat; setup ignores the repeat and returns
	 * only on a fresh press.
	 */
	private static KeyEvent back(int repeat) {
		return new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, repeat);
	}

	@Test
	public void startMenuButtonsOpenTheirScreensWithAClickSound() throws Exception {
		assertEquals(HelpActivity.class, open(R.id.help_btn).getClass());
		assertEquals(SetupActivity.class, open(R.id.setup_btn).getClass());
		assertEquals(PlayActivity.class, open(R.id.start_btn).getClass());
		// A lower bound, one tone per click, so any further tones played elsewhere do not fail it.
		assertTrue(ShadowToneGenerator.getPlayedTones().size() >= 3);
	}

	@Test
	public void firstUseExplainsThenAsksForStorageAndMakesTheFolders() {
		Activity menu = menu();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(menu.getString(R.string.needsd), shadowOf(dialog).getMessage().toString());
		assertFalse(MyApp.getMediaDir(false).exists());

		// Granted before the click, so the request the click sends finds the permission held and
		// both media folders, false and true, are then made.
		grantStorage();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		String[] asked = shadowOf(menu).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
		assertTrue(MyApp.getMediaDir(false).isDirectory());
		assertTrue(MyApp.getMediaDir(true).isDirectory());
	}

	@Test
	public void grantedStorageShowsNoDialog() {
		grantStorage();
		menu();
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void helpShowsTheManualAndBackReturnsToTheMenu() throws Exception {
		Activity help = open(R.id.help_btn);
		String text = ((TextView) help.findViewById(R.id.help_text)).getText().toString();
		assertTrue(text.contains("Path") && text.contains("trim"));

		help.findViewById(R.id.back_btn).performClick();
		assertEquals(StartActivity.class, follow(help).getClass());
		assertTrue(help.isFinishing());

		help = open(R.id.help_btn);
		help.dispatchKeyEvent(back(0));
		assertEquals(StartActivity.class, follow(help).getClass());
	}

	@Test
	public void setupShowsTheVersion() throws Exception {
		Activity setup = open(R.id.setup_btn);
		String version = ((TextView) setup.findViewById(R.id.textView_Ver)).getText().toString();
		assertEquals(setup.getString(R.string.Ver) + "1.0", version);
	}

	@Test
	public void setupSwitchesToggleShowAndStay() throws Exception {
		Activity setup = open(R.id.setup_btn);
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
		for (int id : buttons) {
			assertEquals(R.mipmap.switchone_off, background(setup, id));
			setup.findViewById(id).performClick();
			assertEquals(R.mipmap.switchone_on, background(setup, id));
		}
		// button1 to button4 set keepSettings, autoRotate, switch3On and switch4On in that order.
		assertTrue(MyApp.keepSettings && MyApp.autoRotate && MyApp.switch3On && MyApp.switch4On);
		// With autoRotate on, setup lets the sensor choose between the two landscape sides.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, setup.getRequestedOrientation());

		setup = open(R.id.setup_btn);
		for (int id : buttons) {
			assertEquals(R.mipmap.switchone_on, background(setup, id));
		}
		// Trace: button2 is on, so the first click turns it off and, with reverseLandscape set,
		// asks for reverse landscape; the second turns it on and clears reverseLandscape; the
		// third turns it off again and asks for plain landscape.
		MyApp.reverseLandscape = true;
		setup.findViewById(R.id.button2).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, setup.getRequestedOrientation());
		setup.findViewById(R.id.button2).performClick();
		assertFalse(MyApp.reverseLandscape);
		setup.findViewById(R.id.button2).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, setup.getRequestedOrientation());
	}

	@Test
	public void keepSettingsSwitchKeepsTheFlightSettings() throws Exception {
		// The first click turns keepSettings on, so the values set next survive opening play; the
		// second click turns it off, and play then resets them to 0 and 128.
		open(R.id.setup_btn).findViewById(R.id.button1).performClick();
		MyApp.speedLevel = 2;
		MyApp.leftHBarValue = 150;
		open(R.id.start_btn);
		assertEquals(2, MyApp.speedLevel);
		assertEquals(150, MyApp.leftHBarValue);

		open(R.id.setup_btn).findViewById(R.id.button1).performClick();
		open(R.id.start_btn);
		assertEquals(0, MyApp.speedLevel);
		assertEquals(128, MyApp.leftHBarValue);
	}

	@Test
	public void the720SwitchShowsOnOnlyForTypes357AndIgnoresTaps() throws Exception {
		for (int type = 1; type <= 8; type++) {
			MyApp.cameraType = type;
			Activity setup = open(R.id.setup_btn);
			setup.findViewById(R.id.button_720).performClick();
			boolean on = type == 3 || type == 5 || type == 7;
			assertEquals(on ? R.mipmap.switchone_on : R.mipmap.switchone_off, background(setup, R.id.button_720));
		}
	}

	@Test
	public void modeRadioSwapsHandsAndRedrawsWithoutRelaunching() throws Exception {
		Activity setup = open(R.id.setup_btn);
		assertTrue(((RadioButton) setup.findViewById(R.id.radioButton1)).isChecked());
		// Mode 1 sets handsSwapped and makes setup finish and start again so the new layout is
		// drawn; the redrawn screen then starts nothing more.
		setup.findViewById(R.id.radioButton2).performClick();
		assertEquals(1, MyApp.selectedMode);
		assertTrue(MyApp.handsSwapped);
		assertTrue(setup.isFinishing());

		Activity redrawn = follow(setup);
		assertTrue(((RadioButton) redrawn.findViewById(R.id.radioButton2)).isChecked());
		assertNull(shadowOf(redrawn).getNextStartedActivity());
		redrawn.findViewById(R.id.radioButton1).performClick();
		assertEquals(0, MyApp.selectedMode);
		assertFalse(MyApp.handsSwapped);
	}

	@Test
	public void setupBackButtonAndFirstBackKeyReturnToTheMenu() throws Exception {
		Activity setup = open(R.id.setup_btn);
		setup.findViewById(R.id.back_btn).performClick();
		assertEquals(StartActivity.class, follow(setup).getClass());

		setup = open(R.id.setup_btn);
		// An auto-repeated back key starts nothing; only the fresh press that follows returns to
		// the menu.
		setup.dispatchKeyEvent(back(1));
		assertNull(shadowOf(setup).getNextStartedActivity());
		setup.dispatchKeyEvent(back(0));
		assertEquals(StartActivity.class, follow(setup).getClass());
	}
}
