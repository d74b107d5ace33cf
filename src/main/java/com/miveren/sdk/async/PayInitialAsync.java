/*
 * Handles the reply to a payment-order request. After the inherited post-execute step and
 * dismissing the progress dialog, it reads the stream as text, strips a leading byte-order mark
 * and parses it as JSON. A status of "0" stores channel, order number and signature in
 * SDKAppContext, and hands the order number, a fresh timestamp and any url to QikePaySDK; other
 * statuses take "errcode" as the message. Either way payinstance.callback gets the numeric status
 * and the message.
 */
package com.miveren.sdk.async;

import android.app.Activity;
import android.text.TextUtils;

import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.logs.LogCollector;
import com.miveren.sdk.pay.payment.PayInitial;
import com.miveren.sdk.pay.payment.QikePaySDK;
import com.miveren.sdk.utils.MiverenToasts;
import com.miveren.sdk.utils.StringUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PayInitialAsync extends BaseAsync_Post {
	private final static String TAG = "PayInitialAsync";
	private Activity context;
	private PayInitial payinstance;

	public PayInitialAsync(String Url, Map<String, String> Data,
			Activity context, String message, PayInitial payinstance,
			String method) {
		super(Url, Data, context, message, payinstance, method);
		this.context = context;
		this.payinstance = payinstance;
	}

	@Override
	protected void onPostExecute(InputStream result) {
		super.onPostExecute(result);
		JSONObject jsonObject = null;
		String response = null;
		String message = null;
		String status = null;
		String channel = null;
		String anquOrderid = null;
		String ordertime = "";
		String outsign = null;
		String yibaoUrl = null;
		pDialog.dismiss();
		try {
			if (TextUtils.isEmpty(result.toString())) {
				MiverenToasts.showInfoToast(context, "网络请求异常,返回结果为空");
				message = "Error in Response";

			}
			response = StringUtils.convertStreamToString(result);

			// A leading U+FEFF mark would break the JSON parse, so it is dropped first.
			if (null != response && response.startsWith("\uFEFF")) {
				MiverenLogs.debuglog(TAG, "including BOM result=" + result);
				response = response.substring(1); // 删除 BOM
			}

			MiverenLogs.showInfoLog(TAG, "result=" + response);

		} catch (Exception e) {
			e.printStackTrace();
			MiverenToasts.showTempToast(context, "网络请求异常,返回结果为空");
			LogCollector.upload(false, e);
			message = "Error in Response";
		}
		try {
			// If reading failed, response is still null, this parse throws and jsonObject stays
			// null.
			jsonObject = new JSONObject(response);
		} catch (Exception e) {
			MiverenLogs.showErrorLog(TAG, e.toString());
			message = "Error in Response";
			LogCollector.upload(false, e);
		}
		status = getString(jsonObject, "status");
		if (status.equals("0")) {
			// Channels 10001 and 10002 read "sign", 10005 reads "url", and others read neither; a
			// missing channel is caught here, so the order number below is still read.
			try {
				channel = jsonObject.getString("channel");
				if (channel.equals("10001")) {
					outsign = jsonObject.getString("sign");

					MiverenLogs.debuglog(TAG, "支付宝快捷支付 signstr="
							+ outsign);
				} else if (channel.equals("10002")) {

					outsign = jsonObject.getString("sign");

					MiverenLogs.debuglog(TAG, ",银联支付报文=" + outsign);
				} else if (channel.equals("10005")) {

					yibaoUrl = jsonObject.getString("url");

				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				anquOrderid = jsonObject.getString("order");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// ordertime starts empty, so this always stamps the current local time as 14 digits,
			// year to second.
			if (TextUtils.isEmpty(ordertime)) {
				SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
				ordertime = sf.format(new Date());
			}
			MiverenLogs.showInfoLog(TAG, "channel==" + channel + ",安趣订单号=="
					+ anquOrderid);

			// Only values that were found are stored; a missing field skips its setParamValue
			// call.
			if (null != channel) {
				SDKAppContext.setParamValue("channel", channel);
			}

			if (null != anquOrderid) {
				SDKAppContext.setParamValue("order", anquOrderid);

			}

			if (!TextUtils.isEmpty(outsign)) {

				SDKAppContext.setParamValue("sign", outsign);

			}

			QikePaySDK.setPayOrderinfo(anquOrderid, ordertime);
			QikePaySDK.setYibaoUrl(yibaoUrl);
			MiverenLogs.debuglog(TAG, "支付参数变为="
					+ QikePaySDK.getPayAgs().toString());

			message = "success";

		} else {
			message = getString(jsonObject, "errcode");

		}
		// A null jsonObject makes both lookups give "-100", so that case ends as callback(-100,
		// "-100").
		payinstance.callback(Integer.parseInt(status), message);
		return;
	}

	/**
	 * Gives "-100" whenever the lookup throws, which includes a missing key or a null jsobject.
	 */
	public String getString(JSONObject jsobject, String key) {
		String returnParseData = "空值";
		try {
			returnParseData = jsobject.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
			returnParseData = "-100";
		}
		return returnParseData;
	}

	/**
	 * Returns the int as decimal text, or "-1" when the read throws.
	 */
	public String getIntintoString(JSONObject jsobject, String key) {
		int returnParseData = -1;
		try {
			returnParseData = jsobject.getInt(key);
		} catch (Exception e) {
			e.printStackTrace();
			returnParseData = -1;
		}
		return Integer.toString(returnParseData);
	}

}
