/*
 * Opens a web payment page for one order. onCreate reads the OrderInfo parcel and builds an MD5
 * signature over channel 10001, order id, user id, price, app id and app key. It then loads the
 * payment URL in a WebView. The activity result is set to response 200 as soon as loading starts,
 * before any payment outcome is known.
 */
package com.miveren.sdk.pay.payment.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miveren.sdk.pay.bean.OrderInfo;
import com.miveren.sdk.pay.util.MD5Util;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.sdk.utils.Constants;

/**
 * @describe: 支付宝支付的网页支付
 */
@SuppressLint("NewApi")
public class AliWebPay extends Activity {


    WebView show;//支付网页界面。
    private String TAG = "AliWebPay";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this,"anqu_aliwebpay"));
        show = (WebView) findViewById(ResourceUtil.getId(this,"show"));
        initWebView(show);

        OrderInfo order= getIntent().getParcelableExtra("order");

        String out_trade_no=order.getOrderId();
        String total_fee=order.getPrice();
        String cpappid=order.getAppId();
        String uin=order.getCpuin();
        String appkey=order.getAppkey();

        // The signed fields run channel, order, uin, fee, app id, key, which is not the order of
        // the query string, and the key is never sent. Example: order 7, uin 3, fee 6, app 2 and
        // key k sign 100017362k.
        String originalSign="10001"+out_trade_no+uin+total_fee+cpappid+appkey;

        String signString = MD5Util.md5(originalSign);
        String requestUrl = "https://pay.payserver.example/Index/payM?channel=10001&cpappid="+cpappid+"&cporder="+out_trade_no+"&uin="+uin+"&amt="+total_fee+"&sign="+signString;
        Log.v(TAG, "requestUrl is=="+requestUrl+",signed string="+signString);
        show.loadUrl(requestUrl);
        Intent intent = new Intent();
        intent.putExtra("response", "200");
        setResult(Constants.RESULT_OK, intent);
    }
    
    
    private void initWebView(WebView webview) {
		webview.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setDomStorageEnabled(true);

		webview.getSettings().setJavaScriptEnabled(true);
		// Every link opens inside this same WebView, not an external browser, because the URL is
		// loaded here and true is returned.
		webview.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		CookieManager.getInstance().setAcceptCookie(true);
		webview.requestFocus();
	}
}
