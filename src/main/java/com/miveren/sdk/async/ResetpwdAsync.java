/*
 * Handles the password-reset reply. It reads and parses the JSON response, then shows a success
 * toast and reports "success" on status "0", or shows and reports the server's "msg" otherwise.
 * Status and message then go to the Resetpwd instance obtained for the same context.
 */
package com.miveren.sdk.async;

import android.content.Context;

import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.logs.LogCollector;
import com.miveren.sdk.operate.Resetpwd;
import com.miveren.sdk.utils.MiverenToasts;
import com.miveren.sdk.utils.StringUtils;

import java.io.InputStream;

import org.json.JSONObject;

public class ResetpwdAsync extends BaseAsync_Get {

	private static final String TAG = "ResetpwdAsync";

	private String response, message;

	/**
	 * Starts empty; Integer.parseInt rejects an empty string, so the final callback needs the
	 * status lookup to have produced numeric text.
	 */
	private String status = "";
	private Context context;

	public ResetpwdAsync(String Url, String Data[], Context context,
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
			exception.printStackTrace();
			MiverenLogs.showErrorLog(TAG, "Error in fetching data");
			message = "Error in Response";
		}
		try {
			jsonObject = new JSONObject(response);
		} catch (Exception exception) {
			exception.printStackTrace();
			MiverenLogs.showErrorLog(TAG,
					"Error in Converting stream into Json Object");
			message = "Error in Response";
		}

		try {
			status = getString(jsonObject, "status");
			if (status.equals("0")) {
				MiverenToasts.showTempToast(context, "密码重设成功。");
				message = "success";
			} else {
				message = getString(jsonObject, "msg");
				MiverenToasts.showTempToast(context, message);
			}
		} catch (Exception ex) {
			LogCollector.upload(true, ex);
			MiverenLogs.showErrorLog(TAG, ex.toString());
			message = "抱歉，服务端异常";
		}
		// The Resetpwd instance is fetched by context here rather than held by this task; the
		// callback runs after every outcome, including the server-error fallback message.
		Resetpwd ins = Resetpwd.getResetpwdInstance(context);
		ins.callback(Integer.parseInt(status), message);

	}

}
