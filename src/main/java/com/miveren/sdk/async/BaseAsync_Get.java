/*
 * Base AsyncTask for GET requests. onPreExecute shows a non-cancelable progress dialog with
 * loadingText. doInBackground then fetches url off the main thread and returns the body as a
 * stream, which subclasses read in onPostExecute. getString is a helper for pulling single fields
 * from the JSON reply.
 */
package com.miveren.sdk.async;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.miveren.sdk.logs.LogCollector;
import com.miveren.sdk.logs.MiverenLogs;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * GET请求的异步任务基类，结果由子类在onPostExecute中解析
 */
public class BaseAsync_Get extends AsyncTask<String, String, InputStream> {
	private static final String TAG = "BaseAsync_Get";
	Context context;
	String url;
	String[] data;
	String loadingText;
	/**
	 * Public so subclasses can dismiss it; it stays null until onPreExecute runs.
	 */
	public Dialog pDialog;

	public BaseAsync_Get(String url, String[] data, Context context, String loadingText) {
		this.url = url;
		this.data = data;
		this.context = context;
		this.loadingText = loadingText;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		initProgressDialog(loadingText);
	}

	public void initProgressDialog(String loadingText) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(loadingText);
		// Not cancelable, so the user cannot close it while the request is running.
		progressDialog.setCancelable(false);
		pDialog = progressDialog;
		pDialog.show();
	}

	@Override
	protected InputStream doInBackground(String... args) {
		InputStream is = null;
		HttpClient httpclient = new DefaultHttpClient();
		MiverenLogs.debuglog(TAG, url);
		try {
			HttpResponse response = httpclient.execute(new HttpGet(url));
			is = new BufferedHttpEntity(response.getEntity()).getContent();
		} catch (IOException e) {
			LogCollector.upload(false, e);
			MiverenLogs.showErrorLog(TAG, "IOException");
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		// null when the request failed with an IOException, so readers must handle that case.
		return is;
	}

	public String getString(JSONObject json, String key) {
		String returnParseData;
		try {
			returnParseData = json.getString(key);
		} catch (Exception err) {
			MiverenLogs.showErrorLog(TAG, err.toString());
			// "-1000" marks a missing or unreadable key; for example, getString on {"a":1} with
			// key "b" returns "-1000".
			returnParseData = "-1000";
		}
		return returnParseData;
	}
}
