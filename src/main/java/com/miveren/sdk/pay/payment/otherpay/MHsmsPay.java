/*
 * Pays an order with a premium SMS. MHpay reads the carrier name, checks the amount against a
 * fixed per-carrier list and then starts chargeMHRequest. That AsyncTask signs the order with MD5
 * and asks a server for a channel. A reply starting with 000 and holding at least four ~-separated
 * fields gives the number and text to send. After the user confirms, smsExecution sends the
 * message and registers smsSendReceiver, which sets the activity result to success when the send
 * is reported OK. The owner must call resourceDestroy to cancel tasks and unregister receivers.
 */
package com.miveren.sdk.pay.payment.otherpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.miveren.sdk.pay.util.MD5Util;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.sdk.utils.BaseHelper;
import com.miveren.sdk.utils.Constants;
import com.miveren.sdk.utils.MiverenHttpClient;
import com.miveren.sdk.utils.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @describe 短信支付功能
 */
public class MHsmsPay {


    private String TAG = "MHsmsPay";
    /**
     * Dialog ids passed to the host activity's showDialog and removeDialog, so the host builds the
     * dialogs for these ids in onCreateDialog.
     */
    private final int DIALOG_ACCOUNT_CHARGE_WAITING = 50;

    private final int DIALOG_ACCOUNT_CALLBACK_WAITING = 51;


    private smsSendReceiver sendReceiver;
    private smsDeliverReceiver deliReceiver;

    /**
     * The constructor sets the order fields; MHpay fills in mobileType.
     */
    private String orderId, userId, amount, mobileType;

    /**
     * Expected first ~-separated field of a successful server reply.
     */
    private String successCode = "000";

    Activity mActivity = null;
    AlertDialog alertDialog = null;

    AsyncTask<String, Integer, String> requestTask, callbackTask;

    public MHsmsPay(Activity mActivity, String orderId, String amount, String userId) {
        super();
        this.mActivity = mActivity;
        this.orderId = orderId;
        this.amount = amount;
        this.userId = userId;
    }

    /**
     * Entry point: it stops with a toast when no carrier can be identified, and with an alert when
     * the amount is not on that carrier's list.
     */
    public void MHpay() {
        mobileType = getChannel();

        if (TextUtils.isEmpty(mobileType)) {
            Toast.makeText(mActivity, "未插入SIM卡或无法识别用户信息。", Toast.LENGTH_LONG).show();
            return;
        }

        // amount must parse as a number, or Double.parseDouble throws here.
        boolean isSupport = isAmountSupported(Double.parseDouble(amount), mobileType);

        if (!isSupport) {
            alertDialog = BaseHelper
                    .AlertshowDialog(mActivity, "提示", "此支付方式不支持该付费金额，请您选择其他方式进行支付。",
                            ResourceUtil.getDrawableId(mActivity, "com_anqusdk_logo"));
            alertDialog.show();
            return;
        }

        chargeMHRequest();


    }

    private String getPhoneNumber() {
        return PhoneUtil.getNativePhoneNumber(mActivity);
    }

    private String getChannel() {

        return PhoneUtil.getProvidersName(mActivity);

    }


    /**
     * Only exact matches count, and only the LT and DX carriers (case-insensitive) have lists; any
     * other carrier returns false. Example: 3.0 on DX passes, while 3.0 on LT and 2.5 on either
     * fail.
     */
    private boolean isAmountSupported(double orderAmount, String mobType) {
        boolean supported = false;

        double[] amountLT = {1, 2};
        double[] amountDX = {1, 2, 3, 4, 5, 10, 15, 20, 25, 30};

        if (mobType.equalsIgnoreCase("LT")) {
            for (int i = 0; i < amountLT.length; i++) {
                if (orderAmount == amountLT[i]) {
                    supported = true;
                    return supported;
                }
            }

        } else if (mobType.equalsIgnoreCase("DX")) {
            for (int i = 0; i < amountDX.length; i++) {
                if (orderAmount == amountDX[i]) {
                    supported = true;
                    return supported;
                }
            }

        }
        return supported;

    }

    private void chargeMHRequest() {
        requestTask = new AsyncTask<String, Integer, String>() {

            @Override
            protected void onPreExecute() {
                mActivity.showDialog(DIALOG_ACCOUNT_CHARGE_WAITING);
            }

            @Override
            protected String doInBackground(String... args) {

                // Arguments arrive in the order given to execute: order id, amount, user id.
                String orderId = args[0];
                String orderAmount = args[1];
                String userId = args[2];
                if (TextUtils.isEmpty(userId)) {
                    // An empty user id is both sent and signed as 0.
                    userId = "0";
                }
                String mchId = "AX";
                // The carrier is read again here instead of using the mobileType field checked in
                // MHpay.
                String mobileType = getChannel();
                String finalOrderId = mchId + orderId;

                // 金额去掉小数部分
                String finalorderAmount = (int) Double.parseDouble(orderAmount) + "";

                String finalKey = "MH_SIGN_KEY_PLACEHOLDER";
                StringBuffer sb = new StringBuffer();
                // The signed string joins the prefixed order id, merchant id, fee, carrier, user
                // id and key with no separators. Example: order 12 for 5 on DX by user 0 gives
                // AX12AX5DX0 followed by the key.
                sb.append(finalOrderId).append(mchId).append(finalorderAmount)
                        .append(mobileType)
                        .append(userId)
                        .append(finalKey);

                String toSignStr = sb.toString();

                String sign = MD5Util.MD5Encode(toSignStr, "UTF-8");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("OrderId", finalOrderId));
                params.add(new BasicNameValuePair("MchId", mchId));
                params.add(new BasicNameValuePair("Fee", finalorderAmount));
                params.add(new BasicNameValuePair("MobileType", mobileType));
                params.add(new BasicNameValuePair("UserId", userId));
                params.add(new BasicNameValuePair("Sign", sign));

                String requestUrl = "https://mh.5151pay.com/GetChannel/ReturnChannel.aspx?";
                String result = MiverenHttpClient.getServerDataByParams(requestUrl, params);

                Log.v(TAG, " requestUrl=" + requestUrl + ",orderId=" + finalOrderId
                        + ",Fee=" + finalorderAmount + ",MchId==" + mchId + ",mobileType=" + mobileType
                        + ",SIGN==" + sign + ", result==" + result);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                mActivity.removeDialog(DIALOG_ACCOUNT_CHARGE_WAITING);
                // The reply is split on ~; index 2 is the SMS number and index 3 the message text.
                // Example: 000~x~10660000~PAY12 yields number 10660000 and text PAY12.
                String[] resultArr = result.trim().split("~");

                Log.i(TAG, ",result的尺寸=" + resultArr.length + ",result第一个值=" + resultArr[0]);

                // Both tests are needed: a 000 reply with three or fewer fields falls to the error
                // branch.
                if (resultArr[0].equals(successCode) && resultArr.length > 3) {
                    final String channel = resultArr[2];
                    final String message = resultArr[3];

                    Log.v(TAG, ",channel=" + resultArr[2] + ",message=" + message);

                    new AlertDialog.Builder(mActivity)
                            .setTitle("确认发送支付短信")
                            .setMessage(String.format("请您尽快用手机编辑短信【%s】发送到【%s】,请确认。", message, channel))

                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {


                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    smsExecution(channel, message);

                                }
                            })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Cancel only closes the dialog; no SMS is sent and no
                                            // result is set.
                                            return;
                                        }
                                    }).show();

                } else {


                    // The error text is looked up in Constants.requestResp by the reply's first
                    // field.
                    String errmessage = Constants.requestResp.get(resultArr[0]);
                    alertDialog = BaseHelper.AlertshowDialog(mActivity,
                            "提示", "短信支付请求失败，原因是：" + errmessage,
                            ResourceUtil.getDrawableId(mActivity, "anqusdk_title_bg"));
                    alertDialog.show();
                }


                super.onPostExecute(result);
            }

        };
        requestTask.execute(orderId, amount, userId);

    }

    private void smsExecution(final String phone, String smsMessage) {
        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
        //create the sentIntent parameter
        SmsManager smsManager = SmsManager.getDefault();
        Intent sdIntent = new Intent(SENT_SMS_ACTION);
        // Both PendingIntents use request code 0 and no flags, so every part of a split message
        // reports through the same two broadcasts.
        PendingIntent sentIntent = PendingIntent.getBroadcast(mActivity, 0, sdIntent, 0);
        //create the deilverIntent parameter
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(mActivity, 0, deliverIntent, 0);

        Log.v(TAG, "[smsExecution]smsMessage=" + smsMessage + ",phone=" + phone);

        // Texts over 70 characters, the single-SMS limit for non-GSM text such as Chinese, are
        // split with divideMessage and each part is sent on its own.
        if (smsMessage.length() > 70) {
            List<String> msgs = smsManager.divideMessage(smsMessage);
            for (String msg : msgs) {
                smsManager.sendTextMessage(phone, null, msg, sentIntent, deliverPI);
            }
        } else {
            Log.v(TAG, "[smsExecution]deliverPI=" + deliverPI + ",sentIntent=" + sentIntent);
            smsManager.sendTextMessage(phone, null, smsMessage, sentIntent, deliverPI);
        }
        Toast.makeText(mActivity, "短信已发送。", Toast.LENGTH_LONG).show();
        // A receiver left from an earlier send is unregistered first, so repeated confirmations
        // keep only one registered.
        if (sendReceiver != null) {
            mActivity.unregisterReceiver(sendReceiver);
        }
        sendReceiver = new smsSendReceiver();
        IntentFilter sendIntentFilter = new IntentFilter(SENT_SMS_ACTION);
        sendIntentFilter.setPriority(1000);
        mActivity.registerReceiver(sendReceiver, sendIntentFilter);

        Log.v(TAG, "[smsExecution]Before chargeCallback() and end=");


    }


    private class smsSendReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getResultCode carries the send outcome. Only RESULT_OK marks the payment done; the
            // other listed codes just show a toast, and unlisted codes are ignored.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Toast.makeText(mActivity, "付费短信发送完成。", Toast.LENGTH_SHORT).show();
                    // 短信发送成功后才告知支付成功
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("result", "success");
                    // The host activity's result is set to success only here, after the send is
                    // reported OK.
                    mActivity.setResult(Constants.RESULT_OK, resultIntent);
                    BaseHelper.showResultInfoDialog(mActivity, "提示", "支付成功！", android.R.drawable.ic_dialog_info);
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    Toast.makeText(mActivity, "短信发送失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    Toast.makeText(mActivity,
                            "短信频道关闭,短信发送失败，请查看您的短信设置再试。", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    Toast.makeText(mActivity, "不支持PDU格式,短信发送失败。", Toast.LENGTH_SHORT)
                            .show();
                    break;

            }

        }

    }

    private class smsDeliverReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(mActivity, "收信人已经成功接收", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Call this from the host's teardown. It cancels the request task only while that task is
     * running, unregisters any receiver, and cancels the callback task if it is running.
     */
    public void resourceDestroy() {
        if (requestTask != null) {
            if (requestTask.getStatus() == AsyncTask.Status.RUNNING) {
                requestTask.cancel(true);
                requestTask = null;
            }

        }
        if (sendReceiver != null) {
            Log.v(TAG, ",销毁destory sendreceiver broadcast=");
            // Unregistered from the activity it was registered on in smsExecution.
            mActivity.unregisterReceiver(sendReceiver);
        }
        if (deliReceiver != null) {
            Log.v(TAG, ",销毁destory deliReceiver broadcast=");
            mActivity.getApplicationContext().unregisterReceiver(deliReceiver);
        }
        if (callbackTask != null && callbackTask.getStatus() == AsyncTask.Status.RUNNING) {
            callbackTask.cancel(true);
        }

    }

}
