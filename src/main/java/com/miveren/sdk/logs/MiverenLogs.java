/*
 * Static wrappers over android.util.Log: info and error logs always print, while debuglog prints
 * only when Constants.DEBUG is true and uses interfaceName as the tag.
 */
package com.miveren.sdk.logs;

import android.util.Log;

import com.miveren.sdk.utils.Constants;

public class MiverenLogs {

	public static void showInfoLog(String tag, String logContent) {
		Log.i(tag, logContent);
	}

	public static void showErrorLog(String tag, String logContent) {
		Log.e(tag, logContent);
	}
	
	
	public static void debuglog(String interfaceName, String logContent){
		if(Constants.DEBUG){
	    	Log.d(interfaceName, logContent);
		}
	}
}
