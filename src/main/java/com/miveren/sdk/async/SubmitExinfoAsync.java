/*
 * Handles the reply after extra info is submitted. It reads and parses the JSON response, treats
 * status "1" and "0" alike as "success", and otherwise reports the server's "msg". Status and
 * message go to the SubmitExtInfo instance obtained for the stored context.
 */
package com.miveren.sdk.async;

import android.content.Context;

import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.operate.SubmitExtInfo;
import com.miveren.sdk.utils.StringUtils;

import java.io.InputStream;

import org.json.JSONObject;

public class SubmitExinfoAsync extends BaseAsync_Get {

	private static final String TAG = "SubmitExinfoAsync";
	private static final String DATAExist = "1";
	Context context;

	private String response, message;

	private String status = "";

	public SubmitExinfoAsync(String Url, String Data[],
			Context context, String message) {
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
			// Both codes count as success, so the callback receives 0 or 1 with the same "success"
			// text and can still tell them apart by number.
			if (status.equals("1")||status.equals("0")) {
				message = "success";
			} else {

				message = getString(jsonObject, "msg");

			}
		} catch (Exception exception) {
			exception.printStackTrace();
			MiverenLogs.showErrorLog(TAG, "Error in Parsing Json");
			message = "抱歉，请重新登录";
		}
		SubmitExtInfo ins = SubmitExtInfo.getSubExtInstance(context);
		// status starts as an empty string, which Integer.parseInt does not accept, so this needs
		// a numeric status from the lookup.
		ins.callback(Integer.parseInt(status), message);
	}

}
