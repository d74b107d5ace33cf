/*
 * Handles the reply to a check of whether a user exists. It reads and parses the JSON response,
 * chooses a user-exists text for status "0" and a not-registered text otherwise, and logs it. The
 * raw status string then goes to the Login instance.
 */
package com.miveren.sdk.async;

import android.content.Context;

import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.operate.Login;
import com.miveren.sdk.utils.StringUtils;

import java.io.InputStream;

import org.json.JSONObject;

public class UserVerifyAsync extends BaseAsync_Get {

	private static final String TAG = "UserVerifyAsync";

	private String response, message;

	private String status = "";
	private Context context;
	Login loginIns;

	public UserVerifyAsync(String Url, String Data[], Context context,
			Login instance, String message) {
		super(Url, Data, context, message);
		this.context = context;
		this.loginIns = instance;
	}

	@Override
	protected void onPostExecute(InputStream result) {
		JSONObject jsonObject = null;
		super.onPostExecute(result);
		pDialog.dismiss();
		try {
			response = StringUtils.convertStreamToString(result);

			MiverenLogs.showInfoLog(TAG, response);
		} catch (Exception exception) {
			exception.printStackTrace();
			MiverenLogs.showErrorLog(TAG, "Error in fetching data");
			message = "Error in Response";
		}
		try {
			jsonObject = new JSONObject(response);
		} catch (Exception exception) {
			
			MiverenLogs.showErrorLog(TAG, exception.toString());
			message = "Error in Response";
		}

		try {
			status = getString(jsonObject, "status");

			if (status.equals("0")) {
				message = "用户存在";

			} else {
				message = "用户未注册";
			}
		} catch (Exception ex) {
			MiverenLogs.showErrorLog(TAG, ex.toString());
			message = "抱歉，请重新登录";
		}

		MiverenLogs.showErrorLog(TAG, "检查用户是否存在="+message);
		// dealResponse gets a fixed first argument of 0 and the status as text, so the caller
		// decides from the status; the chosen message is only logged.
		loginIns.dealResponse(0, status);
	}

}
