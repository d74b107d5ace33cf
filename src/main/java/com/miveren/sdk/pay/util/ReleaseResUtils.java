/*
 * Each teardown helper does nothing for null, and dismiss also skips a dialog that is not showing.
 */
package com.miveren.sdk.pay.util;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

/**
 * 界面销毁时释放监听、对话框与消息
 */
public class ReleaseResUtils {

	public static void releaseListener(View view) {
		if (view != null) {
			view.setOnClickListener(null);
		}
	}

	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void releaseHandler(Handler handler) {
		if (handler != null) {
			// A null token removes every pending callback and message of this handler.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
