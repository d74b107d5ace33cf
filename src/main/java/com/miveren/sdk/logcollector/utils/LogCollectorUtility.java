/*
 * Static helpers that gather app and device facts for error reports: the version name and code
 * from the package manager, the device's ANDROID_ID, whether INTERNET is granted, and the current
 * time as formatted text.
 */
package com.miveren.sdk.logcollector.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.miveren.sdk.utils.StringUtils;

/**
 * 描述：错误报告所需的应用与设备信息
 */
public class LogCollectorUtility {

	public static String getVerName(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives an empty name here and code 0 below, instead of throwing.
			return "";
		}
	}

	public static int getVerCode(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 设备标识（ANDROID_ID，无需权限） */
	public static String getMid(Context c) {
		return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 上传错误日志所需的联网权限 */
	public static boolean hasPermission(Context c) {
		return c.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
	}

	public static String getCurrentTime() {
		return StringUtils.getFormattedDate("yyyy-MM-dd kk:mm:ss");
	}
}
