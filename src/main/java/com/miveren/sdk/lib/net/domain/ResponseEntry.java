package com.miveren.sdk.lib.net.domain;

import java.util.Map;

/**
 * The result a stack hands back for one request.
 */
public class ResponseEntry<T> {

	private T mResult;

	private Map<String, String> mHeaders;

	public T getResult() {
		return mResult;
	}

	public void setResult(T result) {
		mResult = result;
	}

	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	public void setHeaders(Map<String, String> headers) {
		mHeaders = headers;
	}
}
