/*
 * Holds the payment fields as public fields with no validation. toString prints every field except
 * appkey, so logging a PayArgs leaves the key out.
 */
package com.miveren.sdk.pay.bean;

/**
 * 支付参数：游戏填写金额、商品与订单号，其余由SDK补全
 */
public class PayArgs {
	public String appId, appkey, roleId, roleLevel, roleName, userid;
	public String qikeOrderId, ordertime, yibaoUrl, customerorderId;
	/** 金额（元） */
	public int amount;
	public String productname, body;
	public int payway;

	@Override
	public String toString() {
		return "PayArgs[appId=" + appId + ",roleId=" + roleId + ",roleLevel=" + roleLevel + ",roleName=" + roleName
				+ ",userid=" + userid + ",qikeOrderId=" + qikeOrderId + ",ordertime=" + ordertime + ",yibaoUrl=" + yibaoUrl
				+ ",customerorderId=" + customerorderId + ",amount=" + amount + ",productname=" + productname
				+ ",body=" + body + ",payway=" + payway + "]";
	}
}
