package com.miveren.sdk.pay.payment.yibao.widgets.webview.inter;

public interface IWebClientListener{
    /** Notify the host application that a page has started loading. */
    public void onWebStart();
    /** Notify the host application that a page has finished loading. */
    public void onWebFinish();
    /**
     * Notify the host application of a loading error
     *
     * @param errorCode the error code
     *
     */
    public void onWebReceiveError(int errorCode);
}
