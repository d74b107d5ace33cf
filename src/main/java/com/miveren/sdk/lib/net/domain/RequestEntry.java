/*
 * Mutable description of one HTTP request: a method code, URL, parameter map, entity map, headers
 * and an upload progress listener, set through the constructor or the setters. It also converts an
 * Apache HttpResponse into a ResponseEntry that holds the raw entity and a header map from name to
 * value.
 */
package com.miveren.sdk.lib.net.domain;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class RequestEntry<T> {
	
	/**
	 * Method codes are plain ints, and nothing here checks that mMethod holds one of these two
	 * values.
	 */
	public static final int METHOD_GET = 0x0001;
	
	public static final int METHOD_POST = 0x0002; 
	
	private String mUrl ;
	
	private int mMethod  ;
	
	private Map<String,Object> mParams ;
	
	private UploadFileListener mListener ;
	
	private Map<String,String> mHeaders ;
	
	private Map<String,Object> mEntity ;
	
	public Map<String, Object> getmEntity() {
		return mEntity;
	}

	public void setmEntity(Map<String, Object> mEntity) {
		this.mEntity = mEntity;
	}

	public Map<String, String> getmHeaders() {
		return mHeaders;
	}

	public void setmHeaders(Map<String, String> mHeaders) {
		this.mHeaders = mHeaders;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public int getmMethod() {
		return mMethod;
	}

	public void setmMethod(int mMethod) {
		this.mMethod = mMethod;
	}

	public Map<String, Object> getmParams() {
		return mParams;
	}

	public void setmParams(Map<String, Object> mParams) {
		this.mParams = mParams;
	}

	public UploadFileListener getmListener() {
		return mListener;
	}

	public void setmListener(UploadFileListener mListener) {
		this.mListener = mListener;
	}

	public RequestEntry(int method,String url,Map<String,Object> params,Map<String,Object> entity,Map<String, String> headers ) {
		mMethod  = method  ;
		mUrl = url  ;
		mParams = params  ;
		mHeaders = headers ;
		mEntity  = entity ;
	}
    
	
	/**
	 * The result is typed ResponseEntry<HttpEntity> whatever T is, and the entity is stored
	 * without reading it, so its content still has to be read from the entity.
	 */
	public ResponseEntry<HttpEntity> convertResponse(HttpResponse response) throws IOException{
		ResponseEntry<HttpEntity> receiver = new ResponseEntry<HttpEntity>();
		HttpEntity entity = response.getEntity();
		receiver.setResult(entity);
		Header[] headers = response.getAllHeaders() ;
		Map<String, String> headerMaps = new HashMap<String, String>() ;
		if(headers!=null){
			for(Header header : headers){
				// When a header name repeats, only the last value is kept, because HashMap.put
				// overwrites; a null value becomes the text null.
				headerMaps.put(header.getName(), String.valueOf(header.getValue()));
			}
		}
		receiver.setHeaders(headerMaps);
		return receiver ;
	}
	
	/**
	 * Receives a progress count and a total count, both as long values, during an upload.
	 */
	public interface UploadFileListener{
		   public void onProgress(long progress , long total);
	   }
	
}
