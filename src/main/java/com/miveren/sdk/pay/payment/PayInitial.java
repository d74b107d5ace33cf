/*
 * Sends a signed pay-order request to the server for a PayArgs and a pay type, and relays the
 * server's answer to a caller's listener after showing a toast on failure. invoke() stores the
 * listener and calls initialRequest(), which checks the network, builds and signs the parameters,
 * and starts a PayInitialAsync whose result comes back to callback() on the shared instance from
 * getPayInitialInstance(). The unsigned order string is kept as the inner sign so it can be read
 * after the request.
 */
package com.miveren.sdk.pay.payment;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miveren.sdk.QikeSDKStatusCode;
import com.miveren.sdk.async.PayInitialAsync;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.iface.Commands;
import com.miveren.sdk.iface.IPayInitial;
import com.miveren.sdk.iface.Listener.QikeCallbackListener;
import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.pay.bean.PayArgs;
import com.miveren.sdk.pay.util.MD5Util;
import com.miveren.sdk.pay.util.OrderUtil;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.sdk.utils.BaseUtils;
import com.miveren.sdk.utils.MiverenToasts;
import com.miveren.sdk.utils.NetworkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付管理类
 */
public class PayInitial implements QikeCallbackListener<String>,IPayInitial{
	
	private static final String TAG="payInitial";
	/**
	 * Created on the first getPayInitialInstance call with that call's context and reused
	 * afterwards; contexts passed later are ignored.
	 */
	private static PayInitial payInitial;
	private Context context;
	private PayArgs	payinfo;
	private String outsignString;
	private String orderOrigStr="";
	private QikeCallbackListener<String> callbackListener;	
	
	public static PayInitial getPayInitialInstance(Context context){	
		
		if (payInitial==null) {
			payInitial=new PayInitial(context);
		}
		return payInitial;
	}
	
	public PayInitial(Context context) {
		super();
		this.context = context;
	}
	
	public void setoutSign(String signString){
		this.outsignString=signString;
	}
	
	public void setInnerSign(String signString){
		this.orderOrigStr=signString;
	}
	
	
	public String getoutSign(){
		return this.outsignString;
	}
	
	public String getinnerSign(){
		return this.orderOrigStr;
	}

	public PayArgs getPayinfo() {
		return payinfo;
	}
	
	public void setPayinfo(PayArgs payinfo) {
		this.payinfo = payinfo;
	}
	
	
	public QikeCallbackListener<String> getCallbackListener() {
		return callbackListener;
	}

	public void setCallbackListener(QikeCallbackListener<String> callbackListener) {
		this.callbackListener = callbackListener;
	}

	/**
	 * Returns the text sign_type="RSA" with the quotes included.
	 */
	public String getSignType() {
		return "sign_type="+"\"RSA\"";
	}	

	public void initialRequest(final int paytype,final Activity activity,final PayArgs payinfo){
	
		
		//进行网络请求
		boolean network=NetworkManager.isNetworkAvailable(activity);
		
		if(network){
			// uid and the app id come from SDKAppContext rather than from payinfo, and the amount
			// becomes text through string concatenation.
			String uid=(String) SDKAppContext.getParamValue("uid");
			String cpappId=(String) SDKAppContext.getParamValue("QIKESDK_APPID");
			String cporder=payinfo.customerorderId;
			String amount=payinfo.amount+"";
			String appkey=payinfo.appkey;
			String subject=payinfo.productname;
			String body=payinfo.body;
			String channel=OrderUtil.getChannel(paytype);

			orderOrigStr=OrderUtil.getOrderInfo(channel, cporder, amount, cpappId,subject,body);
			
			//md5(md5(channel+cporder+uid+amount+cpappId+rsadata)+appkey);	
			String firstSignStr=new StringBuffer().append(channel).append(cporder).append(uid).append(amount).append(cpappId).append(orderOrigStr).toString();
			String firstSign=MD5Util.md5(firstSignStr);
			String finalSignString=new StringBuilder().append(firstSign).append(appkey).toString();
			String finalSign=MD5Util.md5(finalSignString);

			final Map<String, String> paraMap=new HashMap<String, String>();
			paraMap.put("uid",uid);
			paraMap.put("channel", channel);
			paraMap.put("gchannel",SDKAppContext.getParamValue("QIKESDK_CHANNEL").toString());
			paraMap.put("amt", amount);							 
			paraMap.put("cporder", cporder);
			paraMap.put("cpappid", cpappId);
			paraMap.put("sign", finalSign);					 
			paraMap.put("rsadata",orderOrigStr);
			
			MiverenLogs.showInfoLog(TAG,"准备服务器支付请求提交...,channel="+channel+",uid="+uid+",price="+amount+",CP's orderId="+cpappId+",sign="+finalSign+",rsadata="+orderOrigStr);

			String loadingText=activity.getResources().getString(ResourceUtil.getStringId(context, "loading_PaymentInProcess"));
		
			// Stored before the request starts so getinnerSign() returns the order string this
			// request was signed with.
			setInnerSign(orderOrigStr);
			
			// Pay type 7 adds the product name (game name and product name joined by "-"), the
			// product description and the device id; they are added after signing, so they are not
			// covered by the sign.
			if(paytype==7){
				//手机短信的参数
				/*product_name 商品名
				product_desc 商品描述
				terminalid 手机串码
				*/
				paraMap.put("product_name", SDKAppContext.getParamValue("gameName")+"-"+payinfo.productname);
				paraMap.put("product_desc",payinfo.body);
			
				TelephonyManager tm=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				paraMap.put("terminalid", tm.getDeviceId());//设备id
				
			}
			
			
			// The callback target is the shared instance, so callback() runs there and uses that
			// instance's listener.
			PayInitialAsync objectOrder=new PayInitialAsync("https://api.sdk.example/index.php/orders/pay/", paraMap, activity, loadingText,getPayInitialInstance(activity),"pay");
			objectOrder.execute("");
			
		}
		else{
			
			
			//网络没有连接
			String errStr=activity.getResources().getString(ResourceUtil.getStringId(context, "networkNotPresent"));
			MiverenToasts.showTempToast(activity, errStr);
			// With no network the listener gets FAIL and the error text at once; this requires a
			// listener already set through invoke() or setCallbackListener().
			this.getCallbackListener().callback(QikeSDKStatusCode.FAIL, errStr);
		}
		
	}	

	@Override
	public void callback(int statusCode, String errmsg) {
		if (statusCode==QikeSDKStatusCode.SUCCESS) {
			//成功完成请求支付
			MiverenLogs.showInfoLog(TAG, "成功完成支付初始化="+errmsg);
		}
		else {
			// A null errmsg shows the generic response error; otherwise errmsg is treated as an
			// error code and its text is looked up with BaseUtils.getErrorInfo.
			if (TextUtils.isEmpty(statusCode+"")||errmsg==null) {
				String errStr=context.getResources().getString(ResourceUtil.getStringId(context, "errorInResponse"));
				MiverenToasts.showTempToast(context, errStr);
			}
			else {
				//通过错误码拿到错误信息
				MiverenToasts.showTempToast(context, BaseUtils.getErrorInfo(errmsg));
			}			
		}
		
		// Every status, success or not, is forwarded unchanged to the caller's listener.
		this.getCallbackListener().callback(statusCode, errmsg);
	}

	/**
	 * @api invoke(执行支付功能)
	 * @see com.miveren.sdk.iface.IPayInitial#invoke(com.miveren.sdk.iface.Commands, android.app.Activity, int, com.miveren.sdk.pay.bean.PayArgs, com.miveren.sdk.iface.Listener.QikeCallbackListener)
	 */
	@Override
	public void invoke(Commands command,Activity activity,int payType,final PayArgs parapay,QikeCallbackListener<String> callbackListener) {
		
		// The listener must be stored before the request, since both the offline path and
		// callback() use it.
		setCallbackListener(callbackListener);
		
		initialRequest(payType, activity, parapay);
	}	
}
