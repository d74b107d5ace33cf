/*
 * Contract for running a RequestEntry and returning a ResponseEntry; implementations may throw
 * Apache HttpClient's ClientProtocolException or an IOException.
 */
package com.miveren.sdk.lib.net;

import com.miveren.sdk.lib.net.domain.RequestEntry;
import com.miveren.sdk.lib.net.domain.ResponseEntry;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public interface HttpStack {
	
	public <T>  ResponseEntry<T>  performRequest(RequestEntry<T> request) throws ClientProtocolException, IOException; 
	

}
