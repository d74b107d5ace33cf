/*
 * Logs the current user out of the SDK server and clears the saved login state when the server
 * confirms. invoke stores the caller's listener and starts a LogoutAsync request built from the
 * uid and vkey in SDKAppContext. callback updates preferences for the result and forwards the code
 * and data to the stored listener if there is one.
 */
package com.miveren.sdk.operate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.miveren.sdk.QikeSDKStatusCode;
import com.miveren.sdk.async.LogoutAsync;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.iface.Commands;
import com.miveren.sdk.iface.IDispatcher;
import com.miveren.sdk.iface.Listener.QikeCallbackListener;
import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.sdk.utils.MySharedPref;

public class Logout implements QikeCallbackListener<String>,IDispatcher {
	
	private static final String TAG = "Logout";
	private Context context;
	/**
	 * Shared instance; the first caller's context is kept until release clears it.
	 */
	private static Logout logout = null;
	private QikeCallbackListener<String> callbackListener;
	
	public static Logout getLogoutInstance(Context context)
	{
		if (logout == null)
		{
			logout = new Logout(context);
		}
		return logout;
	}
	
	public void release()
	{
		logout = null;
	}
	public Logout(Context context)
	{
		this.context=context;
	}
	public QikeCallbackListener<String> getCallbackListener() {
		return callbackListener;
	}
	
	public void setCallbackListener(QikeCallbackListener<String> callbackListener) {
		this.callbackListener = callbackListener;
	}


	/**
	 * Only LOGOUT_SUCCESS clears the uid and the login and registration flags. Every branch saves
	 * status true, so a failed logout leaves the user logged in.
	 */
	@Override
	public void callback(int statusCode, String responseData) {
		
		if(statusCode==QikeSDKStatusCode.LOGOUT_SUCCESS){
			MySharedPref.getInstance(context).putBoolean("status", true);
			MySharedPref.getInstance(context).putBoolean("isUserLogined", false);
		
			MiverenLogs.showInfoLog(TAG,"成功退出="+responseData);
			// The uid is cleared in both places it is kept: preferences and SDKAppContext.
			MySharedPref.getInstance(context).setString("uid", null);		
			SDKAppContext.setParamValue("uid", "");
			MySharedPref.getInstance(context).putBoolean("logout", true);
			MySharedPref.getInstance(context).putBoolean("isUserReg", false);
			
		}else if(!TextUtils.isEmpty(statusCode+"") && responseData!=null){
			MySharedPref.getInstance(context).putBoolean("status", true);
			
		}else{
			MiverenLogs.showInfoLog(TAG,getContext().getResources().getString(ResourceUtil.getStringId(context, "errorInResponse")));
			MySharedPref.getInstance(context).putBoolean("status", true);
			
		}
		// With no listener the result is applied to preferences but not reported.
		if (getCallbackListener() == null)
			return;
		
		getCallbackListener().callback(statusCode, responseData);
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public void invoke(Commands command, Bundle param,
			QikeCallbackListener<?> callbackListener) {
		// The listener is replaced on every call, so only the latest caller is notified.
		this.setCallbackListener((QikeCallbackListener<String>) callbackListener);
		String[] responseData=new String[1];
		// A missing uid or vkey becomes the text "null" in the URL path.
		String userid=(String)SDKAppContext.getParamValue("uid");
		String vkey=(String)SDKAppContext.getParamValue("vkey");
		String mLogoutUrl = "https://api.gamesdk.example/index.php/user/logout/"
				+ "uid/" + userid + "/" + "vkey/" + vkey;			 
		MiverenLogs.debuglog(TAG," logout uid=="+userid);
		// The localized "Login_logout" text is passed as the message shown while the request runs.
		LogoutAsync asyncObject = new LogoutAsync(mLogoutUrl,
				responseData, context,context.getResources().getString(ResourceUtil.getStringId(context, "Login_logout")));
		asyncObject.execute("");
	}
	
	@Override
	public Context getContext() {
		return context;
	}
}
