/*
 * Settings screen backed by static flags on MyApp. Each switch handler flips a flag and then calls
 * refreshSwitches, which repaints every switch from the flags. The radio group stores the selected
 * mode, passes it to the controller and relaunches this activity. Back, from either the key or the
 * button, returns to StartActivity. The requested orientation is derived from autoRotate and
 * reverseLandscape both at creation and when the rotation switch is toggled.
 */
package com.obrerix.CX_WIFI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrerix.cx_17wifi.R;

public class SetupActivity extends Activity {
	LinearLayout toolMenu;
	RelativeLayout layout;
	private MyRadioGroup radioGroup;
	private TextView versionView;
	/**
	 * Only onCreate sets this, to true for device types 3, 5 and 7. The button_720 handler redraws
	 * but does not change it.
	 */
	boolean has720 = false;

	/**
	 * If the package lookup fails, version stays empty and only the R.string.Ver prefix is
	 * returned.
	 */
	public String getVersionText(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return getString(R.string.Ver) + version;
	}

	/**
	 * Repaints each switch as on or off from has720 and the MyApp flags. Any selectedMode other
	 * than 1 checks radioButton1, so an unexpected value falls back to the first option.
	 */
	public void refreshSwitches() {
		if (has720) {
			findViewById(R.id.button_720).setBackgroundResource(R.mipmap.switchone_on);
		} else {
			findViewById(R.id.button_720).setBackgroundResource(R.mipmap.switchone_off);
		}
		if (MyApp.keepSettings) {
			findViewById(R.id.button1).setBackgroundResource(R.mipmap.switchone_on);
		} else {
			findViewById(R.id.button1).setBackgroundResource(R.mipmap.switchone_off);
		}

		if (MyApp.autoRotate) {
			findViewById(R.id.button2).setBackgroundResource(R.mipmap.switchone_on);
		} else {
			findViewById(R.id.button2).setBackgroundResource(R.mipmap.switchone_off);
		}


		if (MyApp.switch3On) {
			findViewById(R.id.button3).setBackgroundResource(R.mipmap.switchone_on);
		} else {
			findViewById(R.id.button3).setBackgroundResource(R.mipmap.switchone_off);
		}

		if (MyApp.switch4On) {
			findViewById(R.id.button4).setBackgroundResource(R.mipmap.switchone_on);
		} else {
			findViewById(R.id.button4).setBackgroundResource(R.mipmap.switchone_off);
		}

		if (MyApp.selectedMode == 1) {
			radioGroup.setCheckWithoutNotif(R.id.radioButton2);
		} else {
			radioGroup.setCheckWithoutNotif(R.id.radioButton1);
		}

	}

	/**
	 * Only the first ACTION_DOWN of a back press (repeat count 0) triggers goBack. Repeats and the
	 * key-up event go to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bHandled = false;
		int keyCode = event.getKeyCode();

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (event.getRepeatCount() == 0) {
						bHandled = true;
						goBack();
					}
				}
				break;
			default:
				break;
		}
		if (bHandled) {
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Resets state through MyApp, opens StartActivity and finishes this screen with a slide
	 * transition.
	 */
	private void goBack() {
		MyApp.onUserAction();
		MyApp.resetState();
		Intent intent = new Intent();

		intent.setClass(SetupActivity.this, StartActivity.class); // 返回到主页面。
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		has720 = false;
		MyApp.initialize(this);

		TextView text720 = findViewById(R.id.textView_720);
		if (text720 != null) {
			text720.setVisibility(View.VISIBLE);
		}

		layout = findViewById(R.id.activity_setup);
		toolMenu = findViewById(R.id.toolmenuLayout);

		versionView = findViewById(R.id.textView_Ver);
		versionView.setText(getVersionText(this));
		radioGroup = findViewById(R.id.RadioGroup1);


		// After storing the mode and passing it to the controller, the activity restarts itself
		// with no transition, so the whole screen is rebuilt for the new mode.
		radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyRadioGroup radioGroup, int checkId) {
				if (R.id.radioButton1 == checkId) {
					MyApp.selectedMode = 0;
				}
				if (R.id.radioButton2 == checkId) {
					MyApp.selectedMode = 1;
				}
				MyApp.onUserAction();
				MyApp.getController();
				MyApp.resetState();
				MyApp.getController().setMode(MyApp.selectedMode);
				Intent intent = new Intent();
				intent.setClass(SetupActivity.this, SetupActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyApp.onUserAction();
				MyApp.keepSettings = !MyApp.keepSettings;
				refreshSwitches();
			}
		});

		findViewById(R.id.button_720).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyApp.onUserAction();
				refreshSwitches();
			}
		});


		// Turning auto-rotate on requests sensor landscape and clears reverseLandscape. Turning it
		// off restores a fixed landscape, reversed or normal according to reverseLandscape.
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyApp.onUserAction();
				MyApp.autoRotate = !MyApp.autoRotate;
				refreshSwitches();
				if (MyApp.autoRotate) {
					SetupActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					MyApp.reverseLandscape = false;
				} else {
					if (MyApp.reverseLandscape) {
						SetupActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					} else {
						SetupActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
			}
		});

		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyApp.onUserAction();
				MyApp.switch3On = !MyApp.switch3On;

				refreshSwitches();
			}
		});

		findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyApp.switch4On = !MyApp.switch4On;
				MyApp.onUserAction();
				refreshSwitches();
			}
		});
		refreshSwitches();
		// Applies the same orientation rule as the rotation switch when the screen first opens.
		if (MyApp.autoRotate) {
			SetupActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			MyApp.reverseLandscape = false;
		} else {
			if (MyApp.reverseLandscape) {
				SetupActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			} else {
				SetupActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		MyApp.activityCreated(this);
		// has720 is decided only after activityCreated, so refreshSwitches runs a second time to
		// show the 720 switch in its final state.
		int deviceType = MyApp.getDeviceType();
		if (deviceType == 7 || deviceType == 3 || deviceType == 5) {
			has720 = true;
		}
		refreshSwitches();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApp.activityPaused(this);
	}

}
