/*
 * Handles the registration reply. It reads and parses the JSON response; on status "0" it logs the
 * returned uid and reports "success", and otherwise it reports the server's "msg" text. The result
 * goes back to the Registration instance through callback, with the status converted to a number.
 */
package com.miveren.sdk.async;

import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.operate.Registration;
import com.miveren.sdk.utils.StringUtils;

import java.io.InputStream;

import org.json.JSONObject;

public class RegistrationAsync extends BaseAsync_Get {

	private static final String TAG = "RegistrationAsync";

	private String message;

	private String response;

	private JSONObject jsonObject;
	Registration reg;
	String status, customer_id, messageResponse;

	public RegistrationAsync(String Url, String Data[], Registration instance,
			String message) {
		// The progress context comes from the Registration instance itself, so that instance must
		// be non-null.
		super(Url, Data, instance.getContext(), message);
		reg = instance;
	}

	@Override
	protected void onPostExecute(InputStream result) {
		super.onPostExecute(result);
		pDialog.dismiss();
		try {
			response = StringUtils.convertStreamToString(result);

			MiverenLogs.debuglog(TAG, response);
		} catch (Exception exception) {
			exception.printStackTrace();
			MiverenLogs.showErrorLog(TAG, "Error in Parsing Json");
			message = "Error in Parsing Json";
		}
		try {
			jsonObject = new JSONObject(response);

			if (jsonObject == null) {
				message = "invalidJson";
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			MiverenLogs.showErrorLog(TAG,
					"Error in Converting stream into Json Object");
			message = "Error in Converting stream into Json Object";
		}

		try {

			status = getString(jsonObject, "status");
			if (status.equals("0")) {
				customer_id = getString(jsonObject, "uid");

				message = "success";
				MiverenLogs.showErrorLog(TAG, "注册后的userid="+customer_id);

			} else {
				messageResponse = getString(jsonObject, "msg");
				
				message = messageResponse; 
				
				MiverenLogs.showErrorLog(TAG, "注册失败的消息="+messageResponse);

			}
		} catch (Exception e) {
			e.printStackTrace();
			MiverenLogs.showErrorLog(TAG, e.toString());
			message = "Error in Parsing Json";
		}
		// status has no default, so this call needs the lookup above to have set it to numeric
		// text; the uid is only logged, never passed on.
		reg.callback(Integer.valueOf(status), message);
	}

}
