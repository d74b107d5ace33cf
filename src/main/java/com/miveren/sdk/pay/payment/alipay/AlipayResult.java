/*
 * Wraps the raw result string from the Alipay SDK and pulls fields out of it by text search.
 * Braces are stripped first, then each value is cut between markers such as resultStatus= and
 * ;memo. getErrorDesc maps the status code to a message from a fixed table, and getMemo and
 * getSubResult parse the string again on every call. checkSign verifies an RSA signature over
 * everything before &sign_type=, using an embedded public key.
 */
package com.miveren.sdk.pay.payment.alipay;

import android.util.Log;

import com.miveren.sdk.pay.util.Rsa;
import com.miveren.sdk.utils.BaseHelper;
import com.miveren.sdk.utils.BaseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlipayResult {

    /**
     * Maps a status code to a user-facing message; any code not listed is reported as an unknown
     * error.
     */
    private static final Map<String, String> sResultStatus = new HashMap<String, String>();

    static {
        sResultStatus.put("9000", "操作成功");
        sResultStatus.put("4000", "系统异常");
        sResultStatus.put("4001", "数据格式不正确");
        sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
        sResultStatus.put("4004", "该用户已解除绑定");
        sResultStatus.put("4005", "绑定失败或没有绑定");
        sResultStatus.put("4006", "订单支付失败");
        sResultStatus.put("4010", "重新绑定账户");
        sResultStatus.put("6000", "支付服务正在进行升级操作");
        sResultStatus.put("6001", "用户中途取消支付操作");
        sResultStatus.put("7001", "网页支付失败");
    }

    String resultStatus = null;//传递给外部的状态描述（如“操作成功(9000)”）
    String memo = null;
    String result = null;
    boolean isSignOk = false;

    public static String signFlag = "&sign_type=";
    private String mResult;

    public AlipayResult(String result) {
        mResult = result;
    }

    /**
     * Removes every brace, so resultStatus={9000};memo={} becomes resultStatus=9000;memo=.
     */
    private String getResult() {//去掉结果中的大括号
        String str = mResult.replace("{", "");
        str = str.replace("}", "");
        return str;
    }

    public String getStatus() {
        // Returns the text between resultStatus= and ;memo, e.g. 9000 for the stripped string
        // above.
        return BaseUtils.getContent(getResult(), "resultStatus=", ";memo");
    }

    public String getErrorDesc() {
        try {
            String res = getStatus();

            if (sResultStatus.containsKey(res)) {
                resultStatus = sResultStatus.get(res);
            } else {
                resultStatus = "未知错误";
            }
            // Appends the code, e.g. 6001 gives 用户中途取消支付操作(6001) and an unlisted 1234 gives
            // 未知错误(1234).
            resultStatus += "(" + res + ")";

        } catch (Exception e) {

            e.printStackTrace();

        }
        return resultStatus;
    }

    public void parseResult() {
        try {
            String resultStr = getResult();
            memo = BaseUtils.getContent(resultStr, "memo=", ";result");
            // result is the last field, so no end marker is passed for it.
            result = BaseUtils.getContent(resultStr, "result=", null);
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    public String getMemo() {
        parseResult();
        return memo;
    }

    public String getSubResult() {
        parseResult();
        return result;
    }

    /**
     * 验证返回的结果和签名
     */
    public boolean checkSign(String result) {
        boolean retVal = false;
        try {
            // 获取签名原文
            JSONObject json = BaseHelper.string2JSON(result, "&");//把字符串转化为json对象

            // The signed content is the prefix before &sign_type=; if that marker is absent the
            // check fails at once.
            int pos = result.indexOf(signFlag);
            Log.v("AlipayResult", "---pos=" + pos);
            if (pos < 0) {
                return false;
            }

            String signContent = result.substring(0, pos);

            // 获取sign_type
            String signType = json.getString("sign_type");
            // Quotes around the values are removed before use.
            signType = signType.replace("\"", "");

            // 获取签名
            String sign = json.getString("sign");
            sign = sign.replace("\"", "");
            //android客户端验签，用支付宝公钥验证签名
            if (signType.equalsIgnoreCase("RSA")) {
                retVal = Rsa.doCheck(signContent, sign,
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB");
            }

        } catch (Exception e) {

            e.printStackTrace();
            Log.i("ALipay return Result checksign", "Exception =" + e);
        }
        Log.i("ALipay return Result checksign", "checkSign ="+ retVal);

        return retVal;
    }
}
