/*
 * Finishes the logout request by parsing the server's JSON reply and passing a status code and
 * message to the Logout singleton's callback.
 */
package com.miveren.sdk.async;

import android.content.Context;

import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.logs.LogCollector;
import com.miveren.sdk.operate.Logout;
import com.miveren.sdk.utils.StringUtils;

import java.io.InputStream;

import org.json.JSONObject;

public class LogoutAsync extends BaseAsync_Get {
	private static final String TAG = "LogoutAsync";
	private String response;
	private String status = "";
	private String message;
	Context context;

	public LogoutAsync(String url, String[] data, Context context, String loadingText) {
		super(url, data, context, loadingText);
		this.context = context;
	}

	@Override
	protected void onPostExecute(InputStream is) {
		super.onPostExecute(is);
		pDialog.dismiss();
		JSONObject json = null;

		try {
			response = StringUtils.convertStreamToString(is);
			MiverenLogs.debuglog(TAG, response);

		} catch (Exception err) {
			LogCollector.upload(false, err);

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
				// A server status of "0" is rewritten to 4, which equals
				// QikeSDKStatusCode.LOGOUT_SUCCESS, so callers see the logout-success code rather
				// than 0.
				status = "4";
				MiverenLogs.showInfoLog(TAG, "退出账号成功");
			} else {
				// On any other status, the server's msg text and its own status code are passed on
				// unchanged.
				message = getString(json, "msg");
			}
		} catch (Exception err) {
			LogCollector.upload(false, err);

			MiverenLogs.showErrorLog(TAG, err.toString());
			message = "抱歉，服务端异常";
		}
		Logout.getLogoutInstance(context).callback(Integer.parseInt(status), message);
	}

}
