/*
 * Fixed pair of a polling URL and its form parameters, read by YibaoPolling to build one POST.
 */
package com.miveren.sdk.async.yibao;

import java.util.Map;

/**
 * 易宝轮询请求：地址和表单参数
 */
public class RequestEntity {

	private String mUrl;
	private Map<String, String> mParams;

	public RequestEntity(String url, Map<String, String> params) {
		mUrl = url;
		mParams = params;
	}

	public String getUrl() {
		return mUrl;
	}

	public Map<String, String> getParams() {
		return mParams;
	}
}
