/*
 * Stand-in for the Alipay client SDK's com.alipay.sdk.app.PayTask (a billing service), for the
 * tests and the example only; the pom keeps it out of the SDK's jar. It takes no money: pay()
 * answers "cancelled" (resultStatus 6001) in Alipay's result format. Only a test's own call to
 * setNextResult(...) changes the answer, for the next pay() alone, e.g.
 * PayTask.setNextResult("resultStatus={9000};memo={};result={...}").
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";
	private static String nextResult;
	private static String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	/** For tests: the answer of the next pay() call. */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	/** For tests: the order text that the last pay() call received. */
	public static synchronized String getLastOrderInfo() {
		return lastOrderInfo;
	}

	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			String result = nextResult != null ? nextResult : CANCELLED;
			nextResult = null;
			lastOrderInfo = orderInfo;
			return result;
		}
	}
}
