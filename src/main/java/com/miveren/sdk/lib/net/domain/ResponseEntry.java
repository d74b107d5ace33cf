package com.miveren.sdk.lib.net.domain;

/**
 * The result a stack hands back for one request.
 */
public class ResponseEntry<T> {

	private T mResult;

	public T getResult() {
		return mResult;
	}

	public void setResult(T result) {
		mResult = result;
	}
}
