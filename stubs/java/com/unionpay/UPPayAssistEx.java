/*
 * Stand-in for the UnionPay plugin's com.unionpay.UPPayAssistEx (a billing service), for the tests
 * and the example only; the pom keeps it out of the SDK's jar. It takes no money: startPay()
 * answers -1 (plugin not installed) and installUPPayPlugin() answers false (install failed).
 * Only a test's own call to setNextPayResult("success" | "fail" | "cancel") changes the next
 * startPay(): it then answers 0 and, as the plugin does, hands the result to the activity's
 * onActivityResult(10, RESULT_OK, data) with data's extra "pay_result" (posted to the main looper).
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
	private static String nextPayResult;

	/** For tests: the result that the next startPay() delivers. */
	public static synchronized void setNextPayResult(String payResult) {
		nextPayResult = payResult;
	}

	public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
		final String result;
		synchronized (UPPayAssistEx.class) {
			result = nextPayResult;
			nextPayResult = null;
		}
		if (result == null) {
			return -1;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, 10, Activity.RESULT_OK, new Intent().putExtra("pay_result", result));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return 0;
	}

	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
