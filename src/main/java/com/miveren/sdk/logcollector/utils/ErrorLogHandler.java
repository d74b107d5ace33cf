/*
 * Turns a caught Throwable or a String message into a text error report, writes it to the debug
 * log and hands it to LogFileStorage.saveLogFile2Internal. The singleton is built from the first
 * non-null Context and reads the app version, OS release, vendor, model, mid, phone number and
 * username once. Each report then adds the log time, the error text and, for a Throwable, its full
 * stack trace. init checks the log permission before reporting, while caughtableException reports
 * without that check.
 */
package com.miveren.sdk.logcollector.utils;

import android.content.Context;
import android.os.Build;

import com.miveren.sdk.utils.MySharedPref;
import com.miveren.sdk.utils.PhoneUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 描述：处理异常，提取出错误并生成错误报告
 */
public class ErrorLogHandler {

	private static final String TAG = ErrorLogHandler.class.getName();

	private static final String CHARSET = "UTF-8";

	/**
	 * Holds the single instance, so calls made later with a different Context reuse the device
	 * details taken from the first one.
	 */
	private static ErrorLogHandler sInstance; 
	private Context mContext;
	
	String appVerName;
	String appVerCode;
	String OsVer;
	String vendor;
	String model;
	String mid;
	String phoneNum;
	String username;

	private ErrorLogHandler(Context c) {
		this.mContext = c.getApplicationContext();

		// store initial system info for logging
		this.appVerName = "appVerName:" + LogCollectorUtility.getVerName(mContext);
		this.appVerCode = "appVerCode:" + LogCollectorUtility.getVerCode(mContext);
		this.OsVer = "OsVer:" + Build.VERSION.RELEASE;
		this.vendor = "vendor:" + Build.MANUFACTURER;
		this.model = "model:" + Build.MODEL;
		this.mid = "mid:" + LogCollectorUtility.getMid(mContext);
		this.phoneNum = "MobileNo:" + PhoneUtil.getNativePhoneNumber(mContext);
		// Unlike the fields above, the username gets no label prefix and holds the stored value
		// exactly as MySharedPref returns it.
		this.username = MySharedPref.getInstance(mContext).getString("username");
	}

	public static ErrorLogHandler getInstance(Context c) {
		// A null Context returns null rather than an instance, so callers must check the result
		// before using it.
		if (c == null) {
			LogHelper.e(TAG, "Context is null");
			return null;
		}
		if (sInstance == null) {
			sInstance = new ErrorLogHandler(c);
		}
		return sInstance;
	}

	public void init(Object ex) {
		if (mContext == null) {
			return;
		}
		// 记录日志之前，必须先检查是否有相关权限存在
		boolean permitted = LogCollectorUtility.hasPermission(mContext);
		// Without the permission the exception is dropped silently, and nothing is logged or
		// saved.
		if (!permitted) {
			return;
		}

		caughtableException(ex);
	}

	/**
	 * 处理捕获到的异常（Throwable 或 String）
	 * */
	public void caughtableException(Object ex) {
		// Only Throwable and String inputs are reported; any other object, including null, is
		// ignored.
		if (ex instanceof Throwable) {
			handleException((Throwable) ex);
			((Throwable) ex).printStackTrace();
		} else if (ex instanceof String) {
			handleException(ex);
		}
	}

	/**
	 * 处理异常，保存异常栈信息到本地文件中
	 * 
	 * @param ex
	 */
	private void handleException(Object ex) {
		String errorInfo = formatErrorInfo(ex);
		LogHelper.d(TAG, errorInfo);
		LogFileStorage.getInstance(mContext).saveLogFile2Internal(errorInfo);
	}

	/**
	 * 格式化待存放的错误信息
	 * 
	 * @param ex
	 * @return String 待存放的信息
	 */
	private String formatErrorInfo(Object ex) {
		// Each field goes on its own CRLF-terminated line between the &start--- and &end---
		// markers, always in the same fixed order.
		String lineSeparator = "\r\n";

		StringBuilder sb = new StringBuilder();
		String logTime = "logTime:" + LogCollectorUtility.getCurrentTime();
		String exception = "exception:" + ex.toString();
		String errorDump = "";

		if (ex instanceof Throwable) {
			// The stack trace is printed into a StringWriter so that it can be wrapped as
			// ErrorInfo:{...} inside the report.
			Writer info = new StringWriter();
			PrintWriter printWriter = new PrintWriter(info);
			((Throwable) ex).printStackTrace(printWriter);
			String dump = info.toString();
			errorDump = "ErrorInfo:{" + dump + "}";
            printWriter.close();
		} else if (ex instanceof String) {
			errorDump = "ErrorInfo:{" + ex + "}";
		}

		sb.append("&start---").append(lineSeparator);
		sb.append(logTime).append(lineSeparator);
		sb.append(appVerName).append(lineSeparator);
		sb.append(appVerCode).append(lineSeparator);
		sb.append(OsVer).append(lineSeparator);
		sb.append(vendor).append(lineSeparator);
		sb.append(model).append(lineSeparator);
		sb.append(mid).append(lineSeparator);
		sb.append(phoneNum).append(lineSeparator);
		sb.append(username).append(lineSeparator);
		sb.append(exception).append(lineSeparator);
		sb.append(errorDump).append(lineSeparator);
		sb.append("&end---");

		return sb.toString();
	}
}
