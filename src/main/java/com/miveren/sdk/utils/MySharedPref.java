/*
 * Wraps one private preferences file named by PREF_NAME. Each getInstance call builds a new
 * wrapper over the application context, so instances share data only through the file.
 */
package com.miveren.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地状态（登录状态、用户名等）
 */
public class MySharedPref {
	private static final String PREF_NAME = "miveren_sdk_pref";
	private SharedPreferences sp;

	private MySharedPref(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 系统已缓存同名的SharedPreferences，每次按当前应用取即可
	 */
	public static MySharedPref getInstance(Context context) {
		return new MySharedPref(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes synchronously and blocks the calling thread; its success result is
		// discarded.
		sp.edit().putBoolean(key, value).commit();
	}

	public String getString(String key) {
		// A missing key reads as null.
		return sp.getString(key, null);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
