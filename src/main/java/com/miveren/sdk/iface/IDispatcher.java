/*
 * Runs a Commands value with Bundle parameters and reports through a listener; Login implements it
 * to show its login dialog.
 */
package com.miveren.sdk.iface;

import android.content.Context;
import android.os.Bundle;

import com.miveren.sdk.iface.Listener.QikeCallbackListener;

public interface IDispatcher {
	public void invoke(Commands command, Bundle param, QikeCallbackListener<?> callbackListener);

	public Context getContext();
}
