package com.miveren.sdk.pay.payment.yibao.widgets.webview.inter;

/**
 * webview 总的接口类
 */
public interface IWebVewListener extends IWebClientListener, IWebChromeProgressListener {

}
