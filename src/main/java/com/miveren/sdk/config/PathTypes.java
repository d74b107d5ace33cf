/*
 * Two places log files can live: external or internal storage.
 */
package com.miveren.sdk.config;

/**
 * 日志目录位置：外部存储或内部存储。
 */
public enum PathTypes {
	External, Internal
}
