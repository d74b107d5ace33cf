package com.miveren.sdk.pay.payment.yibao.widgets.webview.inter;

public interface IWebChromeProgressListener {
    /**
     * Called when the progress changes.
     *
     * @param progress The new progress.
     */
    public void onProgress(int progress);
}
