/*
 * Static logging facade that formats messages as backtick-separated fields and sends each line to
 * QikeLogger, by LogTypes, and also to Android logcat through writeLog. Plain logs must pass a
 * level gate on the static level field. Stat logs time a span for each module: a call with
 * interfaceName enter stores a start time in QikeLogger, and a later call with any other name
 * writes the start time, end time, user id and message. The dump methods walk
 * SDKAppContext.mStatMap and write, then reset, every stat with a positive start whose key matches
 * a prefix.
 */
package com.miveren.sdk.logs;

import android.text.TextUtils;
import android.util.Log;

import com.miveren.sdk.config.LogLevels;
import com.miveren.sdk.config.LogTypes;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.utils.APNUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class QikeLog {

	private final static String TAG = "AnquLog";
	private final static String Parent = "AnquGameSdk";

	/**
	 * This is the gate for getExpInfo, getDebuglog and logErrorDetail: each one passes only when
	 * this level's ordinal is at least the ordinal of its threshold, so the order of LogLevels
	 * decides what is kept.
	 */
	private static LogLevels level = LogLevels.Info;

	public final static void AnquLog(String value) {
		// Sets the level held by QikeLogger; the level field of this class is left unchanged by
		// this overload.
		QikeLogger.setLoglevel(value);
	}

	public final static void AnquLog(LogLevels level) {
		QikeLog.level = level;
	}

	// / <summary>
	// / 发布日志,非错误日志
	// / </summary>
	public final static void getExpInfo(String module, String method, String msg) {
		getExpInfo(module, method, msg, null);
	}

	// / <summary>
	// / 发布日志,非错误日志
	// / </summary>
	public final static void getExpInfo(String module, String method,
			String msg, Exception e) {
		// The record is written with type Action, which writeLog sends to logcat at error
		// priority.
		if (level.ordinal() < LogLevels.Info.ordinal()) {
			return;
		}
		logByType(LogTypes.Action, module, method, msg, e);
	}

	// / <summary>
	// / 发布更新日志
	// / </summary>
	public final static void getUpdatelog(String module, String method,
			String msg) {
		// There is no level check here, so update records are always written.
		logByType(LogTypes.Update, module, method, msg, null);
	}

	// / <summary>
	// / 调试日志
	// / </summary>
	public final static void getDebugInfo(String module, String method,
			String msg) {
		getDebuglog(module, method, msg, null);
	}

	public final static void getDebuglog(String module, String method,
			String msg, Exception e) {
		if (level.ordinal() < LogLevels.Debug.ordinal()) {
			return;
		}
		logByType(LogTypes.Debug, module, method, msg, e);
	}

	// / <summary>
	// / 发布错误日志
	// / </summary>
	public final static void logErrorDetail(String module, String interfaceName,
			String msg, String szApartInfo, Exception e, int status,
			String UPC_lastUrl) {
		if (level.ordinal() < LogLevels.Error.ordinal()) {
			return;
		}
		writeVerboseRecord(module, interfaceName, msg, szApartInfo, e, status,
				UPC_lastUrl);

	}

	// / <summary>
	// / 记录详细错误信息
	// / </summary>
	// / <param name="moduleName">模块名称</param>
	// / <param name="interfaceName">接口名称</param>
	// / <param name="msg">错误信息</param>
	// / <param name="szApartInfo">异常信息</param>
	// / <param name="statusCode">错误码</param>
	private static void writeVerboseRecord(String moduleName,
			String interfaceName, String msg, String szApartInfo,
			Exception ex, int statusCode, String strMoreInfo) {

		if (ex != null) {
			if (!TextUtils.isEmpty(szApartInfo)) {
				// The stack trace is appended below any detail that was given, separated from it
				// by CRLF.
				szApartInfo = szApartInfo + "\r\n" + writeException(ex);
			} else {
				szApartInfo = writeException(ex);
			}
		}

		// 追加用户信息
		int ucid = SDKAppContext.parseIDvalue("key_ucid");
		String netType = APNUtil.getNetworkTypeName();
		// 处理输入参数 (for NullPointerException : writeLogline() , use String.format())
		if (moduleName == null)
			moduleName = "";
		// Together with the moduleName check above, these checks turn null text into an empty
		// field instead of the word null; strMoreInfo is not checked and can still print as null.
		if (interfaceName == null)
			interfaceName = "";
		if (msg == null)
			msg = "";
		if (netType == null)
			netType = "";
		if (szApartInfo == null)
			szApartInfo = "";

		// The record has eight fields: module, interface, ucid, status, msg, network, detail and
		// extra. In the detail, LF becomes <br> and CR is dropped so the record stays on one line;
		// for example, a CR LF between a and b becomes a<br>b.
		String logLine = String.format("%s`%s`%d`%d`%s`%s`%s`%s", moduleName,
				interfaceName, ucid, statusCode, msg, netType,
				szApartInfo.replace("\n", "<br>").replace("\r", ""), strMoreInfo);

		// 写入包含异常信息的详细日志
		QikeLogger.writeLog(logLine, LogTypes.Verbose);

		// Logcat receives only the raw detail text, not the formatted record, and at warning
		// priority because the type is Verbose.
		writeLog(LogTypes.Verbose, szApartInfo);
	}

	public final static void logWarn(String moduleName, String interfaceName,
			String msg) {
		// Warnings skip the level gate and are always written.
		logByType(LogTypes.Warn, moduleName, interfaceName, msg, null);
	}

	/**
	 * 按类型写日志
	 * */
	private static void logByType(LogTypes type, String moduleName,
			String interfaceName, String msg, Exception e) {
		if (null != e) {
			msg = !TextUtils.isEmpty(msg) ? msg + "\r\n" + writeException(e)
					: writeException(e);
		}
		// 处理输入参数 (for NullPointerException : writeLogline() , use String.format())
		if (moduleName == null)
			moduleName = "";
		if (interfaceName == null)
			interfaceName = "";

		// The record has three fields; for example, pay, init and ok give pay`init`ok, and a null
		// message with no exception prints as null.
		msg = String.format("%s`%s`%s", moduleName, interfaceName, msg);
		QikeLogger.writeLog(msg, type);

		// 写到Android 系统中
		writeLog(type, msg);
	}

	// / <summary>
	// / 按照指定的模块名-接口名组合方式，写日志(msg = "msg:" + detail)
	// / </summary>
	public final static void logMessage(String moduleName,
			String interfaceName, String detail, boolean logServer) {
		// The detail gets a msg: prefix, and a true logServer makes statlogWithCleanup use
		// writeLogline instead of writeLog.
		String msg = String.format("msg:%s", detail);
		statlogWithCleanup(moduleName, interfaceName, msg, logServer,
				System.currentTimeMillis());
	}

	// / <summary>
	// / 按照指定的模块名-接口名组合方式，写日志
	// / </summary>
	// / <param name="moduleName">类别，如app</param>
	public final static void logWithTime(String moduleName, String interfaceName,
			String msg) {
		logAt(moduleName, interfaceName, msg, System.currentTimeMillis());
	}

	// / <summary>
	// / 按照指定的模块名-接口名组合方式，写日志
	// / </summary>
	// / <param name="moduleName">类别，如app</param>
	public final static void logAt(String moduleName, String interfaceName,
			String msg, long timeStamp) {
		// Always takes the writeLog branch, and the stat is cleared after the line is written.
		statlogWithCleanup(moduleName, interfaceName, msg, false, timeStamp);
	}

	// / <summary>
	// / 统计
	// / 按照指定的模块名-接口名组合方式，写日志
	// / </summary>
	// / <param name="module">类别，如app</param>
	public final static void statlogNow(String module, String interfaceName,
			String msg, boolean localaction) {
		// Goes through statlog, which, unlike statlogWithCleanup, leaves the stat in place after
		// writing.
		statlog(module, interfaceName, msg, localaction,
				System.currentTimeMillis());
	}

	// / <summary>
	// / 统计
	// / 按照指定的模块名-接口名组合方式，写日志
	// / 当入参interfaceName为“enter”表示进入统计，其他则表示结束统计
	// / </summary>
	// / <param name="module">类别，如app</param>
	private static void statlog(String module, String interfaceName,
			String msg, boolean localaction, long timestamp) {

		// interfaceName must not be null, because equals is called on it; the value enter starts
		// the stat, and any other name ends it.
		if (interfaceName.equals("enter")) {
			// The start time is taken from the current clock, not from the timestamp argument,
			// which is used only as the end time.
			QikeLogger.setStat(module, System.currentTimeMillis());
		} else {
			if (QikeLogger.isStatActive(module)) {
				int ucid = SDKAppContext.parseIDvalue("key_ucid");
				// The record has six fields: module, interface, start time, end timestamp, ucid
				// and msg; both times are written as raw numbers, not as a difference.
				String statLine = String.format("%s`%s`%d`%d`%d`%s", module,
						interfaceName, QikeLogger.getStat(module), timestamp,
						ucid, msg);

				// The local branch writes with writeLogline and then logs a confirmation through
				// getExpInfo on a new thread; the other branch uses writeLog.
				if (localaction) {
					QikeLogger.writeLogline(statLine, LogTypes.Error);
					new Thread(new Runnable() {
						public void run() {
							getExpInfo("UCLog", "stat", "statlog 上传成功");
						}
					}).start();
				} else {
					QikeLogger.writeLog(statLine, LogTypes.Error);
				}

				// 写到Android 系统中
				writeLog(LogTypes.Error, statLine);
			}
		}
	}

	// / <summary>
	// / 统计
	// / 按照指定的模块名-接口名组合方式，写日志
	// / 当入参interfaceName为“enter”表示进入统计，其他则表示结束统计
	// / </summary>
	// / <param name="module">类别，如app</param>
	private static void stat(String module, String interfaceName, String msg,
			long timestamp) {
		// Handles enter and end the same way as statlog, except that the end record always goes
		// through writeLogline.
		if (interfaceName.equals("enter")) {
			QikeLogger.setStat(module, System.currentTimeMillis());
		} else {
			if (QikeLogger.isStatActive(module)) {
				int ucid = SDKAppContext.parseIDvalue("key_ucid");
				String statLine = String.format("%s`%s`%d`%d`%d`%s", module,
						interfaceName, QikeLogger.getStat(module), timestamp,
						ucid, msg);

				QikeLogger.writeLogline(statLine, LogTypes.Error);
				new Thread(new Runnable() {
					public void run() {
					}
				}).start();
				// 写到Android 系统中
				writeLog(LogTypes.Error, statLine);
			}
		}

	}

	// / <summary>
	// / 统计
	// / 按照指定的模块名-接口名组合方式，写日志
	// / 当入参interfaceName为“enter”表示进入统计，其他则表示结束统计
	// / </summary>
	// / <param name="module">类别，如app</param>
	public final static void statlogWithCleanup(String module,
			String interfaceName, String msg, boolean localaction, long time) {
		if (interfaceName.equals("enter")) {
			QikeLogger.setStat(module, System.currentTimeMillis());
		} else {
			if (QikeLogger.isStatActive(module)) {
				int ucid = SDKAppContext.parseIDvalue("key_ucid");
				String statLine = String.format("%s`%s`%d`%d`%d`%s", module,
						interfaceName, QikeLogger.getStat(module), time, ucid,
						msg);
				if (localaction) {
					QikeLogger.writeLogline(statLine, LogTypes.Error);
					new Thread(new Runnable() {
						public void run() {
						}
					}).start();
				} else {
					QikeLogger.writeLog(statLine, LogTypes.Error);
				}
				// 写到Android 系统中
				writeLog(LogTypes.Error, statLine);
				// Clears the module's stat after writing, which statlog and stat do not do.
				QikeLogger.resetStat(module);
			}
		}
	}

	// / <summary>
	// / 统计内容为空时，记录
	// / </summary>
	public final static void logZeroError(String module, String interfaceName,
			String msg) {
		// Writes 0 for both start and end, with no enter, active-stat or level check, giving
		// module`name`0`0`ucid`msg.
		int ucid = SDKAppContext.parseIDvalue("key_ucid");
		String statLine = String.format("%s`%s`%d`%d`%d`%s", module,
				interfaceName, 0, 0, ucid, msg);
		QikeLogger.writeLog(statLine, LogTypes.Error);
		// 写到Android 系统中
		writeLog(LogTypes.Error, statLine);
	}

	// / <summary>
	// / 统计某个方法的运行时间
	// / </summary>
	// / <param name="module">类别，如app</param>
	// / <param name="name">方法或模块的名字</param>
	// / <param name="begin">enter或close，类似stat的使用方法</param>
	// / <param name="msg">输出的信息</param>
	public final static void logCost(String module, String name, String begin,
			String msg) {
		// Builds the key cost-module.name; for example, pay and init give cost-pay.init, which
		// dumpCostStats finds by its cost- prefix. Passing enter as begin starts the timing.
		String statKey = "cost-" + module + "." + name;
		logWithTime(statKey, begin, msg);
	}

	public final static void dumpAllStats() {
		// An empty prefix matches every key, and each record is written with K in the interface
		// field and 0 as the end timestamp.
		dumpStatLogs("", "K", 0);
	}

	// / <summary>
	// / 将页面的stat输出
	// / </summary>
	public final static void dumpPageStats() {
		final String PREFIX = "page.";
		dumpStatLogs(PREFIX, "close", System.currentTimeMillis());
	}

	// / <summary>
	// / 将Cost的stat输出
	// / </summary>
	public final static void dumpCostStats() {
		final String PREFIX = "cost-";
		dumpStatLogs(PREFIX, "cost", System.currentTimeMillis());
	}

	private static synchronized void dumpStatLogs(String prefix,
			String actionName, long timestamp) {
		try {
			// Only entries whose start value is above 0 and whose key matches the prefix are
			// written and then reset; a null prefix matches nothing.
			Set<Map.Entry<String, Long>> set = SDKAppContext.mStatMap.entrySet();
			Iterator<Map.Entry<String, Long>> it = set.iterator();
			String statkey = null;
			Long value = 0l;
			Map.Entry<String, Long> e = null;
			while (it.hasNext()) {
				e = it.next();
				statkey = e.getKey();
				value = e.getValue();
				if ((value > 0)
						&& (null != prefix && ((prefix.length() > 0 && statkey
								.startsWith(prefix)) || (prefix.length() == 0)))) {
					logAt(statkey, actionName, "", timestamp);
					QikeLogger.resetStat(statkey);
				}
			}
		} catch (Exception e) {
			// Any exception ends the walk at that entry and is sent to the debug log under this
			// class's TAG.
			getDebuglog(TAG, "dumpStatLogs", "", e);
		}
	}

	// / <summary>
	// / 将日志写到Android系统中相应位置（按日志类型的序号选择级别）
	// / </summary>
	// / <param name="type">日志类型</param>
	// / <param name="message">日志信息</param>
	private static void writeLog(LogTypes type, String message) {
		// None and Stat are not written.
		switch (type) {
		// Debug goes out at debug priority, Verbose at warning, Action at error, and Warn, Error
		// and Update at info, all under one fixed tag.
		case Debug:
			Log.d("UCGameSdk", message);
			break;
		case Verbose:
			Log.w("UCGameSdk", message);
			break;
		case Action:
			Log.e("UCGameSdk", message);
			break;
		case Warn:
		case Error:
		case Update:
			Log.i("UCGameSdk", message);
			break;
		default:
			break;
		}
	}

	// / <summary>
	// / 把异常堆栈转为字符串
	// / </summary>
	// / <param name="exp"></param>
	private static String writeException(Exception exp) {
		// Prints the stack trace into an in-memory stream and returns it decoded with the
		// platform's default charset.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(bos);
		exp.printStackTrace(ps);
		return bos.toString();
	}

}
