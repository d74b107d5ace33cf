package com.miveren.sdk.pay.payment.yibao.widgets.webview.inter;

public interface IWebResultListener {
	/* 支付结果
	 * 1:支付结果为 成功 
	 * 其他：支付结果为 失败
	 * */
	public void onResult(int paystate);
}
