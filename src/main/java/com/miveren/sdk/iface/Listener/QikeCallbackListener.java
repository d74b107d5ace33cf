/*
 * Callback that receives an integer response code and a result of type T.
 */
package com.miveren.sdk.iface.Listener;

public interface QikeCallbackListener<T> {
	
	
	public void callback(int responseCode,T resultJsonObj);
	
}
