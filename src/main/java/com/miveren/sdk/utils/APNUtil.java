/*
 * Reports the active network's type name using the context stored in SdkInitSetting, and returns
 * null while that context is unset or no network is active.
 */
package com.miveren.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miveren.sdk.config.SdkInitSetting;

public class APNUtil {

	/**
	 * 当前网络类型名称（如WIFI、MOBILE），无网络时为null
	 */
	public static String getNetworkTypeName() {
		if (SdkInitSetting.context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) SdkInitSetting.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null ? null : info.getTypeName();
	}
}
