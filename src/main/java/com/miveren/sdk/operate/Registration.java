/*
 * Builds the registration dialog as a process-wide singleton and handles its result. The register
 * button checks the name length, a non-empty password and the agreement box, then starts
 * RegistrationAsync with this object as listener. On status 0, callback sends an SMS notice when a
 * phone was given and the SMS flag is true. It then dismisses the dialog and logs in through Login
 * with the same name and password. The fields name, password and phone carry the submitted values
 * from the click to callback.
 */
package com.miveren.sdk.operate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.miveren.sdk.async.RegistrationAsync;
import com.miveren.sdk.async.RegnoticeAsync;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.iface.Listener.QikeCallbackListener;
import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.sdk.utils.Constants;
import com.miveren.sdk.utils.CustomDialog;
import com.miveren.sdk.utils.MiverenToasts;
import com.miveren.sdk.utils.SpannableUtil;

/**
 * 注册：注册对话框 -> RegistrationAsync -> 短信通知（RegnoticeAsync）-> 以新账号登录
 */
public class Registration implements QikeCallbackListener<String> {
	private static final String TAG = "Registration";
	private Context context;
	private static Registration registration = null;
	private Dialog regdialog;
	private String name, password, phone;

	/**
	 * Created lazily and kept until release; the first caller's context is used.
	 */
	public static Registration getRegistrationInstance(Context context) {
		if (registration == null) {
			registration = new Registration(context);
		}
		return registration;
	}

	public static void release() {
		registration = null;
	}

	public Registration(Context context) {
		this.context = context;
	}

	/**
	 * 注册对话框（返回键回到登录框），由登录框的注册链接打开
	 */
	Dialog createRegDialog() {
		View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "anqusdk_account_register"), null);
		final EditText nameEdit = (EditText) view.findViewById(ResourceUtil.getId(context, "account_reg_name"));
		final EditText pwdEdit = (EditText) view.findViewById(ResourceUtil.getId(context, "account_reg_password"));
		final EditText phoneEdit = (EditText) view.findViewById(ResourceUtil.getId(context, "account_reg_phone"));
		final CheckBox agreeBox = (CheckBox) view.findViewById(ResourceUtil.getId(context, "account_reg_agree"));
		// The agreement text sits in a dialog of its own, which SpannableUtil attaches to the
		// check box's description.
		TextView agreement = new TextView(context);
		agreement.setText(Login.str(context, "account_agreement"));
		SpannableUtil.setSpannedDesc(agreeBox, new CustomDialog.Builder(context)
				.setTitle(Login.str(context, "account_agreement_title")).setContentView(agreement).createInvarDialog());
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(Login.str(context, "account_reg_title")).setContentView(view);
		builder.setPositiveButton(Login.str(context, "account_reg"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				name = nameEdit.getText().toString().trim();
				password = pwdEdit.getText().toString();
				phone = phoneEdit.getText().toString().trim();
				// Length is checked after trimming, so leading or trailing spaces do not count
				// toward the minimum or maximum.
				if (name.length() < Constants.REGIST_NAME_MIN_LENGTH || name.length() > Constants.REGIST_NAME_MAX_LENGTH) {
					MiverenToasts.showTempToast(context, Login.str(context, "account_reg_name_length"));
				} else if (password.length() == 0) {
					MiverenToasts.showTempToast(context, Login.str(context, "account_empty"));
				} else if (!agreeBox.isChecked()) {
					MiverenToasts.showTempToast(context, Login.str(context, "account_reg_unagreed"));
				} else {
					// Each value is percent-encoded as a path segment; an empty phone gives an
					// empty segment.
					new RegistrationAsync(Login.USER_URL + "reg/username/" + Login.enc(name) + "/password/"
							+ Login.enc(password) + "/phone/" + Login.enc(phone), new String[] { name, password, phone },
							Registration.this, Login.str(context, "account_registering")).execute("");
				}
			}
		});
		// No register link and no linked dialog here, unlike the login dialog's create call.
		regdialog = builder.create(false, true, null, Constants.NONEED, null);
		regdialog.setCancelable(false);
		return regdialog;
	}

	@Override
	public void callback(int statusCode, String responseData) {
		// On failure the dialog stays open and the server's message is shown.
		if (statusCode != 0) {
			MiverenToasts.showTempToast(context, responseData);
			return;
		}
		MiverenLogs.showInfoLog(TAG, "注册成功=" + name);
		// Boolean.TRUE.equals is false for a missing or non-Boolean value, so no SMS goes out
		// unless smsavailable was set to true.
		if (phone.length() > 0 && Boolean.TRUE.equals(SDKAppContext.getParamValue("smsavailable"))) {
			new RegnoticeAsync(Login.USER_URL + "regnotice/username/" + Login.enc(name) + "/phone/" + Login.enc(phone),
					null, context, Login.str(context, "account_sms_sending")).execute("");
		}
		regdialog.dismiss();
		// Logs in with the new account through Login.login, so the user need not retype it; the
		// result reaches the game only if Login.invoke has already set its listener.
		Login.getLoginInstance(context).login(name, password);
	}

	public Context getContext() {
		return context;
	}
}
