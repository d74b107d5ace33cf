/*
 * Small helpers: a network check that shows a toast when offline, builders for a one-button alert,
 * and a splitter that turns key=value text into a JSONObject.
 */
package com.miveren.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.miveren.sdk.pay.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {

	/**
	 * 无网络时提示用户
	 */
	public static boolean checkInternet(Context context) {
		boolean available = NetworkManager.isNetworkAvailable(context);
		if (!available) {
			MiverenToasts.showTempToast(context, context.getString(ResourceUtil.getStringId(context, "networkNotPresent")));
		}
		return available;
	}

	public static AlertDialog AlertshowDialog(Activity context, String title, String message, int iconId) {
		// The OK button has a null listener, so tapping it only closes the dialog.
		return new AlertDialog.Builder(context).setIcon(iconId).setTitle(title).setMessage(message)
				.setPositiveButton(Constants.TEXT_OK, null).create();
	}

	/**
	 * Builds and shows the dialog in one step, so the caller keeps no handle to dismiss it later.
	 */
	public static void showResultInfoDialog(Activity context, String title, String message, int iconId) {
		AlertshowDialog(context, title, message, iconId).show();
	}

	/**
	 * 把key=value形式、以split分隔的字符串转为JSONObject
	 */
	public static JSONObject string2JSON(String src, String split) throws JSONException {
		JSONObject json = new JSONObject();
		// split takes a regular expression; "a=1&b=x=y" split on "&" gives {a:"1", b:"x=y"}
		// because only the first '=' divides a pair.
		for (String pair : src.split(split)) {
			int pos = pair.indexOf('=');
			// pos > 0 drops pairs that have no '=' or an empty key such as "=v"; a later duplicate
			// key overwrites the earlier one.
			if (pos > 0) {
				json.put(pair.substring(0, pos), pair.substring(pos + 1));
			}
		}
		return json;
	}
}
