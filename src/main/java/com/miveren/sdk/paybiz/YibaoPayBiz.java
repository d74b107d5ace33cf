/*
 * Polls a payment status on a worker thread until a response reports completion, then calls the
 * listener with true. The worker sends the first request itself; after each answer sets mIsBack,
 * it posts the next request to the Handler of the constructing thread. Both volatile flags are
 * shared between that worker and the callbacks.
 */
package com.miveren.sdk.paybiz;

import android.os.Handler;
import android.os.SystemClock;

import com.miveren.sdk.async.yibao.RequestEntity;
import com.miveren.sdk.async.yibao.ResponseEntity;
import com.miveren.sdk.async.yibao.YibaoPolling;

import java.util.Map;

public class YibaoPayBiz implements YibaoPolling.BaseLoadListener {
	/**
	 * Set by either callback and cleared by the worker, so at most one request is queued per
	 * answer.
	 */
	private volatile boolean mIsBack = false;
	private volatile boolean mPayComplete = false;
	private YibaoPolling mPolling;
	private IYibaoFinish mListener;
	private RequestEntity mRequest;
	private Handler mHandler;

	public YibaoPayBiz(String url, Map<String, String> paraMap, IYibaoFinish listener) {
		// A no-argument Handler binds to the current thread's Looper, so construction must happen
		// on a thread that has one.
		mHandler = new Handler();
		mListener = listener;
		mRequest = new RequestEntity(url, paraMap);
		mPolling = new YibaoPolling(this);
	}

	/**
	 * 开启异步轮询机制
	 */
	public void startPolling() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (mPolling != null)
					mPolling.execute(mRequest);

				// Asks again once a second after each answer (onComplete or onError sets mIsBack),
				// until a response says the payment is complete.
				while (!mPayComplete) {
					if (mIsBack) {
						mIsBack = false;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mPolling.execute(mRequest);
							}
						});
					}
					SystemClock.sleep(1000);
				}

				// Reached only once a response has said the payment is complete.
				if (mListener != null)
					mListener.yibaoFinish(true);
			}
		};
		thread.start();
	}

	@Override
	public void onError(int errorCode, String error) {
		// Errors never stop polling; they only let the next request go out.
		mIsBack = true;
	}

	@Override
	public void onComplete(ResponseEntity response) {
		// Only status "0" ends polling; any other status asks again.
		mPayComplete = "0".equals(response.getStatus());
		mIsBack = true;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onCancle() {

	}

	/**
	 * 异步轮询支付结果完成接口
	 */
	public interface IYibaoFinish {
		void yibaoFinish(boolean isBack);
	}
}
