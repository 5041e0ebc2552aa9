/*
 * Multiplies dp by the display density; at density 2.0, 10 dp gives 20 px, and dpToPx rounds to
 * the nearest pixel.
 */
package com.obrerix.CX_WIFI;

import android.content.Context;

/**
 * Converts dp to pixels with the display's density.
 */
public class DensityUtil {
	public static int dpToPx(Context context, float dp) {
		return Math.round(dpToPxFloat(context, dp));
	}

	public static float dpToPxFloat(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
