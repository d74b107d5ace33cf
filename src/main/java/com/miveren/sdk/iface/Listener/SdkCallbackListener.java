/*
 * Callback that takes a response code and a result of type T, and returns a value of type M.
 */
package com.miveren.sdk.iface.Listener;

public interface SdkCallbackListener<M,T> {
	
	public M callback(int responseCode, T resultJsonObj);
}
