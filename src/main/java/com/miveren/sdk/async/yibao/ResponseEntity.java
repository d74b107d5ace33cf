package com.miveren.sdk.async.yibao;

/**
 * 易宝轮询应答：服务器 JSON 中的 status，"0" 表示支付已完成
 */
public class ResponseEntity {

	private String mStatus;

	public ResponseEntity(String status) {
		mStatus = status;
	}

	public String getStatus() {
		return mStatus;
	}
}
