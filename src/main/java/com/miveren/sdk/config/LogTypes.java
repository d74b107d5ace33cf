package com.miveren.sdk.config;

/**
 * 日志类型。序号决定目录与 logcat 级别（QikeLogger.getLogDir、QikeLog.writeLog），顺序不可改。
 */
public enum LogTypes {
	None, Debug, Verbose, Action, Warn, Error, Update, Stat
}
