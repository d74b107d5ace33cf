/*
 * Caches the display's pixel width and height in static fields; both stay 0 until initScreen runs
 * and change only when it is called again.
 */
package com.miveren.sdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {
	public static int screenWidth;
	public static int screenHeight;

	public static void initScreen(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
