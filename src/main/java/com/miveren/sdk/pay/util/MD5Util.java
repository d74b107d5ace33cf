/*
 * Hashes text with MD5 and returns 32 lowercase hex characters; md5 fixes the charset to UTF-8.
 */
package com.miveren.sdk.pay.util;

import java.security.MessageDigest;

/**
 * MD5 摘要，小写十六进制
 */
public class MD5Util {

	public static String md5(String text) {
		return MD5Encode(text, "UTF-8");
	}

	public static String MD5Encode(String text, String charset) {
		try {
			StringBuilder hex = new StringBuilder();
			// b & 0xff turns the signed byte into the range 0 to 255, so byte -1 becomes 255 and
			// prints "ff".
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(charset))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// An unknown charset name surfaces here as an unchecked IllegalStateException that
			// wraps the cause.
			throw new IllegalStateException(e);
		}
	}
}
