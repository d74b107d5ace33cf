/*
 * Receives numbered actions with Bundle data and reacts to each one. It either starts SdkActivity,
 * returns a fixed login result, forwards a status message to a listener, or stores an account id.
 * One shared instance holds the context and the listener, and the context must be set through
 * getLoginCheck before action 0 runs.
 */
package com.miveren.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.miveren.sdk.config.SdkInitSetting;
import com.miveren.sdk.iface.Listener.QikeCallbackListener;
import com.miveren.sdk.iface.Listener.SdkCallbackListener;

public class GameUserLoginCheck implements
		SdkCallbackListener<Bundle, Bundle> {
	private Context context = null;
	private static GameUserLoginCheck loginCheck = null;
	private QikeCallbackListener<String> callbackListener;

	public static GameUserLoginCheck getLoginCheckInstance() {
		if (null == loginCheck) {
			loginCheck = new GameUserLoginCheck();
		}
		return loginCheck;
	}

	/**
	 * Stores the context on this object but returns the shared instance, so calling it on
	 * getLoginCheckInstance() keeps the two the same.
	 */
	public GameUserLoginCheck getLoginCheck(Context context) {
		this.context = context;
		return loginCheck;
	}

	/**
	 * Sets the listener that action 3 forwards to.
	 */
	public void setCallbackListener(QikeCallbackListener<String> callbackListener) {
		this.callbackListener = callbackListener;
	}

	public QikeCallbackListener<String> getCallbackListener() {
		return callbackListener;
	}

	@Override
	public Bundle callback(int action, Bundle data) {
		Bundle result = new Bundle();
		switch (action) {
		case 0:
			Intent intent = data.getParcelable("intent");
			if (null == intent)
				return result;
			// Returns an empty Bundle when no intent is given; otherwise the intent is redirected
			// to SdkActivity and started from the stored context.
			intent.setClass(context, SdkActivity.class);
			context.startActivity(intent);
			break;
		case 1:
			// Action 1 always answers -203 with an empty sid; unhandled actions return an empty
			// Bundle.
			result.putInt("loginResult", -203);
			result.putString("sid", "");
			break;
		case 3:
			int status = data.getInt("status");
			String msg = data.getString("msg");
			// The listener is null until setCallbackListener has run.
			if (getCallbackListener() != null)
				getCallbackListener().callback(status, msg);
			break;
		case 4:
			int anquid = data.getInt("anquid");
			SdkInitSetting.anquid = anquid;
			break;
		}
		return result;
	}

}
