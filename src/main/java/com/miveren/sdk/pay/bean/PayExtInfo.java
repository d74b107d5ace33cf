/*
 * Holds one mutable order string with a plain getter and setter and no checks.
 */
package com.miveren.sdk.pay.bean;

/**
 * 支付附加信息：提交给支付宝的原始订单串
 */
public class PayExtInfo {
	private String aliorderInfo;

	public String getAliorderInfo() {
		return aliorderInfo;
	}

	public void setAliorderInfo(String aliorderInfo) {
		this.aliorderInfo = aliorderInfo;
	}
}
