/*
 * Routes the RadioGroup's change callback through one bridge, set in the constructor, which
 * forwards to this class's listener only while notify is on.
 */
package com.obrerix.CX_WIFI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * RadioGroup with its own change listener, which setCheckWithoutNotif can leave out.
 */
public class MyRadioGroup extends RadioGroup {
	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener listener;
	/**
	 * setCheckWithoutNotif switches this off around check(), whose callback runs inside that call,
	 * so a check made from code reaches no listener.
	 */
	private boolean notify = true;

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (notify && listener != null) {
					listener.onCheckedChanged(MyRadioGroup.this, checkedId);
				}
			}
		});
	}

	/**
	 * Passing a RadioGroup listener picks the inherited setter instead, which replaces the bridge.
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public void setCheckWithoutNotif(int id) {
		notify = false;
		check(id);
		notify = true;
	}
}
