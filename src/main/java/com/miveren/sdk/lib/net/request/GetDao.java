/*
 * Issues a GET request asynchronously. asyncDoAPI builds the RequestEntry on the first call,
 * refreshes its URL and parameters from the fields on every call, and then runs a new HttpTask.
 */
package com.miveren.sdk.lib.net.request;

import com.miveren.sdk.lib.net.domain.RequestEntry;
import com.miveren.sdk.lib.net.domain.ResponseEntry;
import com.miveren.sdk.lib.net.task.HttpTask;

import java.util.Map;

public class GetDao<T> implements HttpTask.BaseLoadListener<T> {

	private String mUrl ;
	
	private HttpTask<T> mTask ;
	
	private Map<String, Object> mParamMap ;
	
	private HttpTask.BaseLoadListener<T> mListener ;
	
	private RequestEntry<T> mRequest  ;
	
	
	public GetDao(String url , Map<String, Object> paramMap, HttpTask.BaseLoadListener<T> listener) {
		mUrl = url ;
		mParamMap = paramMap ;
		mListener = listener ;
	}
	
	 
	public void asyncDoAPI(){
		  if(mRequest == null){
			  mRequest = new RequestEntry<T>(RequestEntry.METHOD_GET, mUrl, mParamMap, null, null);
		  }
		  mRequest.setmUrl(mUrl);
		  mRequest.setmParams(mParamMap);
		  // An AsyncTask runs only once, so each call takes a new task.
		  mTask = new HttpTask<T>(mListener) ;
		  // The task reports onStart, onComplete, onError or onCancle to mListener, the listener
		  // given to the constructor, and not to the empty handlers declared on this object.
		  mTask.execute(mRequest);
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onCancle() {
	}

	@Override
	public void onComplete(ResponseEntry<T> result) {
	}

	@Override
	public void onError() {
	}

}
