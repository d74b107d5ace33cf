/*
 * Holds one static PayArgs for the payment center and fills its empty fields from SDKAppContext,
 * then lets callers add the platform order data, open the payment center screen and register its
 * payment callback.
 */
package com.miveren.sdk.pay.payment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.iface.Listener.QikeCallbackListener;
import com.miveren.sdk.pay.bean.PayArgs;

/**
 * 支付内部参数管理
 */
public class QikePaySDK {
	
private static PayArgs payArgs;
	
	
	private QikePaySDK(){
		super();	
	}
	
	/**
	 * 
	 * @api 初始化必要的支付参数
	 *
	 * @param context
	 */	
   public static void initPayArgs(Context context,PayArgs payArg){
	   
	   // A null argument keeps the stored args, so the first call must pass non-null; only empty
	   // fields are filled from SDKAppContext, while userid is always overwritten with the current
	   // uid.
	   if(payArg!=null)
		   payArgs=payArg;
	   
	   if(TextUtils.isEmpty(payArgs.appId))
		   payArgs.appId=(String) SDKAppContext.getParamValue("QIKESDK_APPID");
	   
	   if(TextUtils.isEmpty(payArgs.appkey))
		   payArgs.appkey=(String) SDKAppContext.getParamValue("QIKESDK_APPKEY");
	   
	   if(TextUtils.isEmpty(payArgs.roleId))
		   payArgs.roleId=(String) SDKAppContext.getParamValue("roleid");
	   
	   if(TextUtils.isEmpty(payArgs.roleLevel))
		   payArgs.roleLevel=(String) SDKAppContext.getParamValue("rolelevel");
	   
	   if(TextUtils.isEmpty(payArgs.roleName))
		   payArgs.roleName=(String) SDKAppContext.getParamValue("rolename");
	   
	   payArgs.userid=(String) SDKAppContext.getParamValue("uid");
	   
   }
   
   
	
	/**
	 * 设置内部订单号与下单时间
	 *
	 */
	public static void setPayOrderinfo(String anquOrderId,String ordertime){
		// Writes into the stored args, so initPayArgs must have run first.
		payArgs.qikeOrderId=anquOrderId;
		payArgs.ordertime=ordertime;
	}	
	
	/**
	 * 设置易宝跳转界面的地址
	 *
	 */
	public static void setYibaoUrl(String yibaoUrl){
		payArgs.yibaoUrl=yibaoUrl;
		
	}
	
	public static PayArgs getPayAgs(){
		return payArgs;
	}
	

	/**
	 * 
	 * @api 跳转到支付中心界面<br/>
	 * <b>注意</b> 需要事先用{@link #initPayArgs(Context, PayArgs)}保证调用之前支付环境已经初始化好
	 *
	 * @param context
	 */	
	public static void jumpToAnquPayCenter(Context context){		
		Intent intent=new Intent(context,QikePayCenterActivity.class);
		// Needed when context is not an Activity, since starting an activity from another context
		// requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	
	public static void setOnPayCallback(QikeCallbackListener<PayArgs> payCallback){
		// Stored in a static field of the payment center screen, so it stays in effect until
		// replaced.
		QikePayCenterActivity.mPayCallback=payCallback;
	}

}
