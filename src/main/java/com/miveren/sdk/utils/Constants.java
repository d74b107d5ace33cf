/*
 * Central constants for the SDK: integer codes for handler messages and activity results, layout
 * sizes, payment and name-length bounds, Chinese user-facing prompts and format strings, and
 * lookup tables that map gateway result codes to readable messages. Only the four maps are built
 * at run time, in static initializer blocks that fill them when the class loads. Every table is a
 * plain HashMap keyed by code strings, so callers look up a code exactly as the server returned
 * it.
 */
package com.miveren.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	// SET TO FALSE IN PRODUCTION
	public static boolean DEBUG = false;
	/**
	 * Handler message and activity result codes are offsets from this base: RQF_PAY is 1,
	 * RESULT_OK (a paid order's result code; RESULT_FAIL a failed one's) is 10 and TENPAYTOKENID
	 * is 30. Changing the base shifts all of them together. Codes read by the same
	 * handler must stay distinct.
	 */
	public static final int BASE_ID = 0;
	// handler
	public static final int RQF_PAY = BASE_ID + 1;
	/**
	 * Install check and connectivity check take 2 and 3, next after RQF_PAY, so a handler
	 * switching on the message code can tell all three apart.
	 */
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
	public static final int INTERNET_CHECK = BASE_ID + 3;

	public static final int RESULT_OK = BASE_ID + 10;
	public static final int RESULT_FAIL = BASE_ID + 11;

	/**
	 * These four codes run from 30 to 33, so another code added to this group would take 34 and
	 * not collide with the result codes at 10 and 11.
	 */
	public static final int TENPAYTOKENID = BASE_ID + 30;
	public static final int TENPAYERRORINFO = BASE_ID + 31;
	public static final int BYPAYCODE = BASE_ID + 32;
	public static final int BYPAYERROR = BASE_ID + 33;
	
	

	public static final int TEXT_SIZE = 16;

	/**
	 * 80 is the base height of 53 scaled by 1.5 and rounded up, the ratio between the two layout
	 * variants.
	 */
	public static final int CUSTOM_TEXTVIEW_HEIGHT_HDPI = 80;
	public static final int CUSTOM_TEXTVIEW_HEIGHT = 53;

	public static final int TEXT_CHARGE_TITLE_LENGTH_MAX = 7;

	// variables for payment
	public static final int RENMINBI_SMS_RATIO = 2;
	/**
	 * Amount bounds for a payment; how a caller treats the ends of the range is left to the code
	 * that checks it.
	 */
	public static final int PAYMENT_MAX = 1000;
	public static final int PAYMENT_MIN = 0;

	/**
	 * 99 sits well apart from 0 and 1 below, so it can never be mistaken for either of those
	 * modes.
	 */
	public static final int NONEED = 99;
	public static final int OTHERREG = 0;
	public static final int OTHERRETRIEVE = 1;
	
	public static final int verifyuser = 0;
	// Email Address
	public static final String EMAIL_ADDRESS_PATTERN = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
	// Registration name maximum length
	public static final int REGIST_NAME_MAX_LENGTH = 15;
	/**
	 * Together with the maximum above, a registration name length must fall between 3 and 15.
	 */
	public static final int REGIST_NAME_MIN_LENGTH = 3;
	/**
	 * Charset name passed where Java APIs take a charset as a String, such as String.getBytes.
	 */
	public static final String charsetname = "UTF-8";
	public static final String MERCHERNAME_DEFAULT = "示例商户";
	/**
	 * The HTTP success status is kept as text, so an int status must be turned into a String
	 * before comparing it with equals.
	 */
	public static final String HTTP_SUCCESSCODE = "200";
	
	public static final String SUCCESS = "success";
	public static final String FAIL = "fail";

	public static final String ONLINE = "online";

	// 支付卡充值提交返回结果
	public static final String ALISUCCESS = "0";
	/**
	 * Submit results are the strings "0" and "1", not ints, so compare them with equals.
	 */
	public static final String ALIFAIL = "1";

	// 网关回调Flag类型
	public static final String CHANNEL = "channel";
	//商品名称关键字
	public static final String ORDERINFO = "order";
	
	/**
	 * Plugin state codes: -1 not installed, 2 needs upgrade; no other values are defined here.
	 */
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	public static final String PROMPTTITLE = "提示";
	public static final String PLUGININSTALL = "完成购买需要安装银联支付控件，是否安装？";
	public static final String INSTALLSUCCESS = "安装支付控件成功。";
	public static final String INSTALLFAILURE = "安装支付控件失败，请重试。";
	public static final String PAYFAILURE = "支付失败。";
	public static final String AMPOUNTNOTSUPPORT = "此支付方式不支持该付费金额，请您选择其他方式进行支付。";
	/**
	 * The text ends with a colon so the failure reason can be appended directly.
	 */
	public static final String MHSMSFAILURE = "短信支付请求失败，原因是：";
	public static final String NOIDENTIFICARD = "未插入SIM卡或无法识别用户信息。";
	public static final String UNKNOWN_ERROR = "服务器网络错误。";
	
	
	///////////////////////// 付款service 失败码和原因 //////////////////////////////////
	//这里是蒙华支付的

	public final static Map<String, String> PAYREGUESTCODE = new HashMap<String, String>();
	static {
		// Keys keep their leading zeros, so "001" matches while "1" does not; HashMap.get returns
		// null for a code with no entry.
		PAYREGUESTCODE.put("001", "提交的参数错误。");
		PAYREGUESTCODE.put("002", "接入的渠道号错误。");
		PAYREGUESTCODE.put("003", "CP应用不存在，App ID错误。");
		PAYREGUESTCODE.put("004", "该用户不存在。");
		PAYREGUESTCODE.put("005", "支付验证sign错误。");
		PAYREGUESTCODE.put("006", "支付入库操作错误。");
		PAYREGUESTCODE.put("007", "该笔订单已经提交,请耐心等待支付结果。");
		PAYREGUESTCODE.put("999", "服务器处理订单有误,请稍后重试。");
	}

	//神州付的
	public final static String SHENZHOUFUTITLE = "神州付付款";
	public final static Map<String, String> ERRORDESC = new HashMap<String, String>();
	static {
		// Keys are gateway codes as strings; "0" marks a network connection failure, and 108 has
		// no entry.
		ERRORDESC.put("101", "md5 验证失败。");
		ERRORDESC.put("102",	"该订单已经提交过,请不要重复提交。");
		ERRORDESC.put("103",	"您的用户信息出现错误，请联系神州付客服。");
		ERRORDESC.put("104",	"序列号，密码简单验证失败或之前曾提交过的卡密已验证,请确认序列号和密码正确。");
		ERRORDESC.put("105", "密码正在处理中");
		ERRORDESC.put("106", "抱歉，神州付系统繁忙，暂停提交。");
		ERRORDESC.put("107", "多次充值，卡内余额不足。");
		ERRORDESC.put("109", "DES 解密失败。");
		ERRORDESC.put("201", "证书验证失败。");
		ERRORDESC.put("501", "神州付后台数据库繁忙，请稍候再试。");
		ERRORDESC.put("502", "神州付后台数据库入库操作失败。");
		ERRORDESC.put("908", "该笔订单已经处理完成。");
		ERRORDESC.put("913", "该地方卡暂时不支持，请使用别的充值卡进行支付。");
		ERRORDESC.put("914", "金额非法，请核实后再试。");
		ERRORDESC.put("915", "卡面额非法，请核实金额后再试。");
		ERRORDESC.put("0", "网络连接失败。");
	}

	public static final Map<String, String>   PAYDESC = new HashMap<String, String>();
	static {
		// Codes 201 to 221 run without gaps, plus "999"; "201" also appears in ERRORDESC with
		// another meaning, so each code must be looked up in its own table.
		PAYDESC.put("201", "您输入的充值卡密码错误");
		PAYDESC.put("202", "您输入的充值卡已被使用");
		PAYDESC.put("203", "您输入的充值卡密码非法");
		PAYDESC.put("204", "您输入的卡号或密码错误次数过多");
		PAYDESC.put("205", "卡号密码正则不匹配或者被禁止");
		PAYDESC.put("206", "本卡之前被提交过，本次订单失败，不再继续处理");
		PAYDESC.put("207", "暂不支持该充值卡");
		PAYDESC.put("208", "您输入的充值卡卡号错误");
		PAYDESC.put("209", "您输入的充值卡未激活（生成卡）");
		PAYDESC.put("210",
				"您输入的充值卡已经作废（能查到有该卡，但是没卡的信息）");
		PAYDESC.put("211", "您输入的充值卡已过期");
		PAYDESC.put("212", "您选择的卡面额不正确");
		PAYDESC.put("213", "该卡为特殊本地业务卡，系统不支持");
		PAYDESC.put("214", "该卡为增值业务卡，系统不支持");
		PAYDESC.put("215", "新生卡");
		PAYDESC.put("216", "系统维护");
		PAYDESC.put("217", "接口维护");
		PAYDESC.put("218", "运营商系统维护");
		PAYDESC.put("219", "系统忙，请稍后再试");
		PAYDESC.put("220", "充值卡余额不足以支付本次订单或未知错误");
		PAYDESC.put("221", "本卡之前被处理完毕，本次订单失败，不再继续处理");
		PAYDESC.put("999", "未知错误");
	}
	
	//UP支付
	public static final String UPPAYSUCCESS = "00"; // UPPayPlugin 支付成功
	/**
	 * Keys used to read a result and a response value, paired with the two-character success code
	 * "00" above.
	 */
	public static final String RESULTKEY = "result";
	public static final String RESPONSEKEY = "response";
	//mhdz支付
	public static final Map<String, String> requestResp = new HashMap<String, String>();
	static {
		// "000" is the only success entry; "004" and "404" differ only in the first character and
		// stay distinct because keys are compared as full strings.
		requestResp.put("000", "成功");
		requestResp.put("111", "商户号错误,支付失败");
		requestResp.put("401", "参数错误");
		requestResp.put("402", "通道不存在");
		requestResp.put("403", "订单重复");
		requestResp.put("404", "404 未找到或参数错误para error");
		requestResp.put("004", "到达日充值上限");
		requestResp.put("015", "IP受限");
		requestResp.put("300", "余额不足");
		requestResp.put("555", "数字签名错误");
		requestResp.put("999", "此功能暂时不能用，系统维护中");
		requestResp.put("500", "未知错误（可能是数据库服务器无法访问等其它错误）");

	}

	/**
	 * Holds one %s placeholder, filled with String.format; PAYCARDNO below works the same way with
	 * a card number.
	 */
	public static final String PAYMETHOD = "您将使用【%s】对该笔订单支付，请确认。";
	public static final String PAYSELECT = "支付方式选择";
	public static final String TEXT_SUBTITLE_PAYMENT = "购买内容";
	public static final String PAYCARDNO = "您将使用卡号为【%s】的充值卡进行该笔订单支付，请确认。";
	/**
	 * Ends with a colon so the reason text can be appended.
	 */
	public static final String PAYFAILUREALERT = "支付失败,原因为:";
	public static final String TEXT_OK = "确定";
	public static final String TEXT_CANCEL = "取消";
	public static final String TEXT_PAYMENT_SUCCESS = "支付成功！";
	public static final String TEXT_CHARGE_SET_DEFAULT = "将此方式设为默认方式";
	public static final String TEXT_PAYSUCCESS = "本次支付成功。";
	public static final String TEXT_PAYFAILURE = "抱歉，支付失败。";
	public static final String TEXT_PAYCANCEL = "您取消了本次支付。";
	/**
	 * These four English texts describe parsing and fetch errors; the two that follow are the
	 * Chinese messages shown to the user.
	 */
	public static final String convertJsonErr = "Error in Converting stream into Json Object";
	public static final String RESPONERR = "Error in Response";
	public static final String FETCHERR = "Error in fetching data";
	public static final String PARSEJSONERR = "Error in Parsing Json";
	public static final String ERROR_PARSER = "抱歉，服务端异常";
	public static final String ERROR_RELOGIN = "抱歉，请重新登录";

	// sms messages
	public static final String TEXT_PAY_SMS_SEND = "短信已发送。";
	public static final String TEXT_PAY_SMS_COMPLETE = "付费短信发送完成。";
	public static final String TEXT_SMS_SENDTITLE = "确认发送支付短信";
	/**
	 * Two %s placeholders in order: the message text to send, then the number to send it to.
	 */
	public static final String TEXT_SMS_SENDINFO = "请您尽快用手机编辑短信【%s】发送到【%s】,请确认。";
	/**
	 * Two-letter carrier codes compared as strings.
	 */
	public static final String CHINAMOBILE = "YD";
	public static final String UNICOM = "LT";
	public static final String TELECOM = "DX";

	public static final String TEXT_PAY_CONFIRM = "确认支付";
	public static final String TEXT_CHARGE_NOTIFY = "支付结果通知";
	public static final String TEXT_WARNING = "注意";
	public static final String TEXT_PAY_SMS_SEND_FAILED = "短信发送失败";
	/**
	 * Reasons shown when sending the payment SMS fails.
	 */
	public static final String TEXT_PAY_SMS_FAILED_BY_PDU = "不支持PDU格式,短信发送失败。";
	public static final String TEXT_PAY_SMS_FAILED_BY_RADIO = "短信频道关闭,短信发送失败，请查看您的短信设置再试。";

}
