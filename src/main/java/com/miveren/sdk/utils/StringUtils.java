/*
 * String helpers that drain a stream into text using Constants.charsetname, format the current
 * time through SpannableUtil, cut SMS text to 70 characters, test for blank strings, and log only
 * when a debug flag is set.
 */
package com.miveren.sdk.utils;

import com.miveren.sdk.logs.MiverenLogs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class StringUtils {
	/**
	 * 一条短信最多显示的字数
	 */
	private static final int SMS_MAX_LENGTH = 70;

	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Reads to the end of the stream in 1024-byte blocks; close runs only after a full read,
		// so an IOException leaves the stream open.
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		return bos.toString(Constants.charsetname);
	}

	/**
	 * 按格式输出当前时间，连续的f为毫秒
	 */
	public static String getFormattedDate(String format) {
		return SpannableUtil.getSpannableDate(format, new Date()).toString();
	}

	/**
	 * 截取短信可显示的部分
	 */
	public static String getsmsSubstr(String str) {
		// A 100-character string returns its first 70; null or text of 70 characters or fewer
		// comes back as given.
		if (str == null || str.length() <= SMS_MAX_LENGTH) {
			return str;
		}
		return str.substring(0, SMS_MAX_LENGTH);
	}

	public static boolean isEmpty(String str) {
		// Unlike TextUtils.isEmpty, whitespace-only text counts as empty here.
		return str == null || str.trim().length() == 0;
	}

	public static void printLog(boolean isDebug, String tag, String msg) {
		if (isDebug) {
			MiverenLogs.showInfoLog(tag, msg);
		}
	}
}
