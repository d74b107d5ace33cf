/*
 * Static helpers for prepaid card payment: they check the entered card fields, infer the card type
 * from the lengths of the number and password, encrypt the joined card data, build a time-based
 * private field, and map server error codes to messages. chooseCard calls getCardtype to decide
 * which face values to reject.
 */
package com.miveren.sdk.pay.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.miveren.sdk.utils.Constants;
import com.miveren.sdk.utils.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ShenzhoufuUtil {

	/**
	 * 校验充值卡面值、卡号、密码，以及面值是否被该类充值卡支持
	 */
	public static boolean chooseCard(Activity act,String cardno,String cardPwd,String chargeAmount){
		
		// The checks run in order (amount, number, password) and stop at the first empty one with
		// a toast, which also keeps getCardtype from receiving empty or null strings.
		if(TextUtils.isEmpty(chargeAmount)){
			DialogUtils.showToast(act,"充值卡面值不能为空。");
			return false;
		}
		if(TextUtils.isEmpty(cardno)){
			DialogUtils.showToast(act,"充值卡号不能为空。");
			return false;
		}
		if(TextUtils.isEmpty(cardPwd)){
			DialogUtils.showToast(act,"充值卡密码不能为空。");
			return false;
		}
		// Face values are compared as strings: type 000 rejects "200", type 001 rejects "10" and
		// "200", and type 002 or an unmatched length pair accepts any amount.
		if(getCardtype(cardno,cardPwd).equalsIgnoreCase("000")){
			if(chargeAmount.equalsIgnoreCase("200") ){
				DialogUtils.showToast(act,"移动充值卡暂时不支持此面额,请您选择其他面额。");
				return false;
			}
		}else if(getCardtype(cardno,cardPwd).equalsIgnoreCase("001")){
			if( (chargeAmount.equalsIgnoreCase("10") || (chargeAmount.equalsIgnoreCase("200") )) ){
				DialogUtils.showToast(act,"联通充值卡暂时不支持此面额,请您选择其他面额。");
				return false;
			}
		}
		return true;
		
	}
	
	/**
	 * @param cardno
	 * @param cardPwd
	 * @return 000=移动，001=联通，002=电信
	 */
	public static String getCardtype(String cardno,String cardPwd){
		String cardType="";//000=移动，001=联通，002=电信
		int cardLen=cardno.length();
		int pwdLen=cardPwd.length();
		// The type depends only on the length pair; for example, a 15-character number with a
		// 19-character password gives "001", and an unlisted pair returns the empty string.
		if((cardLen==16 && pwdLen==17) || (cardLen==16 && pwdLen==21 )
				|| (cardLen==17 && pwdLen==18) || (cardLen==10 && pwdLen==8 )|| (cardLen==16 && pwdLen==17)){
			cardType="000";
		}else if(cardLen==15 && pwdLen==19){
			cardType="001";
		}else if(cardLen==19 && pwdLen==18){
			cardType="002";
		}
		return cardType;
		
	}
	
	/**
	 * DES加密 卡面值@卡序列号@卡密码
	 *
	 * @param desKey
	 *            des加密的key
	 */
	public static String getDesEncryptBase64String(String cardMoney,
			String cardSn, String cardPwd,String desKey) {

		// The amount and serial are logged, but the password is left out.
		Log.d("ShenzhoufuUtil", "DES String:" + cardMoney + "@" + cardSn);
		String encrypted = "";
		try {
			encrypted = DES.encode(cardMoney + "@" + cardSn + "@" + cardPwd,
					desKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypted;
	}
	
	
	public static String getPrivateField() {

		SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss");
		Date curDate = new Date();
		String field = sdf.format(curDate);
		Random r = new Random();
		int rand = r.nextInt();
		field += rand;
		// The result is the ten timestamp digits followed by the start of the random int's text;
		// for example, rand -123456789 contributes "-1234".
		field = field.substring(0, 15);

		Log.d("ShenzhoufuUtil", "神州付获取私有区数据getPrivateField=: " + field);

		return field;
	}
	
	/**
	 * 获取错误描述
	 */
	public static String getErrorDesc(String errorcode){
		// Codes not found in the map fall back to a generic server network error message.
		if(Constants.ERRORDESC.containsKey(errorcode)){
			return Constants.ERRORDESC.get(errorcode);
		}else{
			return "服务器网络错误。";
		}
	}
	
	

}
