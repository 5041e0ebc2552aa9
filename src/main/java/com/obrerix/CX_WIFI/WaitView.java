/*
 * Loading indicator that inflates the loading_dialog layout into itself and keeps a tip text view
 * and a spinning image.
 */
package com.obrerix.CX_WIFI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrerix.cx_17wifi.R;

public class WaitView extends LinearLayout
{
	private TextView tipView;
	private ImageView imageView;
	Animation spinAnimation;

	/**
	 * Only the AttributeSet constructor exists, so the view is meant to be created from XML. The
	 * spin animation starts as soon as it is constructed.
	 */
	public WaitView(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		LayoutInflater.from(context).inflate(R.layout.loading_dialog, this);
		tipView = findViewById(R.id.tipTextView);
		imageView = findViewById(R.id.img);
		spinAnimation =  AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		imageView.startAnimation(spinAnimation);
	}

	private void setTitleView(int strId){
		tipView.setText(strId);
	}

	private void setTitleView(String message) {
		tipView.setText(message);
	}

}
