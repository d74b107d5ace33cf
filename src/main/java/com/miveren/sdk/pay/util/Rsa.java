/*
 * Verifies a Base64 signature over UTF-8 text against a Base64 public key and turns any failure
 * into false.
 */
package com.miveren.sdk.pay.util;

import android.util.Base64;

import com.miveren.sdk.logs.MiverenLogs;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class Rsa {
	private static final String TAG = "Rsa";

	/**
	 * 用 Base64 编码的 X.509 公钥验证 SHA1withRSA 签名，验签失败或出错时返回 false
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			// The key bytes must be X.509 SubjectPublicKeyInfo; any other key format or malformed
			// Base64 throws here and ends in the catch.
			PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(pubKey);
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			// Errors are only logged, so callers cannot tell a bad key from a signature mismatch,
			// because both return false.
			MiverenLogs.showErrorLog(TAG, e.toString());
		}
		return false;
	}
}
