/*
 * Converts dip values to pixels using the display density of the given context.
 */
package com.velletor.dc.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

	public static float getDensity(Context context) {
		float density;
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			density = metrics.density;
		} catch (Exception e) {
			// Any failure reading the metrics gives density 1, so dipToPx then returns the dip
			// value unchanged.
			density = 1;
		}
		return density;
	}

	public static int dipToPx(Context context, int dip) {
		return (int) (getDensity(context) * dip + 0.5f);
	}
}
