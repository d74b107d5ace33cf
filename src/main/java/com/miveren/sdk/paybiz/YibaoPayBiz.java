package com.miveren.sdk.paybiz;

import android.os.Handler;
import android.os.SystemClock;

import com.miveren.sdk.async.yibao.RequestEntity;
import com.miveren.sdk.async.yibao.ResponseEntity;
import com.miveren.sdk.async.yibao.YibaoPolling;

import java.util.Map;

public class YibaoPayBiz implements YibaoPolling.BaseLoadListener {
	private boolean mIsBack = false;
	private boolean mPayComplete = false;
	private YibaoPolling mPolling;
	private IYibaoFinish mListener;
	private RequestEntity mRequest;
	private Handler mHandler;

	public YibaoPayBiz(String url, Map<String, String> paraMap, IYibaoFinish listener) {
		// Handler() binds to the constructing thread's Looper, so construct this on a thread that
		// has one; the queued re-polls run on that thread.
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

				// Repeats once a second, only after onComplete has set mIsBack, and for as long as
				// mPayComplete stays false.
				while (mIsBack && !mPayComplete) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mPolling.execute(mRequest);
						}
					});
					SystemClock.sleep(1000);
				}

				// Reached whether or not any response arrived, and always reports true.
				if (mListener != null)
					mListener.yibaoFinish(true);
			}
		};
		thread.start();
	}

	@Override
	public void onError(int errorCode, String error) {

	}

	@Override
	public void onComplete(ResponseEntity response) {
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
