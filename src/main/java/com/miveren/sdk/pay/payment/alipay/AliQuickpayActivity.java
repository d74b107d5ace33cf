/*
 * Runs one Alipay quick payment per launch. onCreate reads the order string and its signature from
 * the intent extras. pay() appends the URL-encoded signature and the sign type, and a worker
 * thread hands the string to PayTask. AlipayResult parses the returned status. On the UI thread
 * the activity then sets its result to Constants.ALISUCCESS for status 9000 or ALIFAIL otherwise,
 * and finishes.
 */
package com.miveren.sdk.pay.payment.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.miveren.sdk.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @description: 支付宝快捷支付的处理Activity(每次对应一个订单的一个新的）
 */
public class AliQuickpayActivity extends Activity {
	private static final String TAG = "AliQuickpayActivity";
	private String orderData = "";
	private String signStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The caller must set the extras orderData and signstr; the letter case of the two keys
		// differs.
		orderData = getIntent().getStringExtra("orderData");
		signStr = getIntent().getStringExtra("signstr");

		pay();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String action = data.getAction();
		String resultStatus = data.getStringExtra("resultStatus");
		String memo = data.getStringExtra("memo");
		String result = data.getStringExtra("result");
		Toast.makeText(getApplicationContext(), "action = [" + action + "], resultStatus = " + resultStatus
			+ ", memo = [" + memo + "], result = [" + result + "]", Toast.LENGTH_LONG).show();
	}

	public void pay() {
		String sign = signStr;
		try {
			// If encoding fails, the raw signature is used unchanged.
			sign = URLEncoder.encode(signStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		// Example: orderData a=1 and sign xyz give a=1&sign="xyz"&sign_type="RSA".
		final String info = orderData + "&sign=" + "\"" + sign + "\"" + "&" + getSignType();

		Log.i(TAG, "进行支付宝支付,trasmitting to alipay info==" + info);

		final PayTask payTask = new PayTask(this);

		// PayTask.pay blocks until the payment ends, so it runs off the main thread
		new Thread(new Runnable() {
			public void run() {
				final String status = new AlipayResult(payTask.pay(info)).getStatus();
				runOnUiThread(new Runnable() {
					public void run() {
						// Only status 9000 counts as success; any other status, or one that cannot
						// be parsed, becomes ALIFAIL.
						setResult(RESULT_OK, new Intent().putExtra("response", "9000".equals(status) ? Constants.ALISUCCESS : Constants.ALIFAIL));
						finish();
					}
				});
			}
		}).start();
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
