/*
 * Handles the reply to a text-message request. After the inherited post-execute step and closing
 * the progress dialog, it reads and parses the JSON reply. It then shows a toast saying the
 * message was sent when status is "0", and that sending failed otherwise. Nothing is called back;
 * the result stays in the message field and the debug log.
 */
package com.miveren.sdk.async;

import android.content.Context;
import android.widget.Toast;

import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.logs.LogCollector;
import com.miveren.sdk.utils.StringUtils;

import java.io.InputStream;

import org.json.JSONObject;

public class RegVerifyAsync extends BaseAsync_Get {

	private static final String TAG = "RegVerifyAsync";

	private String response, message;

	private String status = "";

	private Context mContext;

	public RegVerifyAsync(String Url, String Data[], Context context,
			String message) {
		super(Url, Data, context, message);
		mContext = context;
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
			message = "Error in Response";
		}

		// Any exception from the status lookup or the toast lands here and leaves the
		// sorry-please-log-in text in message, with no toast shown.
		try {
			status = getString(jsonObject, "status");

			if (status.equals("0")) {
				message = "短信已发送。";
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

			} else {
				message = "短信发送失败";
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			LogCollector.upload(true, ex);
			MiverenLogs.showErrorLog(TAG, ex.toString());
			message = "抱歉，请重新登录";
		}
		MiverenLogs.debuglog(TAG, "发送短信反馈=" + message);

	}

}
