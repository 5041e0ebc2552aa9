/*
 * Splash screen that initializes MyApp and applies the saved orientation right away. After 100 ms
 * it sends the stored mode to the controller, records the screen orientation from the display
 * rotation, opens StartActivity and finishes with no transition.
 */
package com.obrerix.CX_WIFI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

import com.obrerix.cx_17wifi.R;

public class Spalsh extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spalsh);
		MyApp.initialize(this);

		// This runs on the main looper 100 ms later, after the orientation request below has
		// already been made.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				MyApp.getController().setMode(MyApp.selectedMode);

				MyApp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				int rotation = getWindowManager().getDefaultDisplay().getRotation();

				// Only ROTATION_270 sets reverse landscape. The other rotations leave landscape.
				switch (rotation) {
					case Surface.ROTATION_0:
						break;
					case Surface.ROTATION_90:
						MyApp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						break;
					case Surface.ROTATION_180:
						break;
					case Surface.ROTATION_270:
						MyApp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						break;
				}

				Intent intent = new Intent(Spalsh.this, StartActivity.class);

				startActivity(intent);
				finish();


				overridePendingTransition(0, 0);
			}
		}, 100);

		// Runs immediately in onCreate. Auto-rotate chooses sensor landscape; otherwise
		// reverseLandscape picks the fixed direction.
		if (MyApp.autoRotate) {
			Spalsh.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			if (MyApp.reverseLandscape) {
				Spalsh.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			} else {
				Spalsh.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
		MyApp.activityPaused(this);
	}


}
