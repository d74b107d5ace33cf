/*
 * Runs the payment page with JavaScript enabled and reports progress and outcome through two
 * optional listeners set after construction. The WebViewClient checks every navigation for a
 * paystate query parameter. When the parameter is present and a result listener is set, the
 * navigation is consumed and the value is passed on. Page start, finish, load errors and progress
 * go to IWebVewListener, and every callback checks for a null listener first.
 */
package com.miveren.sdk.pay.payment.yibao.widgets.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miveren.sdk.pay.payment.yibao.widgets.webview.inter.IWebResultListener;
import com.miveren.sdk.pay.payment.yibao.widgets.webview.inter.IWebVewListener;

/**
 * 易宝支付页面。支付页结束时跳转到带 paystate 参数的结果地址（1 成功，其他失败），
 * 由此通知 IWebResultListener。
 */
public class MWebView extends WebView {
	private IWebResultListener resultListener;
	private IWebVewListener webViewListener;

	public MWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Parsing ".../result?paystate=1" gives "1"; a URL without the parameter gives
				// null and loads normally.
				String paystate = Uri.parse(url).getQueryParameter("paystate");
				// Returning false lets the WebView load the URL itself, so with no result listener
				// even a result URL opens as an ordinary page.
				if (paystate == null || resultListener == null) {
					return false;
				}
				// Only an optional minus and 1 to 9 digits are parsed, which keeps parseInt within
				// int range: "1" gives 1, "-2" gives -2, "ok" or a ten-digit value gives 0.
				resultListener.onResult(paystate.matches("-?\\d{1,9}") ? Integer.parseInt(paystate) : 0);
				// Returning true stops the WebView from loading the result URL.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (webViewListener != null) {
					webViewListener.onWebStart();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (webViewListener != null) {
					webViewListener.onWebFinish();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (webViewListener != null) {
					webViewListener.onWebReceiveError(errorCode);
				}
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (webViewListener != null) {
					webViewListener.onProgress(newProgress);
				}
			}
		});
	}

	public void setOnResultListener(IWebResultListener listener) {
		resultListener = listener;
	}

	public void setOnWebViewListener(IWebVewListener listener) {
		webViewListener = listener;
	}
}
