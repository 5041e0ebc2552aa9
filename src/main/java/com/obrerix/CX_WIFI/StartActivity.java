/*
 * Main menu. The help, setup and start buttons each open HelpActivity, SetupActivity or
 * PlayActivity and finish this screen with no transition. On creation it also asks for external
 * storage write permission.
 */
package com.obrerix.CX_WIFI;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.obrerix.cx_17wifi.R;

public class StartActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		MyApp.initialize(this);

		// 说明书演示
		findViewById(R.id.help_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApp.onUserAction();
				Intent intent = new Intent(StartActivity.this, HelpActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		// 自定义
		findViewById(R.id.setup_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApp.onUserAction();
				Intent intent = new Intent(StartActivity.this, SetupActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		// 开始
		findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApp.onUserAction();
				Intent intent = new Intent(StartActivity.this, PlayActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
		// Request code 0 identifies this permission request.
		requestStoragePermission(0);

		MyApp.activityCreated(this);

	}

	// 向用户解释为什么需要这个权限
	private void showMessage(String msg, DialogInterface.OnClickListener onClickListener) {
		String ok = getString(R.string.OK);
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(ok, onClickListener).create().show();
	}

	/**
	 * Does nothing below API 23 or when permission is already granted. If
	 * shouldShowRequestPermissionRationale is false, the needsd message is shown first, and
	 * pressing OK requests the permission and initializes MyApp again. If it is true, the request
	 * is made directly.
	 */
	private void requestStoragePermission(final int requestCode) {
		//判断是否有权限
		// 从API版本在23以下就不用请求Android系统动态权限了，因为默认就是允许了
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					showMessage(getString(R.string.needsd), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
							MyApp.initialize(StartActivity.this);
						}
					});
				} else {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
				}
			}
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		MyApp.activityPaused(this);
	}

}
