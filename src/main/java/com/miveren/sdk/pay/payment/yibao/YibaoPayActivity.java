/*
 * Loads the URL passed in the "yibaourl" extra into a full-screen MWebView and reports the payment
 * outcome to one static IWebFinish listener. The web view's result callback shows a success or
 * failure toast, forwards the state and closes the activity, while pressing back reports -1.
 * Because the listener is static, every instance shares it. It must be set through
 * setYibaoListener before launch, and onDestroy clears it.
 */
package com.miveren.sdk.pay.payment.yibao;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.miveren.sdk.pay.payment.yibao.widgets.webview.MWebView;
import com.miveren.sdk.pay.payment.yibao.widgets.webview.inter.IWebResultListener;
import com.miveren.sdk.pay.payment.yibao.widgets.webview.inter.IWebVewListener;
import com.miveren.sdk.pay.util.ResourceUtil;

public class YibaoPayActivity extends Activity {

	private MWebView mWebView;
	private String mUrl = null;
	public static final String YIBAOURL = "yibaourl";
	/**
	 * This is null-checked before every call, so launching without setting it only skips the
	 * notification.
	 */
	public static IWebFinish mWebFinishListener;
	public interface IWebFinish {
		void isWebFinish(int paystate);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is why the window setup
		// runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "activity_yibao_pay"));
		// initView must run before initData, because initData calls loadUrl on the view that
		// initView finds.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mWebView = (MWebView) findViewById(ResourceUtil.getId(getApplicationContext(), "yibaoview"));
	}
	private void initData() {
		Intent intent = getIntent();
		mUrl = intent.getStringExtra(YIBAOURL);
		mWebView.loadUrl(mUrl);
	}
	public static void setYibaoListener(IWebFinish listener){
		mWebFinishListener = listener;
	}

	private void setListener() {
		mWebView.setOnResultListener(new IWebResultListener() {
			
			@Override
			public void onResult(int paystate) {
				// Only 1 counts as success and any other state is treated as failure; the raw
				// value is forwarded in both cases.
				if (paystate == 1) {
					Toast.makeText(YibaoPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					if (mWebFinishListener != null) {
						mWebFinishListener.isWebFinish(paystate);
					}
				}else {
					Toast.makeText(YibaoPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					if (mWebFinishListener != null) {
						mWebFinishListener.isWebFinish(paystate);
					}
				}
				finish();
			}
		});
		mWebView.setOnWebViewListener(new IWebVewListener() {
			
			@Override
			public void onWebStart() {
				
			}
			
			@Override
			public void onWebReceiveError(int errorCode) {
			}
			
			@Override
			public void onWebFinish() {
				
			}
			
			@Override
			public void onProgress(int progress) {
			
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {

		}

		switch (this.getResources().getConfiguration().orientation) {

		case Configuration.ORIENTATION_LANDSCAPE:

			// land

			break;

		case Configuration.ORIENTATION_PORTRAIT:

			// port

			break;

		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back sends -1 to the listener, and then the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebFinishListener != null) {
				mWebFinishListener.isWebFinish(-1);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cleared here so the static field does not keep holding the caller's listener; a later
		// launch needs it registered again.
		mWebFinishListener = null;
		super.onDestroy();
	}
}
