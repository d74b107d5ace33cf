/*
 * Runs one RequestEntry on a background thread through the HttpStackClient singleton and reports
 * to a BaseLoadListener. It calls onStart before the work, then onComplete with the response, or
 * onError when the response is null, or onCancle if the task was cancelled.
 */
package com.miveren.sdk.lib.net.task;

import android.os.AsyncTask;

import com.miveren.sdk.lib.net.domain.RequestEntry;
import com.miveren.sdk.lib.net.domain.ResponseEntry;
import com.miveren.sdk.lib.net.impl.HttpStackClient;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class HttpTask<T> extends AsyncTask<RequestEntry<T>, Long, ResponseEntry<T>> {

	private BaseLoadListener<T> mListener;

	public HttpTask(BaseLoadListener<T> listener) {
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		mListener.onStart();
	}

	@Override
	protected void onPostExecute(ResponseEntry<T> result) {
		if (result == null) {
			mListener.onError();
		} else {
			mListener.onComplete(result);
		}
	}

	@Override
	protected void onCancelled() {
		mListener.onCancle();
	}

	@Override
	protected ResponseEntry<T> doInBackground(RequestEntry<T>... params) {
		// Only the first request passed to execute is performed, and any further arguments are
		// ignored.
		RequestEntry<T> request = params[0] ;
		HttpStackClient client = HttpStackClient.getInstance();
		ResponseEntry<T> response = null ;
		try {
			 response = client.performRequest(request);
		} catch (ClientProtocolException e) {
 			e.printStackTrace();
		} catch (IOException e) {
 			e.printStackTrace();
		}
		
		// The response is still null when either exception was caught above, and onPostExecute
		// then turns that into onError.
		return response ;
	}
 
	public interface BaseLoadListener<T> {
		public void onStart();

		public void onCancle();

		public void onComplete(ResponseEntry<T> result);

		public void onError();

	}
	
}
