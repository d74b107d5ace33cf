/*
 * Three log levels ordered Error 0, Info 1, Debug 2, so Debug records the most.
 */
package com.miveren.sdk.config;

/**
 * 日志级别。QikeLog 按序号比较：级别序号不小于某类日志的门槛序号时才记录，顺序不可改。
 */
public enum LogLevels {
	Error, Info, Debug
}
