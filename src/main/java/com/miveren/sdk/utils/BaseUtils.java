/*
 * String helpers that cut a value out of delimited text and map pay-service error codes to
 * messages.
 */
package com.miveren.sdk.utils;

public class BaseUtils {

	/**
	 * 取start之后、end之前的内容；end为null或找不到时取到末尾，找不到start时为空串
	 */
	public static String getContent(String src, String start, String end) {
		// getContent("resultStatus={42}", "resultStatus={", "}") gives begin 14 and stop 16,
		// returning "42"; the end search starts after start.
		int found = src.indexOf(start);
		if (found < 0) {
			return "";
		}
		int begin = found + start.length();
		int stop = end == null ? -1 : src.indexOf(end, begin);
		return stop < 0 ? src.substring(begin) : src.substring(begin, stop);
	}

	/**
	 * 支付服务的错误码对应的说明
	 */
	public static String getErrorInfo(String code) {
		String info = Constants.PAYREGUESTCODE.get(code);
		// Codes missing from PAYREGUESTCODE fall back to UNKNOWN_ERROR instead of null.
		return info == null ? Constants.UNKNOWN_ERROR : info;
	}
}
