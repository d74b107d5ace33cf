/*
 * Eight log categories, None through Stat, used to choose directory and logcat level.
 */
package com.miveren.sdk.config;

/**
 * 日志类型，决定目录与 logcat 级别（QikeLogger.getLogDir、QikeLog.writeLog）。
 */
public enum LogTypes {
	None, Debug, Verbose, Action, Warn, Error, Update, Stat
}
