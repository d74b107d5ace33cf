/*
 * Each execute call runs one payment-status query on a new AsyncTask. The background step turns
 * the request's parameter map into form pairs, posts them and keeps the reply's status field. The
 * UI-thread step then calls onError with QikeSDKStatusCode.FAIL when that produced nothing, and
 * onComplete otherwise.
 */
package com.miveren.sdk.async.yibao;

import android.os.AsyncTask;

import com.miveren.sdk.QikeSDKStatusCode;
import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.utils.MiverenHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 易宝支付结果查询：每次 execute 发起一次新的 POST 请求，结果交给监听器
 */
public class YibaoPolling {
	private static final String TAG = "YibaoPolling";

	private BaseLoadListener mListener;

	public YibaoPolling(BaseLoadListener listener) {
		mListener = listener;
	}

	public void execute(final RequestEntity request) {
		new AsyncTask<Void, Void, ResponseEntity>() {
			@Override
			protected ResponseEntity doInBackground(Void... params) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// getParams must not be null here, or the loop throws outside the try.
				for (Map.Entry<String, String> param : request.getParams().entrySet()) {
					pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
				}
				try {
					// Any failure, whether network, a non-JSON body or a missing status key, is
					// caught and becomes null.
					return new ResponseEntity(new JSONObject(MiverenHttpClient.getServerDataByParams(request.getUrl(), pairs)).getString("status"));
				} catch (Exception e) {
					MiverenLogs.showErrorLog(TAG, e.toString());
					return null;
				}
			}

			@Override
			protected void onPostExecute(ResponseEntity response) {
				if (response == null) {
					mListener.onError(QikeSDKStatusCode.FAIL, "支付结果查询失败");
				} else {
					mListener.onComplete(response);
				}
			}
		}.execute();
	}

	public interface BaseLoadListener {
		void onError(int errorCode, String error);

		void onComplete(ResponseEntity response);

		void onStart();

		void onCancle();
	}
}
