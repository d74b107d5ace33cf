/*
 * Static error-log pipeline. init stores the context and upload URL. upload records an item
 * through ErrorLogHandler, then starts a thread that sends the stored reports. sendStoredLogs
 * checks connectivity, and Wi-Fi when asked, then posts the whole file with the app id. It deletes
 * exactly the sent text, and only when the JSON reply has status "0", so reports saved in the
 * meantime stay for the next upload.
 */
package com.miveren.sdk.logs;

import android.content.Context;
import android.net.ConnectivityManager;

import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.logcollector.utils.ErrorLogHandler;
import com.miveren.sdk.logcollector.utils.LogFileStorage;
import com.miveren.sdk.logcollector.utils.LogHelper;
import com.miveren.sdk.utils.MiverenHttpClient;
import com.miveren.sdk.utils.NetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 错误日志收集：记录异常或文本到内部存储，联网时上传已存放的报告，服务器收下（status "0"）后删除。
 */
public class LogCollector {

	private static final String TAG = "LogCollector";

	private static Context mContext;

	private static String mUploadUrl;

	/** params 为附加参数，当前未使用 */
	public static void init(Context c, String uploadUrl, Map<String, String> params) {
		mContext = c;
		mUploadUrl = uploadUrl;
	}

	public static void setDebugMode(boolean isDebug) {
		// Toggles LogHelper's default logging flag.
		LogHelper.enableDefaultLog = isDebug;
	}

	/**
	 * 记录 ex（Throwable 或文本，可为 null），再在后台线程上传已存放的报告。
	 * wifiOnly 为 true 时只在 Wi-Fi 下上传。init 之前不做任何事。
	 */
	public static void upload(final boolean wifiOnly, Object ex) {
		if (mContext == null) {
			return;
		}
		if (ex != null) {
			ErrorLogHandler.getInstance(mContext).init(ex);
		}
		// Each call starts its own thread, so the network post never runs on the caller's thread.
		new Thread(new Runnable() {
			public void run() {
				sendStoredLogs(wifiOnly);
			}
		}).start();
	}

	/**
	 * Synchronized, so two upload threads cannot send and then delete the same content twice.
	 */
	private static synchronized void sendStoredLogs(boolean wifiOnly) {
		if (!NetworkManager.isNetworkAvailable(mContext) || (wifiOnly && ((ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getType() != ConnectivityManager.TYPE_WIFI)) {
			return;
		}
		LogFileStorage storage = LogFileStorage.getInstance(mContext);
		String content = storage.readLogFile();
		if (content == null || content.length() == 0) {
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// String.valueOf turns a missing app id into the text "null" instead of failing.
		params.add(new BasicNameValuePair("appid", String.valueOf(SDKAppContext.getConfigStr("QIKESDK_APPID"))));
		params.add(new BasicNameValuePair("content", content));
		String response = MiverenHttpClient.getServerDataByParams(mUploadUrl, params);
		try {
			// A null or non-JSON reply lands in the catch, and the file is kept for a later try.
			if ("0".equals(new JSONObject(response).optString("status"))) {
				storage.deleteLogFile(content);
			}
		} catch (Exception e) {
			MiverenLogs.showErrorLog(TAG, "上传错误日志失败:" + e);
		}
	}
}
