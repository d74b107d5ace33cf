/*
 * Shows each face-value string as a padded TextView with dark text, and reuses convertView only
 * when it already is a TextView. The layout id passed to super is 0 because getView builds its own
 * views and never inflates one.
 */
package com.miveren.sdk.pay.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 充值卡面值列表
 */
public class PayCountAdapter extends ArrayAdapter<String> {

	public PayCountAdapter(Context context, List<String> counts) {
		super(context, 0, counts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
		item.setPadding(40, 24, 40, 24);
		item.setTextColor(0xFF333333);
		item.setText(getItem(position));
		return item;
	}
}
