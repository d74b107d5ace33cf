/*
 * Starts SDK initialization: invoke sets up log collection, stores the caller's listener and runs
 * an InitAsync request whose URL carries the configured ids and keys. callback records the result
 * in the "status" preference, forwards the outcome to the stored listener and then starts a log
 * upload. The listener must be stored by invoke before callback runs, since callback uses it
 * without a null check.
 */
package com.miveren.sdk.operate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.miveren.sdk.QikeSDKStatusCode;
import com.miveren.sdk.async.InitAsync;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.iface.Commands;
import com.miveren.sdk.iface.IDispatcher;
import com.miveren.sdk.iface.Listener.QikeCallbackListener;
import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.logs.LogCollector;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.sdk.utils.MiverenToasts;
import com.miveren.sdk.utils.MySharedPref;

/**
 * 初始化游戏SDK
 */
public class Initsdk implements QikeCallbackListener<String>,IDispatcher{
	private static final String TAG="Initsdk";
	private Context context;	
	/**
	 * Replaced by the "debugMode" value from invoke, which defaults to false when absent.
	 */
	boolean isDebug=true;
	/**
	 * Shared instance; the first caller's context is kept until release clears it.
	 */
	private static Initsdk initsdk = null;
	
	/**
	 * Set by invoke and used without a null check in callback.
	 */
	private QikeCallbackListener<String> callbackListener;
	
	public static Initsdk getInitSdkInstance(Context context)
	{
		if (initsdk == null)
		{
			initsdk = new Initsdk(context);
		}
		return initsdk;
	}
	
	public void release()
	{
		initsdk = null;
	}
	public Initsdk(Context context)
	{
		this.context=context;
	}
	
	/**
	 * On SUCCESS it saves status true. Because statusCode+"" is never empty, any other code with
	 * non-null data saves false, reports INIT_FAIL and shows the data as a toast. With null data
	 * it logs the error and reports INIT_FAIL. After either failure branch the listener receives a
	 * second call with the original code.
	 */
	@Override
	public void callback(int statusCode, String responseData) {
		
		if(statusCode==QikeSDKStatusCode.SUCCESS){	
			MySharedPref.getInstance(context).putBoolean("status", true);
			MiverenLogs.showInfoLog(TAG,context.getResources().getString(ResourceUtil.getStringId(context, "success_init")));	
			
		}else if(!TextUtils.isEmpty(statusCode+"") && responseData!=null){
			MySharedPref.getInstance(context).putBoolean("status", false);			
		    getCallbackListener().callback(QikeSDKStatusCode.INIT_FAIL, "初始化失败");
			MiverenToasts.showTempToast(context, responseData);
			
		}else{
			MiverenLogs.showInfoLog(TAG,getContext().getResources().getString(ResourceUtil.getStringId(context, "errorInResponse")));
			MySharedPref.getInstance(context).putBoolean("status", false);
			getCallbackListener().callback(QikeSDKStatusCode.INIT_FAIL, "初始化失败");			
		}
		
		// Runs for every outcome, so a failure reaches the listener twice: once as INIT_FAIL and
		// once with its own code.
		getCallbackListener().callback(statusCode, responseData);
		
		// Log upload starts after every init result, successful or not.
		uploadLogFile();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void invoke(Commands command, Bundle param,
			QikeCallbackListener<?> callbackListener) {
		// With a null bundle nothing happens: no listener is stored and no request starts.
		if(param!=null){	
			String[] responseData = new String[1];
			
			param.getInt("logLevel");
			param.getInt("orientation");
			isDebug=param.getBoolean("debugMode", false);
			// Values come from SDKAppContext's params; a missing one is appended to the URL as the
			// text "null".
			String mCPUID = (String) SDKAppContext.getParamValue("QIKESDK_CPUID");
			String mAPPID = (String) SDKAppContext.getParamValue("QIKESDK_APPID");
			String mAPPKEY = (String) SDKAppContext.getParamValue("QIKESDK_APPKEY");
			String mPRIVATEKEY = (String) SDKAppContext.getParamValue("QIKESDK_PRIVATEKEY");
			String mCHANNEL = (String) SDKAppContext.getParamValue("QIKESDK_CHANNEL");
			
			// "gameParam" must be present, because getInt on a null bundle throws
			// NullPointerException.
			Bundle gameBundle = param.getBundle("gameParam");			
			gameBundle.getInt("serverId");			
			
			// 初始化控制台输出信息
			MiverenLogs.debuglog(TAG,"isDebug="+isDebug);
			// Debug mode is set before init so it applies to the collector from the start.
			LogCollector.setDebugMode(isDebug);
			LogCollector.init(context.getApplicationContext(), "https://api.gamesdk.example/index.php/logfile/upload/", null);
			// 保存回调监听
			setCallbackListener((QikeCallbackListener<String>) callbackListener);
			// 拼装初始化网址
			
	        StringBuffer mstringBuffer= new StringBuffer();
	        // Builds the init URL as path segments, for example
	        // ".../cpuid/A/appid/B/appkey/C/privatekey/D/channel/E".
	        mstringBuffer.append("https://api.gamesdk.example/index.php/init/index/");
			mstringBuffer.append("cpuid/")
			.append(mCPUID).append("/appid/").append(mAPPID).append("/appkey/")
			.append(mAPPKEY).append("/privatekey/").append(mPRIVATEKEY)
			.append("/channel/").append(mCHANNEL);
			
			mInitSdkUrl=mstringBuffer.toString();			

			// The localized "loading_init" text is passed as the message shown while the request
			// runs.
			InitAsync asyncObject = new InitAsync(mInitSdkUrl,
					responseData, context, context.getResources().getString(ResourceUtil.getStringId(context, "loading_init")));

			asyncObject.execute("");		       					
		}
	}
	
	@Override
	public Context getContext() {
		return context;
	}
	
	
	public QikeCallbackListener<String> getCallbackListener() {
		return callbackListener;
	}

	public void setCallbackListener(QikeCallbackListener<String> callbackListener) {
		this.callbackListener = callbackListener;
	}
    /**
     * 上传日志文件
     */
	private void uploadLogFile() {
		
			boolean wifionly=false;		
		    LogCollector.upload(wifionly,null);
	}

 /**
  * Holds the most recently built init URL.
  */
 private String mInitSdkUrl=null;



}
