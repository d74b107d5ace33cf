package com.miveren.sdk.pay.payment.alipay;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析支付宝 PayTask 的返回串：resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");
	private final Map<String, String> values = new HashMap<String, String>();

	public PayResult(String rawResult) {
		Matcher m = ITEM.matcher(rawResult);
		while (m.find()) {
			values.put(m.group(1), m.group(2));
		}
	}

	public String getResultStatus() {
		return values.get("resultStatus");
	}

	public String getMemo() {
		return values.get("memo");
	}

	public String getResult() {
		return values.get("result");
	}
}
