/*
 * Static settings kept at init: game parameters, the context, screen orientation (portrait until
 * set), a debug flag that starts off, and anquid, which starts at 0.
 */
package com.miveren.sdk.config;

import android.content.Context;

import com.miveren.sdk.QikeOrientation;
import com.miveren.sdk.bean.GameParamInfo;

/**
 * 初始化时保存的游戏设置
 */
public class SdkInitSetting {
	public static GameParamInfo gameinfo;
	public static Context context;
	public static QikeOrientation orietation = QikeOrientation.PORTRAIT;
	public static boolean debug = false;
	public static int anquid = 0;
}
