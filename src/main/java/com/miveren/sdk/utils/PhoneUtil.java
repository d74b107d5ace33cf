/*
 * Reads the line number and SIM operator through TelephonyManager. getNativePhoneNumber turns any
 * exception, such as a missing permission, into null. getProvidersName maps a few operator codes
 * to the carrier constants and gives an empty string for all others.
 */
package com.miveren.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtil {

	/**
	 * 本机号码，无法读取时为null
	 */
	public static String getNativePhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getLine1Number();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 按SIM卡的运营商代码返回运营商，无SIM卡或无法识别时为空串
	 */
	public static String getProvidersName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		if (operator == null) {
			return "";
		}
		// Matching uses exact string equality; three codes map to CHINAMOBILE.
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
			return Constants.CHINAMOBILE;
		} else if (operator.equals("46001")) {
			return Constants.UNICOM;
		} else if (operator.equals("46003")) {
			return Constants.TELECOM;
		}
		return "";
	}
}
