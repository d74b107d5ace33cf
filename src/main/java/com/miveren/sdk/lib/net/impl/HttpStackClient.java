/*
 * Singleton HttpStack that turns a RequestEntry into one Apache HTTP call. The entry's params
 * become string pairs. POST sends them as a UTF-8 form body, and any other method sends them as a
 * GET query string. The entry's headers are added, the reply body is buffered before the per-call
 * client shuts down, and RequestEntry.convertResponse builds the typed ResponseEntry from it.
 */
package com.miveren.sdk.lib.net.impl;

import com.miveren.sdk.lib.net.HttpStack;
import com.miveren.sdk.lib.net.domain.RequestEntry;
import com.miveren.sdk.lib.net.domain.ResponseEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends a RequestEntry through the Apache client: GET with the params as query, POST with them as
 * a UTF-8 form.
 */
public class HttpStackClient implements HttpStack {

	private static HttpStackClient sInstance;

	/**
	 * Synchronized lazy creation, so two threads that call at once still get the same instance.
	 */
	public static synchronized HttpStackClient getInstance() {
		if (sInstance == null) {
			sInstance = new HttpStackClient();
		}
		return sInstance;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> ResponseEntry<T> performRequest(RequestEntry<T> request) throws ClientProtocolException, IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (request.getmParams() != null) {
			for (Map.Entry<String, Object> param : request.getmParams().entrySet()) {
				// String.valueOf turns a null value into the text "null" and numbers into their
				// digits.
				pairs.add(new BasicNameValuePair(param.getKey(), String.valueOf(param.getValue())));
			}
		}
		String url = request.getmUrl();
		HttpRequestBase httpRequest;
		// Only METHOD_POST is posted; every other method value falls through to GET.
		if (request.getmMethod() == RequestEntry.METHOD_POST) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			httpRequest = post;
		} else {
			// Uses & when the URL already has a query; for example, /a?x=1 with pair b=2 becomes
			// /a?x=1&b=2, and with no pairs the URL is sent unchanged.
			httpRequest = new HttpGet(pairs.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, "UTF-8"));
		}
		if (request.getmHeaders() != null) {
			for (Map.Entry<String, String> header : request.getmHeaders().entrySet()) {
				httpRequest.addHeader(header.getKey(), header.getValue());
			}
		}
		// A fresh client is made for each call, so no connections are pooled between requests.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(httpRequest);
		// The body is read here, off the main thread, so the listener can use it after the
		// connection is closed.
		response.setEntity(new BufferedHttpEntity(response.getEntity()));
		client.getConnectionManager().shutdown();
		// The double cast passes convertResponse's result through as the caller's ResponseEntry
		// type without a check.
		return (ResponseEntry<T>) (ResponseEntry<?>) request.convertResponse(response);
	}
}
