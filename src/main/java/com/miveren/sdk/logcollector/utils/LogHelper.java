/*
 * Wraps android.util.Log so that output appears only while the static enableDefaultLog switch is
 * true, and the switch starts out false.
 */
package com.miveren.sdk.logcollector.utils;

import android.util.Log;

/**
 * 
 * 描述：log辅助类
 */
public class LogHelper {
	
	//log开关
	public static boolean enableDefaultLog = false;

	/**
	 * Returned instead of Log's result when logging is switched off, so callers can tell that
	 * nothing was written.
	 */
	private static final int RETURN_NOLOG = -1;

	public static int i(String tag, String msg) {
		msg = msg != null ? msg : "";  
		return enableDefaultLog ? Log.i(tag, msg) : RETURN_NOLOG;
	}

	public static int d(String tag, String msg) {
		msg = msg != null ? msg : "";
		return enableDefaultLog ? Log.d(tag, msg) : RETURN_NOLOG;
	}

	public static int e(String tag, String msg) {
		msg = msg != null ? msg : "";
		return enableDefaultLog ? Log.e(tag, msg) : RETURN_NOLOG;
	}

	public static int w(String tag, String msg) {
		msg = msg != null ? msg : "";
		return enableDefaultLog ? Log.w(tag, msg) : RETURN_NOLOG;
	}
}
