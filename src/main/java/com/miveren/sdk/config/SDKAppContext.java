/*
 * Process-wide static store for SDK runtime values. It holds a synchronized key/value map with
 * typed readers, a concurrent stat map, a plain list, and the current context and parent activity.
 * getConfigStr and parseIDvalue read the same map as getParamValue, converting through toString or
 * an integer parse.
 */
package com.miveren.sdk.config;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK运行时的参数表与统计表
 */
public class SDKAppContext {
	/**
	 * The synchronized wrapper keeps single get and put calls from several threads from corrupting
	 * the map; removeParamsMap empties it.
	 */
	private static final Map<String, Object> paramsMap = Collections.synchronizedMap(new HashMap<String, Object>());
	public static Map<String, Long> mStatMap = new ConcurrentHashMap<String, Long>();
	public static List<String> mList = new ArrayList<String>();
	private static Context context;
	private static Activity parentActivity;

	public static Object getParamValue(String key) {
		return paramsMap.get(key);
	}

	public static void setParamValue(String key, Object value) {
		paramsMap.put(key, value);
	}

	public static String getConfigStr(String key) {
		Object value = paramsMap.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * Returns 0 for a missing key (null does not parse), a non-number or an out-of-range value;
	 * for example, "12" gives 12 and "abc" gives 0.
	 */
	public static int parseIDvalue(String key) {
		try {
			return Integer.parseInt(getConfigStr(key));
		} catch (Exception e) {
			return 0;
		}
	}

	public static void removeParamsMap() {
		paramsMap.clear();
	}

	public static void setContext(Context context) {
		SDKAppContext.context = context;
	}

	public static Activity getParentActivity() {
		return parentActivity;
	}

	public static void setParentActivity(Activity activity) {
		parentActivity = activity;
	}
}
