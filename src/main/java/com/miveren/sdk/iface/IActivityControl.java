/*
 * Lets a caller give an activity an SdkCallbackListener typed on Boolean and Bundle.
 */
package com.miveren.sdk.iface;

import android.os.Bundle;

import com.miveren.sdk.iface.Listener.SdkCallbackListener;

public interface IActivityControl {
	public void setListener(SdkCallbackListener<Boolean, Bundle> listener);
}
