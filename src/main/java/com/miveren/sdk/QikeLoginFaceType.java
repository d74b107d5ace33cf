/*
 * Maps an integer flag to a login presentation mode: 1 gives USE_WIDGET, 2 gives USE_STANDARD, and
 * any other value, including 0 or a negative, falls back to DEFAULT.
 */
package com.miveren.sdk;

/**
 * 登录支持类型
 */
public enum QikeLoginFaceType {
	/**
	 * 默认样式
	 */
	DEFAULT,
	/**
	 * 使用浮标登录
	 */
	USE_WIDGET,
	/**
	 * 使用标准登录
	 */
	USE_STANDARD,;

	/**
	 * 枚举类型转换方法
	 * 
	 * @param i
	 *            数字标识
	 * 
	 * @return 返回登录模式
	 */
	public static QikeLoginFaceType valueOf(int i) {
		QikeLoginFaceType qikeLoginFaceType = null;

		switch (i) {
		case 1:
			qikeLoginFaceType = USE_WIDGET;
			break;
		case 2:
			qikeLoginFaceType = USE_STANDARD;
			break;
		default:
			qikeLoginFaceType = DEFAULT;
			break;
		}

		return qikeLoginFaceType;
	}
}
