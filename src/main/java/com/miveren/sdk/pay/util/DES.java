/*
 * Encrypts text with DES and returns the ciphertext as a single unwrapped Base64 line.
 */
package com.miveren.sdk.pay.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {

	/**
	 * DES（ECB，PKCS5 填充）加密 UTF-8 文本，返回 Base64 字符串；key 取前 8 个字节
	 */
	public static String encode(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
