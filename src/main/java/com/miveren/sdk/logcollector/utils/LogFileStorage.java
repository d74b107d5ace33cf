/*
 * Singleton that keeps error reports in one app-internal text file. Saving appends UTF-8 text,
 * reading returns the whole file, and deleting removes what was sent while keeping anything
 * appended since. All three methods are synchronized on the instance, so a delete's read, delete
 * and rewrite cannot interleave with a save.
 */
package com.miveren.sdk.logcollector.utils;

import android.content.Context;

import com.miveren.sdk.logs.MiverenLogs;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述：错误报告存放在应用内部存储的一个文件中，上传成功后删除已上传部分
 */
public class LogFileStorage {

	private static final String TAG = LogFileStorage.class.getName();

	private static final String LOG_FILE = "error_log.txt";

	private static LogFileStorage sInstance;

	private Context mContext;

	private LogFileStorage(Context c) {
		// Keeps the application context, so the singleton does not hold on to an activity.
		mContext = c.getApplicationContext();
	}

	public static synchronized LogFileStorage getInstance(Context c) {
		if (sInstance == null) {
			sInstance = new LogFileStorage(c);
		}
		return sInstance;
	}

	/** 追加一条报告 */
	public synchronized boolean saveLogFile2Internal(String logString) {
		try {
			FileOutputStream fos = mContext.openFileOutput(LOG_FILE, Context.MODE_APPEND);
			fos.write(logString.getBytes("UTF-8"));
			fos.close();
			return true;
		} catch (IOException e) {
			MiverenLogs.showErrorLog(TAG, "保存错误日志失败:" + e.getMessage());
			return false;
		}
	}

	/** 已存放的全部报告，没有时为 null */
	public synchronized String readLogFile() {
		File f = mContext.getFileStreamPath(LOG_FILE);
		if (!f.exists()) {
			return null;
		}
		try {
			// The whole file is read into one array sized from its length.
			byte[] b = new byte[(int) f.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			in.readFully(b);
			in.close();
			return new String(b, "UTF-8");
		} catch (IOException e) {
			MiverenLogs.showErrorLog(TAG, "读取错误日志失败:" + e.getMessage());
			return null;
		}
	}

	/** 删除已上传的内容（文件开头的 sent），读取之后追加的报告保留 */
	public synchronized void deleteLogFile(String sent) {
		String now = readLogFile();
		mContext.deleteFile(LOG_FILE);
		// Example: sent is "AB" and the file now holds "ABC", so the file is deleted and "C" is
		// written back; if nothing new was appended, the file stays deleted.
		if (now != null && now.length() > sent.length()) {
			saveLogFile2Internal(now.substring(sent.length()));
		}
	}
}
