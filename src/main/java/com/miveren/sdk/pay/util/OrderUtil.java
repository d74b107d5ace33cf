/*
 * Builds the quoted key=value order string for the Alipay client and rewrites its order number
 * later; getChannel supplies the channel code placed in the notify address.
 */
package com.miveren.sdk.pay.util;

/**
 * 支付渠道号与提交给支付宝的订单串
 */
public class OrderUtil {

	/** 支付方式序号 -> 支付服务器的渠道号：0 支付宝快捷, 2 神州付, 4 银联, 5 短信, 7 易宝 */
	public static String getChannel(int paytype) {
		switch (paytype) {
		case 0:
			return "10001";
		case 2:
			return "10003";
		case 4:
			return "10002";
		case 5:
			return "10004";
		case 7:
			return "10005";
		default:
			// Any other paytype, including 1, 3 and 6, yields "", which would leave an empty
			// channel segment in the notify URL.
			return "";
		}
	}

	/** 订单串，out_trade_no 先填游戏订单号，下单成功后用 replace 换成平台订单号 */
	public static String getOrderInfo(String channel, String cporder, String amount, String appId, String subject, String body) {
		// Each value sits in double quotes and the pairs are joined by &: cporder "A1" with amount
		// "6" starts out_trade_no="A1" and contains total_fee="6".
		return "out_trade_no=\"" + cporder + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + amount
				+ "\"&notify_url=\"https://api.sdk.example/index.php/orders/notify/channel/" + channel + "/cpappid/" + appId
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	public static String replace(String orderInfo, String from, String to) {
		// Matches the whole out_trade_no="from" pair, so the same text inside body is left alone;
		// an absent from returns the string unchanged.
		return orderInfo.replace("out_trade_no=\"" + from + "\"", "out_trade_no=\"" + to + "\"");
	}
}
