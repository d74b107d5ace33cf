package com.miveren.sdk.config;

/**
 * Fixed SDK version name and numeric version code, both kept as strings.
 */
public class SDKConstants {
	public static final String version = "1.0.0";
	public static final String versionCode = "100";
}
