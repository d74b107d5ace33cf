package com.miveren.sdk.logs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.logcollector.utils.ErrorLogHandler;
import com.miveren.sdk.logcollector.utils.LogFileStorage;
import com.miveren.sdk.logcollector.utils.LogHelper;
import com.miveren.sdk.utils.StringUtils;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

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
		new Thread(new Runnable() {
			public void run() {
				sendStoredLogs(wifiOnly);
			}
		}).start();
	}

	private static synchronized void sendStoredLogs(boolean wifiOnly) {
		NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected() || (wifiOnly && info.getType() != ConnectivityManager.TYPE_WIFI)) {
			return;
		}
		LogFileStorage storage = LogFileStorage.getInstance(mContext);
		String content = storage.readLogFile();
		if (content == null || content.length() == 0) {
			return;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUploadUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String body = "appid=" + URLEncoder.encode(String.valueOf(SDKAppContext.getConfigStr("QIKESDK_APPID")), "UTF-8")
					+ "&content=" + URLEncoder.encode(content, "UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			String response = StringUtils.convertStreamToString(conn.getInputStream());
			conn.disconnect();
			if ("0".equals(new JSONObject(response).optString("status"))) {
				storage.deleteLogFile(content);
			}
		} catch (Exception e) {
			MiverenLogs.showErrorLog(TAG, "上传错误日志失败:" + e);
		}
	}
}
