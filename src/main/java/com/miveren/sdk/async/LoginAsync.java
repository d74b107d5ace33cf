/*
 * Performs the login request. doInBackground waits two seconds, checks isCancelled, then posts a
 * fixed form and returns the buffered reply. onPostExecute parses that reply; on status "0" it
 * stores the credentials from data, together with the returned vkey and uid, in SDKAppContext and
 * closes the login dialog. Either way the status and message go to Login.callback. The loading
 * dialog comes from DialogUtils, which receives this task.
 */
package com.miveren.sdk.async;

import com.miveren.sdk.QikeGameSDK;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.iface.Listener.QikeCallbackListenerNullException;
import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.logs.LogCollector;
import com.miveren.sdk.operate.Login;
import com.miveren.sdk.utils.DialogUtils;
import com.miveren.sdk.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginAsync extends BaseAsync_Get {
	/**
	 * Supplies the context for the dialog, the login dialog to close on success and the callback
	 * that receives the result.
	 */
	Login login;
	private String status = "";
	private String message;
	private String response;
	private HttpPost httppost;
	private static final String TAG = "LoginAsync";

	public LoginAsync(String url, String[] data, Login login, String loadingText) {
		super(url, data, login.getContext(), loadingText);
		this.login = login;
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
			String tokenId=null;
			String id=null;
			if (status.equals("0")) {
				tokenId = getString(json, "vkey");
				id = getString(json, "uid");
				// data[0] and data[1] are stored as username and password, so data must hold at
				// least two entries.
				SDKAppContext.setParamValue("username", data[0]);
				SDKAppContext.setParamValue("password", data[1]);
				SDKAppContext.setParamValue("vkey", tokenId);
				SDKAppContext.setParamValue("uid", id);

				message = "success";
				if (login.getLogindialog() != null) {
					login.getLogindialog().dismiss();
				}

			} else {
				message = getString(json, "msg");
			}

		} catch (Exception err) {
			MiverenLogs.showErrorLog(TAG, err.toString());
			LogCollector.upload(false, err);

			message = "抱歉，请重新登录";
		}
		login.callback(Integer.parseInt(status), message);
		
		
	}

	@Override
	public void initProgressDialog(String loadingText) {

		pDialog = DialogUtils.createLoadingDialog(context, loadingText, this);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected InputStream doInBackground(String... args) {
		InputStream is = null;

		HttpClient httpclient = new DefaultHttpClient();

		// 等待2秒，被中断时关闭加载框并登出
		try {
			// An interrupt, such as from AsyncTask.cancel(true), ends this sleep early; the catch
			// then closes the loading dialog and logs out through the default SDK with its stored
			// activity and logout listener.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			pDialog.dismiss();
			try {
				QikeGameSDK
						.defaultSDK()
						.logout(QikeGameSDK.defaultSDK().getFromActivity(),
								QikeGameSDK.defaultSDK().getLogoutCallbackListener());
			} catch (QikeCallbackListenerNullException e1) {
				e1.printStackTrace();
			}

			e.printStackTrace();

		}
		httppost = new HttpPost(url);
		MiverenLogs.showErrorLog(TAG, "登录取消==" + isCancelled());

		// A task cancelled during the wait returns null without sending the request, and AsyncTask
		// does not run onPostExecute for a cancelled task.
		if (isCancelled()) {

			return null;

		}

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);

			// Only this fixed field is sent; the username and password in data are not part of the
			// body.
			nameValuePairs.add(new BasicNameValuePair("formsubmitted", "TRUE"));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			is = new BufferedHttpEntity(response.getEntity()).getContent();
		} catch (Exception e) {
			LogCollector.upload(false, e);

			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		// Null if the request failed; the exception has already been uploaded to LogCollector.
		return is;

	}
}
