/*
 * Shows one static layout whose back button and the Back key both lead to goBack.
 */
package com.obrerix.CX_WIFI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obrerix.cx_17wifi.R;

/**
 * The manual: one text that says what each flight-screen button does. Back returns to the start
 * menu, which finished itself when opening this screen.
 */
public class HelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		MyApp.activityCreated(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press counts, so holding Back starts the menu once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * onUserAction plays the button sound. The menu is started before this screen finishes, so the
	 * user never sees an empty stack, and the slide override applies to that switch.
	 */
	private void goBack() {
		MyApp.onUserAction();
		startActivity(new Intent(this, StartActivity.class));
		finish();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MyApp clears its remembered screen only if it is still this one.
		MyApp.activityPaused(this);
	}
}
