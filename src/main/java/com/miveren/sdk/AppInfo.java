/*
 * Reads app identifiers from the manifest meta-data and works out the distribution channel.
 * getAppId, getAppKey and getPrivateKey all go through getMetaData, which returns null for a null
 * context or an unknown package, so they fall back to 0 or an empty string. The channel is
 * resolved once per process and cached in sAppChannel. It comes first from the sdk_apk_info
 * SharedPreferences file; otherwise the installed APK is scanned for a META-INF/anqu_ entry, and
 * that entry's name is saved to those preferences. An empty result, or one starting with
 * anqu_default, becomes "default".
 */
package com.miveren.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miveren.sdk.logs.MiverenLogs;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppInfo {
	private static final String TAG = "AppInfo";

	// app info meta-data key
	private static final String META_APPID = "QIKESDK_APPID";
	private static final String META_APPKEY = "QIKESDK_APPKEY";
	private static final String META_PRIVATEKEY = "QIKESDK_PRIVATEKEY";

	/**
	 * 获取应用的paltfrom代码
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppId(Context context) {
		return getIntMetaData(context, META_APPID);
	}

	/**
	 * 获取应用的appkey
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppKey(Context context) {
		return getStringMetaData(context, META_APPKEY);
	}

	/**
	 * 获取应用的私钥
	 * 
	 * @param context
	 * @return
	 */
	public static String getPrivateKey(Context context) {
		return getStringMetaData(context, META_PRIVATEKEY);
	}


	/**
	 * Bundle.getInt yields 0 for a missing key or a non-int value, so a result of 0 can also mean
	 * the key is absent.
	 */
	private static int getIntMetaData(Context context, String key) {
		int value = 0;
		Bundle metaData = getMetaData(context);
		if (metaData != null) {
			value = metaData.getInt(key);
		}
		return value;
	}

	private static String getStringMetaData(Context context, String key) {
		String value = null;
		Bundle metaData = getMetaData(context);
		if (metaData != null) {
			value = metaData.getString(key);
		}
		// Never returns null: a missing key, a non-string value or absent meta-data all give an
		// empty string.
		return (value != null) ? value : "";
	}

	private static Bundle getMetaData(Context context) {
		if (context == null) {
			return null;
		}
		PackageManager manager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = manager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (applicationInfo == null) {
				return null;
			}
			// metaData is null when the manifest declares no meta-data, and callers treat that
			// like a missing key.
			return applicationInfo.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Guards the first channel lookup, so only one thread reads preferences and scans the APK.
	 */
	private static Object sLock = new Object();
	/**
	 * Once set, it is never cleared, so a later change to the saved channel is not seen until the
	 * process restarts.
	 */
	private static String sAppChannel = null;
	private static final String SDK_APK_INFO = "sdk_apk_info";
	private static final String SDK_APK_CHANNEL = "sdk_apk_channel";
	
	/**
	 * The fast path reads the cached value without the lock; getAppChannel checks it again inside
	 * the lock before computing it.
	 */
	public static String getChannel(Context context) {
		if (sAppChannel != null) {
			Log.d(TAG, "getChannel sAppChannel=" + sAppChannel);
			return sAppChannel;
		}
		return getAppChannel(context);
	}
	
	private static String getAppChannel(Context context) {
		synchronized (sLock) {
			if (sAppChannel != null) {
				Log.d(TAG, "getAppChannel sAppChannel=" + sAppChannel);
				return sAppChannel;
			}
			String apkChannel = getApkChannel(context);
			
			// Example: an entry META-INF/anqu_default_2 yields anqu_default_2, which matches this
			// prefix and becomes "default"; anqu_x1 would be kept as is.
			if (TextUtils.isEmpty(apkChannel) || apkChannel.startsWith("anqu_default")) {
				apkChannel = "default";
			}
			sAppChannel = apkChannel;
		}
		Log.d(TAG, "getAppChannel=" + sAppChannel);
		return sAppChannel;
	}
	
	/**
	 * 获取apk的渠道信息
	 * 
	 * @param context
	 * @return
	 */
	private static String getApkChannel(Context context) {
		
		String channel = loadApkChannel(context);
		Log.d(TAG, "loadApkChannel=" + channel);
		
		// Only a missing or empty saved value triggers the APK scan.
		if (TextUtils.isEmpty(channel)) {
			String srcPath = context.getApplicationInfo().sourceDir;
    		if (!TextUtils.isEmpty(srcPath)) {
    			// The channel is the name of a META-INF/anqu_* entry, e.g. anqu_default_2.
    			try (ZipFile apk = new ZipFile(srcPath)) {
    				// The channel == null condition stops the loop at the first matching entry.
    				for (Enumeration<? extends ZipEntry> entries = apk.entries(); channel == null && entries.hasMoreElements();) {
    					String name = entries.nextElement().getName();
    					if (name.startsWith("META-INF/anqu_")) {
    						channel = name.substring("META-INF/".length());
    						// Saving the name lets later processes get it from loadApkChannel
    						// without scanning the APK again.
    						saveApkChannel(context, channel);
    					}
    				}
    			} catch (IOException e) {
    				// An unreadable APK leaves channel null, which getAppChannel turns into
    				// "default".
    				MiverenLogs.showErrorLog(TAG, e.toString());
    			}
    		}
		}
		
		Log.d(TAG, "readApkChannel=" + channel);
		return channel;
	}
	
	private static String loadApkChannel(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SDK_APK_INFO,
				Context.MODE_PRIVATE);
		return sp.getString(SDK_APK_CHANNEL, null);
	}
	
	private static boolean saveApkChannel(Context context, String channel) {
		SharedPreferences sp = context.getSharedPreferences(SDK_APK_INFO,
				Context.MODE_PRIVATE);
		return sp.edit().putString(SDK_APK_CHANNEL, channel).commit();
	}

}
