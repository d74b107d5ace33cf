/*
 * Chooses the SDK's base directory: the external storage root when it is mounted, otherwise the
 * app's internal files directory through SdkInitSetting.context, which must be set before that
 * fallback runs.
 */
package com.miveren.sdk.utils;

import android.os.Environment;

import com.miveren.sdk.config.SdkInitSetting;

public class FilepathUtil {

	/**
	 * SDK文件根目录：外部存储可用时在外部存储，否则在应用内部目录
	 */
	public static String getRootPath() {
		if (isExternalPathAvailable()) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return SdkInitSetting.context.getFilesDir().getPath();
	}

	public static boolean isExternalPathAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
