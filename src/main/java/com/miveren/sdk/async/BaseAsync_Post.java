/*
 * Runs one HTTP POST off the UI thread behind a non-cancelable progress dialog and hands the fully
 * buffered response body to onPostExecute as an InputStream. onPreExecute shows the dialog.
 * doInBackground sends the dictionary as UTF-8 form fields only when fromWhere is "pay". Failures
 * are reported to LogCollector and yield a null stream. The two getPost helpers turn a JSON field
 * into a string, with a fixed fallback on failure.
 */
package com.miveren.sdk.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.logs.LogCollector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BaseAsync_Post extends AsyncTask<String, String, InputStream> {
	Activity context;
	String url;
	private static final String TAG="BaseAsync_Post";
	public ProgressDialog pDialog;
    Object sourceObject;

	private HttpPost httppost;
	String loadingText;
	String fromWhere;	
	Map<String, String> dictionary;

	public BaseAsync_Post(String url, Map<String, String> dictionary, Activity context, String loadingText,Object source,String fromWhere) {
		this.url = url;
		this.context = context;
		this.dictionary=dictionary;
		this.loadingText = loadingText;
		sourceObject=source;
		this.fromWhere=fromWhere;
	    // Logs each form entry at debug level when the task is built, so the map must not be null.
	    for(String key:this.dictionary.keySet()){
	    	MiverenLogs.debuglog(TAG, key+"="+this.dictionary.get(key));
	    }
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		initProgressDialog(loadingText);
	}

	public void initProgressDialog(String loadingText) {
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(loadingText);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected InputStream doInBackground(String... args) {
		InputStream is = null;
	
		HttpClient httpclient = new DefaultHttpClient();
		httppost = new HttpPost(url);

		MiverenLogs.showInfoLog(TAG, url);
		Log.e("test", url);
		try {
			// Any other fromWhere value sends the POST without a body.
			if(fromWhere.equals("pay")){
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(50);
		        for(String key:this.dictionary.keySet()){
				nameValuePairs.add(new BasicNameValuePair(key,this.dictionary.get(key)));
		        }
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			}
			// The entity is copied into a BufferedHttpEntity so the returned stream stays readable
			// after the finally block shuts the connection manager down.
			HttpResponse response = httpclient.execute(httppost);
			is = new BufferedHttpEntity(response.getEntity()).getContent();

		} catch (ClientProtocolException e) {
			LogCollector.upload(false, e);

			MiverenLogs.showErrorLog(TAG, "ClientProtocolException");
		} catch (IOException e) {
			LogCollector.upload(false, e);

			MiverenLogs.showErrorLog(TAG, "IOException");			
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		// Null when either exception was caught, so onPostExecute must handle a null stream.
		return is;
	}

	public String getPostString(JSONObject json, String key) {
		String returnParseData = "返回为空，网络异常";
		try {
			returnParseData = json.getString(key);
		} catch (Exception err) {
			err.printStackTrace();
			// Any failure, such as a missing key or a null json, returns "-1000"; otherwise the
			// field's string value is returned.
			returnParseData = "-1000";
		}
		return returnParseData;
	}
	
	
	public String getPostIntintoString(JSONObject json, String key) {
		int returnParseData = -1;
		try {
			// For example {"count":7} yields "7"; a missing or non-numeric field is uploaded to
			// LogCollector and yields "-1".
			returnParseData = json.getInt(key);
		} catch (Exception err) {
			LogCollector.upload(false, err);
			returnParseData = -1;
		}
		return Integer.toString(returnParseData);
	}

}
