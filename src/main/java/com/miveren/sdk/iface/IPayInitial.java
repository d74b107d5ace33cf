/*
 * Starts a payment command for an activity with a pay type and PayArgs, reporting a String result
 * through the listener.
 */
package com.miveren.sdk.iface;

import android.app.Activity;

import com.miveren.sdk.iface.Listener.QikeCallbackListener;
import com.miveren.sdk.pay.bean.PayArgs;

public interface IPayInitial {
	public void invoke(Commands command, Activity activity, int paytype, PayArgs payinfo, QikeCallbackListener<String> callbackListener);
}
