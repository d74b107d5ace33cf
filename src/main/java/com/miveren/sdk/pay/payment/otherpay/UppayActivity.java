/*
 * Shows an order's subject, body and price and, when the pay button is tapped, passes the
 * transaction number from the launching intent to the UnionPay plugin through
 * UPPayAssistEx.startPay. The click handler shows a progress dialog before calling
 * doStartUnionPayPlugin, and that method dismisses it once startPay returns, so the two must run
 * in that order. If startPay reports the plugin missing or outdated, a dialog offers to install
 * it. The plugin's outcome arrives in onActivityResult, which turns it into a result intent for
 * the caller and shows a notice.
 */
package com.miveren.sdk.pay.payment.otherpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miveren.sdk.pay.bean.OrderInfo;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.sdk.utils.BaseHelper;
import com.miveren.sdk.utils.Constants;
import com.unionpay.UPPayAssistEx;

public class UppayActivity extends Activity{
	public static final String LOG_TAG = "UppayActivity";
	/** 银联支付上下文 */
	private Context mContext = null;
	/** 进度条 */
	private ProgressDialog mLoadingDialog = null;
	/** 银联plugin 未安装 */
	public static final int PLUGIN_NOT_INSTALLED = -1;
	/** 银联plugin需要升级*/
	public static final int PLUGIN_NEED_UPGRADE = 2;
	
	private Button payButton = null;
	private TextView subjectTView = null;
	private TextView bodyTView = null;
	private TextView priceTview = null;
	private String tn = "";
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(ResourceUtil.getLayoutId(mContext, "anqusdk_uppay"));
		// The launching intent must carry the "tn" string and a non-null "order" parcelable,
		// because order is dereferenced below without a check.
		Intent intent = this.getIntent();
		tn = intent.getStringExtra("tn");
		OrderInfo order = intent.getParcelableExtra("order");
		subjectTView = (TextView) findViewById(ResourceUtil.getId(mContext, "uppay_subject"));
		bodyTView = (TextView) findViewById(ResourceUtil.getId(mContext, "uppay_body"));
		priceTview = (TextView) findViewById(ResourceUtil.getId(mContext, "uppay_price"));
		payButton = (Button) findViewById(ResourceUtil.getId(mContext, "uppay_pay"));
		subjectTView.setText(order.getSubject());
		bodyTView.setText(order.getBody());
		// The price is shown with the yuan suffix appended, so a price of 6 displays as "6元".
		priceTview.setText(order.getPrice() + "元");
		payButton.setOnClickListener(mClickListener);
	}
	
	// 监听支付按钮
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Log.e(LOG_TAG, " view's tag is--" +v.getTag());
			// 显示通讯进度对话框
			mLoadingDialog = ProgressDialog.show(mContext,"提示", "正在和银联服务器通讯,请稍候...", 
				true);

			Log.e(LOG_TAG, " 交易流水Trasaction Number is "+tn);
			// 调起银联支付控件
			doStartUnionPayPlugin(UppayActivity.this, tn, "00");
		}
	};
	
	public void doStartUnionPayPlugin(Activity activity,String tn, String mode) {
		
		// The return code is checked against the two class constants, -1 and 2, and only those
		// values open the install prompt.
		int ret = UPPayAssistEx.startPay(this, null, null, tn, mode);
        if(ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED){
              Log.e(LOG_TAG, " 银联控件plugin not found or need upgrade!!!");
              AlertDialog.Builder builder =new AlertDialog.Builder(this);
 			  builder.setTitle("提示");
 			  builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
          
 			  // The button labelled confirm is registered as the negative button and runs the
 			  // plugin install, reporting success or failure by toast; the cancel-labelled
 			  // positive button only closes the dialog.
 			  builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
 						
 					@Override
 					public void onClick(DialogInterface dialog, int which) {
 						dialog.dismiss();
 						boolean isInstalled=UPPayAssistEx.installUPPayPlugin(UppayActivity.this); 
 						if (isInstalled) {
 							Toast.makeText(UppayActivity.this, "安装支付控件成功。",
 									Toast.LENGTH_SHORT).show();
 						} else {
 							Toast.makeText(UppayActivity.this, "安装支付控件失败，请重试。",
 									Toast.LENGTH_LONG).show();
 						}
 					}
 			  });
 			  builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
 						
 					@Override
 					public void onClick(DialogInterface dialog, int which) {
 						dialog.dismiss();
 						
 					}
 			  });
 			 builder.create().show();
         } 
          // This runs whether or not the prompt appeared, and it assumes the click handler has
          // already assigned mLoadingDialog.
          mLoadingDialog.dismiss();
          Log.e(LOG_TAG, ret+"");
	}

    int startpay(Activity act, String tn, int serverIdentifier) {
        return 0;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // When the plugin sends back no intent, the method returns without setting a result or
	    // showing anything.
	    if (data == null) {
	      return;
	    }
	    String msg = "";
	    Intent intent=new Intent();
	    // Only "success" and "fail" set a result for the caller, with a "response" extra of the
	    // same word. "cancel" and any other value set no result, and an unrecognised value shows
	    // an empty message.
	    String str=data.getExtras().getString("pay_result");
	    if(str.equalsIgnoreCase("success")){
	        msg = "支付成功！";
	        intent.putExtra("response", "success");
	        UppayActivity.this.setResult(Constants.RESULT_OK, intent);
	      } else if(str.equalsIgnoreCase("fail")){
	        msg = "支付失败。";
	        intent.putExtra("response", "fail");
	        UppayActivity.this.setResult(Constants.RESULT_FAIL, intent);
	      } else if(str.equalsIgnoreCase("cancel")){
	        msg = "您取消了本次支付。";
	      }
	    
	      BaseHelper.showResultInfoDialog(this, "支付结果通知", msg, android.R.drawable.ic_dialog_info);
	  }

}
