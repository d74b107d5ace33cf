/*
 * Shows a password-reset dialog and drives the two requests behind it. The get-code button sends
 * the user name and phone to the SMS endpoint through RegVerifyAsync, and the positive button
 * sends name, phone, code and new password through ResetpwdAsync. One lazily created instance is
 * shared; release() only clears that reference, so the next getResetpwdInstance builds a fresh one
 * with the given Context. callback closes the dialog and reopens login with the stored name on
 * status 0, so showResetDialog must have run first because callback dereferences resetdialog.
 */
package com.miveren.sdk.operate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miveren.sdk.async.RegVerifyAsync;
import com.miveren.sdk.async.ResetpwdAsync;
import com.miveren.sdk.iface.Listener.QikeCallbackListener;
import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.sdk.utils.Constants;
import com.miveren.sdk.utils.CustomDialog;
import com.miveren.sdk.utils.MiverenToasts;

/**
 * 重设密码：获取短信验证码（RegVerifyAsync），以验证码和新密码重设（ResetpwdAsync）
 */
public class Resetpwd implements QikeCallbackListener<String> {
	private static final String TAG = "Resetpwd";
	private Context context;
	/**
	 * Once this is set, getResetpwdInstance ignores its context argument, so later callers keep
	 * the first Context.
	 */
	private static Resetpwd resetpwd = null;
	private Dialog resetdialog;
	/**
	 * Holds the last trimmed user name read by either button; callback passes it to the login
	 * dialog, so it reflects the most recent click.
	 */
	private String name;

	public static Resetpwd getResetpwdInstance(Context context) {
		if (resetpwd == null) {
			resetpwd = new Resetpwd(context);
		}
		return resetpwd;
	}

	/**
	 * Drops only the static reference; the dialog and Context held by this object are left as they
	 * are.
	 */
	public void release() {
		resetpwd = null;
	}

	public Resetpwd(Context context) {
		this.context = context;
	}

	/**
	 * 重设密码对话框（返回键回到登录框），由登录框的找回密码链接打开
	 */
	void showResetDialog() {
		// Layout and view ids are resolved by name at runtime; a missing resource gives id 0 and a
		// null view.
		View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "anqusdk_account_reset"), null);
		final EditText nameEdit = (EditText) view.findViewById(ResourceUtil.getId(context, "account_reset_name"));
		final EditText phoneEdit = (EditText) view.findViewById(ResourceUtil.getId(context, "account_reset_phone"));
		final EditText codeEdit = (EditText) view.findViewById(ResourceUtil.getId(context, "account_reset_code"));
		final EditText pwdEdit = (EditText) view.findViewById(ResourceUtil.getId(context, "account_reset_password"));
		view.findViewById(ResourceUtil.getId(context, "account_reset_getcode")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString().trim();
				name = nameEdit.getText().toString().trim();
				// The code request needs both name and phone; empty input shows the shared
				// empty-input toast and sends nothing.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
					MiverenToasts.showTempToast(context, Login.str(context, "account_empty"));
					return;
				}
				// Builds the path key by value: for name "bob" it is USER_URL +
				// "smscode/username/" + enc("bob") + "/phone/" + enc(phone).
				new RegVerifyAsync(Login.USER_URL + "smscode/username/" + Login.enc(name) + "/phone/" + Login.enc(phone),
						null, context, Login.str(context, "account_sms_sending")).execute("");
			}
		});
		// This secondary message dialog is built up front and handed to builder.create together
		// with the recover_otherway label.
		TextView otherway = new TextView(context);
		otherway.setText(Login.str(context, "account_recover_otherway_text"));
		Dialog otherwayDialog = new CustomDialog.Builder(context).setTitle(Login.str(context, "recover_otherindex"))
				.setContentView(otherway).createInvarDialog();
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(Login.str(context, "account_reset_title")).setContentView(view);
		builder.setPositiveButton(Login.str(context, "account_reset"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				name = nameEdit.getText().toString().trim();
				String phone = phoneEdit.getText().toString().trim();
				String code = codeEdit.getText().toString().trim();
				// Unlike the other fields, the password is not trimmed, so leading or trailing
				// spaces stay part of it.
				String password = pwdEdit.getText().toString();
				// All four fields are required; on any empty one the handler returns before a
				// request is sent.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
					MiverenToasts.showTempToast(context, Login.str(context, "account_empty"));
					return;
				}
				new ResetpwdAsync(Login.USER_URL + "resetpwd/username/" + Login.enc(name) + "/phone/" + Login.enc(phone)
						+ "/code/" + Login.enc(code) + "/password/" + Login.enc(password), null, context,
						Login.str(context, "account_resetting")).execute("");
			}
		});
		resetdialog = builder.create(true, true, Login.str(context, "recover_otherway"), Constants.OTHERRETRIEVE, otherwayDialog);
		// setCancelable(false) stops the system cancel on a back press or an outside touch.
		resetdialog.setCancelable(false);
		resetdialog.show();
	}

	/**
	 * ResetpwdAsync 的结果：成功后回到登录框并填入账号，失败时对话框保留（提示已由 ResetpwdAsync 显示）
	 */
	@Override
	public void callback(int statusCode, String responseData) {
		MiverenLogs.showInfoLog(TAG, "重设密码=" + statusCode + "," + responseData);
		// Only status 0 counts as success; any other code leaves the dialog open so the user can
		// try again.
		if (statusCode == 0) {
			resetdialog.dismiss();
			Login.getLoginInstance(context).showLogin(name);
		}
	}
}
