package com.miveren.sdk;

/**
 * 游戏屏幕的方向的枚举类型
 */
public enum QikeOrientation {
	/** 横屏 */
	LANDSCAPE,
	/** 竖屏 */
	PORTRAIT,;
	/**
	 * 枚举类型转换方法
	 * 
	 * @param i
	 *            数字标识
	 * 
	 * @return 返回屏幕方向
	 */
	public static QikeOrientation getOritentation(int i) {
		QikeOrientation qikeOrientation = null;

		switch (i) {
		case 1:
			qikeOrientation = LANDSCAPE;
			break;
		default:
			qikeOrientation = PORTRAIT;
			break;
		}

		return qikeOrientation;
	}

}
