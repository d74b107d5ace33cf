/*
 * Handles the role-info command. invoke parses the game's JSON from the Bundle key "data" and
 * copies role id, name, level and game name into SDKAppContext. It then sends the unchanged JSON
 * string, with the stored uid and vkey, to the extinfo endpoint through SubmitExinfoAsync.
 * callback only logs the status and response, and one lazily created instance is shared until
 * release() clears it.
 */
package com.miveren.sdk.operate;

import android.content.Context;
import android.os.Bundle;

import com.miveren.sdk.async.SubmitExinfoAsync;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.iface.Commands;
import com.miveren.sdk.iface.IDispatcher;
import com.miveren.sdk.iface.Listener.QikeCallbackListener;
import com.miveren.sdk.logs.MiverenLogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交角色信息：发送到服务器，并保存角色与游戏名供支付使用
 */
public class SubmitExtInfo implements QikeCallbackListener<String>, IDispatcher {
	private static final String TAG = "SubmitExtInfo";
	private Context context;
	private static SubmitExtInfo subExtInfo = null;

	public static SubmitExtInfo getSubExtInstance(Context context) {
		if (subExtInfo == null) {
			subExtInfo = new SubmitExtInfo(context);
		}
		return subExtInfo;
	}

	public void release() {
		subExtInfo = null;
	}

	public SubmitExtInfo(Context context) {
		this.context = context;
	}

	@Override
	public void invoke(Commands command, Bundle param, QikeCallbackListener<?> callbackListener) {
		String json = param.getString("data");
		try {
			// Bad JSON is only logged and the request below is still sent with the raw string;
			// optString gives "" for missing keys, which overwrites earlier values.
			JSONObject role = new JSONObject(json);
			SDKAppContext.setParamValue("roleid", role.optString("roleId"));
			SDKAppContext.setParamValue("rolename", role.optString("roleName"));
			SDKAppContext.setParamValue("rolelevel", role.optString("roleLevel"));
			SDKAppContext.setParamValue("gameName", role.optString("gameName"));
		} catch (JSONException e) {
			MiverenLogs.showErrorLog(TAG, e.toString());
		}
		// uid and vkey are read from SDKAppContext config when the call is made, so they must be
		// set before invoke runs.
		String url = Login.USER_URL + "extinfo/uid/" + Login.enc(SDKAppContext.getConfigStr("uid")) + "/vkey/"
				+ Login.enc(SDKAppContext.getConfigStr("vkey")) + "/data/" + Login.enc(json);
		new SubmitExinfoAsync(url, null, context, Login.str(context, "account_submitting")).execute("");
	}

	@Override
	public void callback(int statusCode, String responseData) {
		MiverenLogs.showInfoLog(TAG, "提交角色信息=" + statusCode + "," + responseData);
	}

	@Override
	public Context getContext() {
		return context;
	}
}
