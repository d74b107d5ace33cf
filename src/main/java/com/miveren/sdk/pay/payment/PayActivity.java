/*
 * Shows a list of payment methods for an OrderInfo passed in the intent extra "order", confirms
 * the choice in a dialog, then starts the matching payment screen or SMS payment and turns its
 * answer into a success, fail or online result for the caller. For most methods a signed order
 * request is first sent to the server in an AsyncTask, and the platform order id and sign from its
 * reply feed pay(). The checked radio id maps to a position number, and that same number is the
 * request code used by startActivityForResult and read back in onActivityResult.
 */
package com.miveren.sdk.pay.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.miveren.sdk.pay.bean.OrderInfo;
import com.miveren.sdk.pay.payment.alipay.AliQuickpayActivity;
import com.miveren.sdk.pay.payment.alipay.AliWebPay;
import com.miveren.sdk.pay.payment.otherpay.MHsmsPay;
import com.miveren.sdk.pay.payment.otherpay.UppayActivity;
import com.miveren.sdk.pay.util.MD5Util;
import com.miveren.sdk.pay.util.OrderUtil;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.sdk.utils.BaseHelper;
import com.miveren.sdk.utils.BaseUtils;
import com.miveren.sdk.utils.Constants;
import com.miveren.sdk.utils.MiverenHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity{

	private String TAG="---PayActivity---";
	private  RadioGroup mRadioGroup;
	public static boolean registerReceiver=false;
		
	AsyncTask<String, Void, String> requestInitialTask;
	private final String initialSuccess="1";
	/**
	 * Static, so the unsigned order string built by the latest request is shared by every instance
	 * of this activity; onPostExecute reads it back to build the order data for pay().
	 */
	private static String  orderOrigStr="";
	/**
	 * Set from the task's arguments in doInBackground and read in onPostExecute, where it is
	 * swapped for the platform order id.
	 */
	private String cporder="";
	private OrderInfo orderinfo=null;
	
	private AlertDialog mFailDialog=null;
	
	//mobile
	private MHsmsPay mMHsmspay=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "anqusdk_wanpay_initial"));
		mRadioGroup=(RadioGroup) findViewById(ResourceUtil.getId(this,"selectgp"));
		
		// The caller must put a Parcelable OrderInfo under "order"; the log on the next line reads
		// it straight away.
		orderinfo=(OrderInfo) getIntent().getParcelableExtra("order");
		Log.v(TAG,"准备支付的price is "+orderinfo.getPrice()+",CP身份 ="+orderinfo.getCpuin());
	
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each selection checks connectivity and then only asks for confirmation; no
				// payment starts until the positive button is pressed.
				BaseHelper.checkInternet(PayActivity.this);
				int payselected=selectedPaymethod(checkedId);
				selectedPay(payselected,orderinfo);
				
			}
		});
	
		
	}
	
	/**
	 * On confirm, positions 1 and 3 call pay() at once with an empty order id, sign and order
	 * string; every other position, including -1 for an unknown id, first goes through
	 * initialRequest so that pay() gets the server's order id and sign. Cancel finishes the
	 * activity without setting a result.
	 */
	private void selectedPay(final int position,final OrderInfo orderinfo){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		//提示框的标题设置
		builder.setIcon(ResourceUtil.getDrawableId(this, "com_anqusdk_logo"));
		builder.setTitle("支付方式选择");
		builder.setMessage(String.format("您将使用【%s】对该笔订单支付，请确认。", payDesc(position)));
		//确定键监听
		builder.setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//获取orderid ;
				if(position!=1&&position!=3)
				initialRequest(position,PayActivity.this,orderinfo);
				else
					pay(position,orderinfo,"","","");
			}
		});
		//取消键监听
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PayActivity.this.finish();
			}
		});
		//创建提示对话框
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Maps the checked radio id, looked up by name through ResourceUtil, to the position used
	 * everywhere else: aliquickpay 0, aliwebpay 1, shenzhoufu 2, tenpay 3, byunionpay 4, mhpay 5;
	 * any other id gives -1.
	 */
	private int selectedPaymethod(int checkedId) {
		int paytype=-1;
			if(checkedId==ResourceUtil.getId(PayActivity.this,"aliquickpay"))
				paytype=0;
			else if(checkedId==ResourceUtil.getId(PayActivity.this,"aliwebpay"))
				paytype=1;
			else if (checkedId==ResourceUtil.getId(PayActivity.this,"shenzhoufu")) 
				paytype=2;		
			else if (checkedId==ResourceUtil.getId(PayActivity.this,"tenpay"))
				paytype=3;
			else if (checkedId==ResourceUtil.getId(PayActivity.this,"byunionpay"))
				paytype=4;
			else if(checkedId==ResourceUtil.getId(PayActivity.this,"mhpay"))
				paytype=5;
		return paytype;
	}
	
	/**
	 * Position 3 uses the "caifutong" string and position 4 uses "bypay"; unknown positions give
	 * an empty string, so the dialog shows empty brackets.
	 */
	private String payDesc(int position) {
		String payDesc="";
		switch (position) {
		case 0:
			payDesc=getResources().getString(ResourceUtil.getStringId(PayActivity.this,"aliquickpay"));
			break;
		case 1:
			payDesc=getResources().getString(ResourceUtil.getStringId(PayActivity.this,"aliwebpay"));
			break;		
		case 2:
			payDesc=getResources().getString(ResourceUtil.getStringId(PayActivity.this,"shenzhoufu"));
			break;
		case 3:
			payDesc=getResources().getString(ResourceUtil.getStringId(PayActivity.this,"caifutong"));
			break;
		case 4:
			payDesc=getResources().getString(ResourceUtil.getStringId(PayActivity.this,"bypay"));
			break;
		case 5:
			payDesc=getResources().getString(ResourceUtil.getStringId(PayActivity.this,"mhpay"));
			break;			
		default:
			break;
		}
		return payDesc;
	}
	
	//选择支付方法处理
	public void pay(int position,OrderInfo info,String anquOrderid,String sign,String aliOrderStr){	
	

		// Each screen is started with a request code equal to its position. Case 0 stores the
		// platform order id in info and passes the rewritten order string and the sign; case 1
		// passes only the order; case 5 runs the SMS payment inside this activity, so no result
		// comes back through onActivityResult for it. Positions without a case do nothing.
		switch (position) {
		case 0:
				//jump to ali pay activity;
				info.setOrderId(anquOrderid);
				Intent intent=new Intent(this,AliQuickpayActivity.class);
				intent.putExtra("order", info);	
				intent.putExtra("orderData", aliOrderStr);
				intent.putExtra("signstr", sign);				
				startActivityForResult(intent, 0);

				break;	
			case 1:
				// 支付宝网页支付
				Intent intent1=new Intent();
				intent1.setClass(PayActivity.this, AliWebPay.class);
				intent1.putExtra("order", info);
				startActivityForResult(intent1,1);
				break;
			case 4:
				Intent unionPayIntent=new Intent();
				unionPayIntent.setClass(this, UppayActivity.class);	
			
				// Here sign holds the text the server returned for this channel, read as key=value
				// pairs: respCode is the text between "respCode=" and "&tn", tn the text between
				// "&tn=" and "&signMethod". For "respCode=00&tn=123&signMethod=x" this gives "00"
				// and "123". tn is added only when respCode is "00" or tn is non-empty.
				String respCode=BaseUtils.getContent(sign,"respCode=","&tn");
				String tn=BaseUtils.getContent(sign,"&tn=","&signMethod");
				if(respCode.equalsIgnoreCase("00")||!TextUtils.isEmpty(tn)){
					unionPayIntent.putExtra("tn", tn);
				}
				unionPayIntent.putExtra("order", info);
				startActivityForResult(unionPayIntent,4);
				break;		
			case 5:
				//首先要获得orderId
				info.setOrderId(anquOrderid);
				mMHsmspay=new MHsmsPay(this,info.getOrderId(),info.getPrice(), info.getMerUserName());
				mMHsmspay.MHpay();
				
				break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// With no data the activity stays open and no result is set.
		if (data==null||"".equals(data)) {
			return ;
		}
		
		String result="";
		Intent resultIntent=new Intent();
		Bundle resultB=new Bundle();
		
		Log.v(TAG, "支付最终result=="+result+",requestCode="+requestCode+",resultCode="+resultCode+",data size="+data.getExtras().size());			
		// requestCode matches the position used in pay(). The caller learns the outcome only
		// through setResult with a "result" extra of success, fail or online.
		switch (requestCode) {
			case 0:
				result=data.getExtras().getString("response");//判断支付是否成功	
				
				// An empty response leaves the activity open with no result set.
				if(TextUtils.isEmpty(result))
					return;
				
				Log.i(TAG, "支付宝结果 Ali quickpay=="+result);
				// Only a response of exactly "0", ignoring case, counts as success; anything else
				// reports fail.
				if(result.equalsIgnoreCase("0")){
					resultB.putString("result", "success");
					resultIntent.putExtras(resultB);
					setResult(Constants.RESULT_OK, resultIntent);
					break;
				}
				resultB.putString("result", "fail");
				resultIntent.putExtras(resultB);
				setResult(Constants.RESULT_FAIL, resultIntent);	
				break;		
			case 1:
				result=data.getExtras().getString("response");
				Log.v(TAG, "支付宝网页支付ali_webpay=="+result);		
				// Web payment reports "online" with RESULT_OK when the response is "200"; any
				// other answer sets no result before the activity finishes.
				if(result.equalsIgnoreCase("200")){
					resultB.putString("result", "online");
					resultIntent.putExtras(resultB);
					setResult(Constants.RESULT_OK, resultIntent);
				}
				break;
			case 2:
				//神州付
				 result=data.getExtras().getString("response");		

				if(TextUtils.isEmpty(result))
					return;
				
				Log.i(TAG, "神州付 result=="+result);
				if(result.equalsIgnoreCase("200")){
					resultB.putString("result", "success");
					resultIntent.putExtras(resultB);
					setResult(Constants.RESULT_OK, resultIntent);
					Log.i(TAG, "神州付订单支付成功");
				}
				else{
					resultB.putString("result", "fail");
					resultIntent.putExtras(resultB);
					setResult(Constants.RESULT_FAIL, resultIntent);
				}
				
				break;
			case 3:
				//财付通
				result=data.getExtras().getString("response");
				Log.v(TAG, "财付通网页支付result=="+result);
				if(result.equalsIgnoreCase("200")){
					resultB.putString("result", "online");
					resultIntent.putExtras(resultB);
					setResult(Constants.RESULT_OK, resultIntent);					
				}
				break;
			case 4:
				//unionpay
				result=data.getExtras().getString("response");		
				// Any response other than "success" sets fail and finishes here, skipping the
				// finish after the switch.
				if(result.equalsIgnoreCase("success")){
					resultB.putString("result", "success");
					resultIntent.putExtras(resultB);
					setResult(Constants.RESULT_OK, resultIntent);					
				}
				else{
					resultB.putString("result", "fail");
					resultIntent.putExtras(resultB);
					setResult(Constants.RESULT_FAIL, resultIntent);
					finish();
					return ;
				}
				break;
			default:
				break;
		}
		// Every case that did not return early closes the activity so the caller receives the
		// result set above.
		finish();
	}
	
	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {

		// Only set when case 5 of pay() ran; its resources are released before the activity goes
		// away.
		if(mMHsmspay != null)
		{
			mMHsmspay.resourceDestroy();
			Log.i(TAG, "MHsmspay resource free");
		}
		
		super.onDestroy();
	}
	
	//网络请求处理,获得服务器的初始化结果
	private void initialRequest(final int position,final Activity paraActivity,final OrderInfo orderInfo){
	

		// Builds and sends the signed request off the main thread, then parses the reply on the
		// main thread and calls pay() with the platform order id and sign.
		requestInitialTask=new AsyncTask<String, Void, String>() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(String... params) {
				//准备请求
					String uin=params[0];
					// Arguments arrive in the order passed to execute() below: uin, app id, CP
					// order id, price, appkey, subject, body.
					String cpappId=params[1];
					 cporder=params[2];
					String amount=params[3];
					String appkey=params[4];
					String subject=params[5];
					String body=params[6];
					String channel=OrderUtil.getChannel(position);
					orderOrigStr=OrderUtil.getOrderInfo(channel, cporder, amount, cpappId,subject,body);
					
					//md5(md5(channel+cporder+uin+amount+cpappId+rsadata)+appkey);	
					String firstSignStr=new StringBuffer().append(channel).append(cporder).append(uin).append(amount).append(cpappId).append(orderOrigStr).toString();
					String firstSign=MD5Util.md5(firstSignStr);
					String finalSignString=new StringBuilder().append(firstSign).append(appkey).toString();
					String finalSign=MD5Util.md5(finalSignString);

					List<NameValuePair> paramsList=new ArrayList<NameValuePair>();
					 paramsList.add(new BasicNameValuePair("uin",uin));
					 paramsList.add(new BasicNameValuePair("channel", channel));
					 paramsList.add(new BasicNameValuePair("amt", amount));							 
					 paramsList.add(new BasicNameValuePair("cporder", cporder));
					 paramsList.add(new BasicNameValuePair("cpappid", cpappId));
					 paramsList.add(new BasicNameValuePair("sign", finalSign));					 
					 paramsList.add(new BasicNameValuePair("rsadata",orderOrigStr));
					 Log.v(TAG, "准备服务器支付请求提交...,channel="+channel+",uin="+uin+",price="+amount+",CP's orderId="+cpappId+",sign="+finalSign+",rsadata="+orderOrigStr);
					
					String strurl="https://api.sdk.example/index.php/orders/pay/";
					// Runs on the background thread; the returned text goes to onPostExecute as it
					// is.
					String result= MiverenHttpClient.getServerDataByParams(strurl,paramsList);					
					return result;
			}
		
		
			@Override
			protected void onPostExecute(String result) {
				Log.v(TAG, "服务器处理完成"+",result is="+result);
				//处理返回结果
				String channel="";
				String status="";
				String orderIdStr="";
				String errorcode="";				
				String signStr="";
				JSONObject jsonObject=null;
				try {
			
					// A leading byte order mark would make JSONObject reject the text, so it is
					// dropped first.
					if(result!=null&&result.startsWith("\uFEFF")){
						Log.v(TAG, TAG+",including BOM "+"result="+result);
						result=result.substring(1);
					}
					
					jsonObject=new JSONObject(result);
					
					 status=jsonObject.getString("status");
					 
					 Log.v(TAG, ",status="+status);
					 
					// Any status other than "1" shows the error text for errcode in both a dialog
					// and a toast and stops here, leaving the activity open for another choice.
					if(!status.equalsIgnoreCase(initialSuccess)){
						
						errorcode=jsonObject.getString("errcode");						
							
						AlertDialog.Builder builder=new AlertDialog.Builder(paraActivity).setTitle("提示").setMessage(BaseUtils.getErrorInfo(errorcode)).setPositiveButton("确定", null);
						builder.show();
		
						Toast.makeText(paraActivity, BaseUtils.getErrorInfo(errorcode),Toast.LENGTH_LONG).show();
						return ;
					}
	
					channel=jsonObject.getString("channel");
					 orderIdStr=jsonObject.getString("order");
					Log.v(TAG, "channel=="+channel+",平台订单号=="+orderIdStr);

					// Only channels "10001" and "10002" read a sign field from the reply; for
					// other channels signStr stays empty.
					if(channel.equalsIgnoreCase("10001")){					
						//支付宝快捷支付 sign
						signStr=jsonObject.getString("sign");
						Log.v(TAG, "支付宝快捷支付 signstr="+signStr);						
					}
					else {

						if(channel.equalsIgnoreCase("10002")){
							signStr=jsonObject.getString("sign");
							Log.v(TAG, ",银联 pay 报文="+signStr);		
						}
		
					}
					
					// The order data passed on is built by OrderUtil.replace from orderOrigStr,
					// the CP order id and the platform order id; only case 0 of pay() uses it.
					pay(position, orderInfo, orderIdStr,signStr, OrderUtil.replace(orderOrigStr, cporder,orderIdStr));
									
				} catch (JSONException e) {
					// A malformed body or a missing key ends here: the stack trace is printed,
					// pay() is not called and the activity stays open.
					e.printStackTrace();
				}
			
				super.onPostExecute(result);
			}

			

		};
		
		//执行任务
		requestInitialTask.execute(orderInfo.getCpuin(),orderInfo.getAppId(),orderInfo.getOrderId(),orderInfo.getPrice(),orderInfo.getAppkey(),orderInfo.getSubject(),orderInfo.getBody());

	}
}
