package com.miveren.sdk.operate;

/**
 * 点击登录界面关闭按钮回调接口
 */
public interface CancleLoginListener {
    
	/**
	 * 点击登录界面关闭按钮回调函数
	 */
	public void onCancleLoginListener();
}
