/*
 * Parses the raw string once into AlipayResult in the constructor. Each getter then forwards to
 * it, so getResult returns AlipayResult's sub-result.
 */
package com.miveren.sdk.pay.payment.alipay;

/**
 * 支付宝 PayTask 的返回串（resultStatus={..};memo={..};result={..}），由 AlipayResult 解析
 */
public class PayResult {
	private final AlipayResult alipayResult;

	public PayResult(String rawResult) {
		alipayResult = new AlipayResult(rawResult);
	}

	public String getResultStatus() {
		return alipayResult.getStatus();
	}

	public String getMemo() {
		return alipayResult.getMemo();
	}

	public String getResult() {
		return alipayResult.getSubResult();
	}
}
