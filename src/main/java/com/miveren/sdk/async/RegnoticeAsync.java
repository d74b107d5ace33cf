/*
 * Handles the reply to a text-message notice request and only informs the user. After reading and
 * parsing the JSON reply, it picks a sent message for status "0", or the server's "msg" shortened
 * by StringUtils.getsmsSubstr otherwise, and shows it as a temporary toast. No caller is called
 * back.
 */
package com.miveren.sdk.async;

import android.content.Context;

import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.logs.LogCollector;
import com.miveren.sdk.utils.MiverenToasts;
import com.miveren.sdk.utils.StringUtils;

import java.io.InputStream;

import org.json.JSONObject;

public class RegnoticeAsync extends BaseAsync_Get {

	private static final String TAG = "RegnoticeAsync";

	private String response, message;

	private String status = "";
	private Context context;

	public RegnoticeAsync(String Url, String Data[], Context context,
			String message) {
		super(Url, Data, context, message);
		this.context = context;
	}

	@Override
	protected void onPostExecute(InputStream result) {
		JSONObject jsonObject = null;
		super.onPostExecute(result);
		pDialog.dismiss();

		try {
			response = StringUtils.convertStreamToString(result);

			MiverenLogs.debuglog(TAG, response);
		} catch (Exception exception) {
			MiverenLogs.showErrorLog(TAG, exception.toString());
			message = "Error in Response";
		}
		try {
			jsonObject = new JSONObject(response);
		} catch (Exception exception) {
			exception.printStackTrace();
			MiverenLogs.showErrorLog(TAG, exception.toString());
			message = "Error in Response";
		}

		try {
			status = getString(jsonObject, "status");

			if (status.equals("0")) {
				message = "短信已发送。";
			} else {
				String str = getString(jsonObject, "msg");
				message = StringUtils.getsmsSubstr(str);
			}

			// The toast is inside the try, so it shows for both success and failure replies; when
			// the lookup throws, the fallback message is set but neither shown nor logged as info.
			MiverenToasts.showTempToast(context, message);
			MiverenLogs.showInfoLog(TAG, message);
		} catch (Exception exception) {
			LogCollector.upload(false, exception);
			MiverenLogs.showErrorLog(TAG, exception.toString());
			message = "抱歉，请重新登录";
		}

	}

}
