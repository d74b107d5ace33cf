/*
 * Finishes the SDK init request by parsing the server's JSON reply. When status is "0" it records
 * the init flag and an SMS availability flag in SDKAppContext; otherwise it uploads the server
 * message. In both cases it reports the status and message to the Initsdk singleton's callback.
 */
package com.miveren.sdk.async;

import android.content.Context;

import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.logs.LogCollector;
import com.miveren.sdk.operate.Initsdk;
import com.miveren.sdk.utils.StringUtils;

import java.io.InputStream;

import org.json.JSONObject;

public class InitAsync extends BaseAsync_Get {
	private static final String TAG = "InitAsync";
	private String response;
	private String status = "";
	private String message;
	Context context;
	private String smsavailable;

	public InitAsync(String url, String[] data, Context context, String loadingText) {
		super(url, data, context, loadingText);
		this.context = context;
	}

	@Override
	protected void onPostExecute(InputStream is) {
		super.onPostExecute(is);
		// The dialog is closed before parsing, so it disappears whatever the reply contains.
		pDialog.dismiss();
		JSONObject json = null;

		try {
			response = StringUtils.convertStreamToString(is);
			MiverenLogs.debuglog(TAG, response);

		} catch (Exception err) {

			MiverenLogs.showErrorLog(TAG, err.toString());
			message = "Error in Response";
		}

		try {
			json = new JSONObject(response);
		} catch (Exception err) {
			MiverenLogs.showErrorLog(TAG, err.toString());

			message = "Error in Response";
		}
		try {
			status = getString(json, "status");
			if (getString(json, "status").equals("0")) {
				message = "success";
				SDKAppContext.setParamValue("QIKESDK_INIT",message);
				smsavailable = getString(json, "mark");

				// A mark of "0" enables SMS; any other mark value disables it.
				if (smsavailable.equals("0")) {
					SDKAppContext.setParamValue("smsavailable", true);
				} else {
					SDKAppContext.setParamValue("smsavailable", false);
				}

				MiverenLogs.showInfoLog(TAG, "初始化成功");
			} else {
				message = getString(json, "msg");

				LogCollector.upload(true, message);

			}
		} catch (Exception err) {
			MiverenLogs.showErrorLog(TAG, err.toString());
			message = "抱歉，服务端异常";

			LogCollector.upload(false, err);

		}

		// The callback receives the server status parsed as an integer, for example 0 with
		// "success" after a good init.
		Initsdk.getInitSdkInstance(context).callback(Integer.parseInt(status), message);
	}

}
