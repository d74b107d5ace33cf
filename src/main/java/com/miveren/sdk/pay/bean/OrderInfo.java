/*
 * Carries eight order strings to the payment screen as a Parcelable. writeToParcel writes the
 * fields in a fixed order, and the private Parcel constructor reads them back in that same order
 * through the public constructor. For that reason the two lists must change together. Only orderId
 * has a setter.
 */
package com.miveren.sdk.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏传给PayActivity的订单信息(Intent extra "order")
 */
public class OrderInfo implements Parcelable {

	private String orderId;
	private String price;
	private String cpuin;
	private String appId;
	private String appkey;
	private String subject;
	private String body;
	private String merUserName;

	public OrderInfo(String orderId, String price, String cpuin, String appId, String appkey,
			String subject, String body, String merUserName) {
		this.orderId = orderId;
		this.price = price;
		this.cpuin = cpuin;
		this.appId = appId;
		this.appkey = appkey;
		this.subject = subject;
		this.body = body;
		this.merUserName = merUserName;
	}

	/**
	 * Java evaluates arguments left to right, so the reads follow the write order: orderId, price,
	 * cpuin, appId, appkey, subject, body, merUserName.
	 */
	private OrderInfo(Parcel in) {
		this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
				in.readString(), in.readString(), in.readString());
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPrice() {
		return price;
	}

	public String getCpuin() {
		return cpuin;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getMerUserName() {
		return merUserName;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderId);
		dest.writeString(price);
		dest.writeString(cpuin);
		dest.writeString(appId);
		dest.writeString(appkey);
		dest.writeString(subject);
		dest.writeString(body);
		dest.writeString(merUserName);
	}

	/**
	 * Android uses this creator to rebuild an OrderInfo from a Parcel, for example an Intent
	 * extra, and to allocate typed arrays.
	 */
	public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
		@Override
		public OrderInfo createFromParcel(Parcel in) {
			return new OrderInfo(in);
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}
	};
}
