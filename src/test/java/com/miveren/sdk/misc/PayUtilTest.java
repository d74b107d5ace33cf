/*
 * Checks payment helpers with keys generated in the test. AlipayResult splits a
 * resultStatus/memo/result string into its error text and inner result. Rsa.doCheck verifies a
 * SHA1withRSA signature against a Base64 public key. ShenzhoufuUtil maps card number and password
 * lengths to a card type, refuses an unsupported amount with a toast, maps error codes to text,
 * and DES-encrypts "amount@serial@password" to Base64.
 */
package com.miveren.sdk.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.miveren.sdk.SdkTestRunner;
import com.miveren.sdk.pay.payment.alipay.AlipayResult;
import com.miveren.sdk.pay.util.Rsa;
import com.miveren.sdk.pay.util.ShenzhoufuUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** AlipayResult (with Rsa) and ShenzhoufuUtil (with DES). */
@RunWith(SdkTestRunner.class)
public class PayUtilTest {

	@Test
	public void alipayResultParsesAndChecksTheSign() throws Exception {
		// A new RSA pair is generated for each run, so no fixed key is needed.
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		String content = "partner=\"2088\"&out_trade_no=\"1\"&success=\"true\"";
		String signed = content + "&sign_type=\"RSA\"&sign=\"" + sign(keys, content) + "\"";
		// The raw result wraps each value in braces, and the inner result keeps its quoted
		// key="value" pairs joined by &.
		AlipayResult result = new AlipayResult("resultStatus={9000};memo={};result={" + signed + "}");
		String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
		// Status 9000 maps to the success text with the code in parentheses.
		assertEquals("操作成功(9000)", result.getErrorDesc());
		assertEquals(signed, result.getSubResult());
		assertTrue(Rsa.doCheck(content, sign(keys, content), key));
		// Changing out_trade_no from "1" to "2" after signing makes the same signature fail.
		assertFalse(Rsa.doCheck(content.replace("\"1\"", "\"2\""), sign(keys, content), key));
		// Signed with the test's key, not the payment service's, so the SDK's own check refuses it.
		assertFalse(result.checkSign(result.getSubResult()));
	}

	private static String sign(KeyPair keys, String content) throws Exception {
		// The algorithm, SHA1withRSA over UTF-8 bytes encoded as Base64, matches what Rsa.doCheck
		// accepts.
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(content.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(signer.sign());
	}

	@Test
	public void shenzhoufuChecksCardsAndEncryptsTheCardText() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// A 19-character number with an 18-character password gives type "002", and a 5-character
		// number gives "".
		assertEquals("002", ShenzhoufuUtil.getCardtype("1234567890123456789", "123456789012345678"));
		assertEquals("", ShenzhoufuUtil.getCardtype("12345", "123456789012345678"));
		// The amount "10" is refused for this card pair, and chooseCard returns false after
		// showing a toast.
		assertFalse(ShenzhoufuUtil.chooseCard(act, "123456789012345", "1234567890123456789", "10"));
		assertEquals("联通充值卡暂时不支持此面额,请您选择其他面额。", ShadowToast.getTextOfLatestToast());
		// An unknown code such as "x" falls back to the network error text.
		assertEquals("服务器网络错误。", ShenzhoufuUtil.getErrorDesc("x"));
		String des = ShenzhoufuUtil.getDesEncryptBase64String("100", "sn", "pwd", "12345678");
		// Decrypting with DES/ECB/PKCS5Padding and the same 8-byte key recovers the three fields
		// joined by @.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("12345678".getBytes("UTF-8"), "DES"));
		assertEquals("100@sn@pwd", new String(cipher.doFinal(Base64.getDecoder().decode(des)), "UTF-8"));
	}
}
