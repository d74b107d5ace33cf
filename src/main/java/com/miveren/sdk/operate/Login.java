/*
 * Drives account login as a process-wide singleton. invoke builds the login dialog with a
 * forgot-password link, a register dialog from Registration, and close and login buttons. The
 * login button calls login, which checks the inputs and starts UserVerifyAsync with this object.
 * dealResponse takes the verify status and starts LoginAsync on "0". LoginAsync answers through
 * callback, which on status 0 saves the logged-in flag and username and forwards LOGIN_SUCCESS to
 * the game's listener. invoke must run before a login, because only it sets the listener and
 * dialog.
 */
package com.miveren.sdk.operate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.miveren.sdk.QikeSDKStatusCode;
import com.miveren.sdk.async.LoginAsync;
import com.miveren.sdk.async.UserVerifyAsync;
import com.miveren.sdk.iface.Commands;
import com.miveren.sdk.iface.IDispatcher;
import com.miveren.sdk.iface.Listener.QikeCallbackListener;
import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.sdk.utils.Constants;
import com.miveren.sdk.utils.CustomDialog;
import com.miveren.sdk.utils.MiverenToasts;
import com.miveren.sdk.utils.MySharedPref;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 登录：登录对话框 -> UserVerifyAsync -> LoginAsync -> 回调游戏
 */
public class Login implements QikeCallbackListener<String>, IDispatcher {
	private static final String TAG = "Login";
	static final String USER_URL = "https://api.gamesdk.example/index.php/user/";
	private Context context;
	private static Login login = null;
	private QikeCallbackListener<String> callbackListener;
	private CancleLoginListener cancleLoginListener;
	private Dialog logindialog;
	private EditText nameEdit, pwdEdit;
	/**
	 * Name and password from the last login call, read again by dealResponse and callback.
	 */
	private String[] data;

	/**
	 * Created lazily; the context from the first call is kept until release clears the instance.
	 */
	public static Login getLoginInstance(Context context) {
		if (login == null) {
			login = new Login(context);
		}
		return login;
	}

	/**
	 * Only drops the static reference; the next getLoginInstance builds a new instance with the
	 * context passed then.
	 */
	public void release() {
		login = null;
	}

	public Login(Context context) {
		this.context = context;
	}

	public void setCancleLoginListener(CancleLoginListener listener) {
		this.cancleLoginListener = listener;
	}

	public Dialog getLogindialog() {
		return logindialog;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void invoke(Commands command, Bundle param, QikeCallbackListener<?> callbackListener) {
		// Unchecked cast: callback forwards String data, so callers must pass a String listener.
		this.callbackListener = (QikeCallbackListener<String>) callbackListener;
		View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "anqusdk_account_login"), null);
		nameEdit = (EditText) view.findViewById(ResourceUtil.getId(context, "account_login_name"));
		pwdEdit = (EditText) view.findViewById(ResourceUtil.getId(context, "account_login_password"));
		view.findViewById(ResourceUtil.getId(context, "account_login_forget")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login dialog is hidden before the reset dialog shows; showLogin brings it
				// back.
				logindialog.dismiss();
				Resetpwd.getResetpwdInstance(context).showResetDialog();
			}
		});
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(str(context, "account_login_title")).setContentView(view);
		builder.setPositiveButton(str(context, "account_login"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The name is trimmed but the password is not, so spaces inside or around a
				// password are kept.
				login(nameEdit.getText().toString().trim(), pwdEdit.getText().toString());
			}
		});
		builder.setNegativeButton(str(context, "account_close"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				logindialog.dismiss();
				if (cancleLoginListener != null) {
					cancleLoginListener.onCancleLoginListener();
				}
				// Closing reports LOGIN_EXIT to the game, after any cancel listener has run.
				Login.this.callbackListener.callback(QikeSDKStatusCode.LOGIN_EXIT, str(context, "account_login_canceled"));
			}
		});
		// The register dialog is built now and handed to the login dialog, which opens it from its
		// register link.
		Dialog regdialog = Registration.getRegistrationInstance(context).createRegDialog();
		logindialog = builder.create(true, false, str(context, "account_reg_desc"), Constants.OTHERREG, regdialog);
		// Not cancelable, so the back key does nothing; only the dialog's own buttons close it.
		logindialog.setCancelable(false);
		logindialog.show();
	}

	/**
	 * 登录按钮与注册成功共用：先查询账号是否存在，再登录
	 */
	void login(String name, String password) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
			MiverenToasts.showTempToast(context, str(context, "account_empty"));
			return;
		}
		data = new String[] { name, password };
		// The name is placed in the URL path, so it is percent-encoded first.
		new UserVerifyAsync(USER_URL + "verify/username/" + enc(name), data, context, this,
				str(context, "account_verifying")).execute("");
	}

	/**
	 * UserVerifyAsync 的结果："0" 账号存在
	 */
	public void dealResponse(int type, String status) {
		if ("0".equals(status)) {
			// The password also goes into the path, encoded the same way; for example, "a b"
			// becomes a%20b.
			new LoginAsync(USER_URL + "login/username/" + enc(data[0]) + "/password/" + enc(data[1]), data, this,
					str(context, "account_logining")).execute("");
		} else {
			MiverenToasts.showTempToast(context, str(context, "account_unregistered"));
		}
	}

	/**
	 * 重设密码后回到登录框并填入账号
	 */
	void showLogin(String name) {
		// Uses the fields and dialog built by invoke; before invoke they are null.
		nameEdit.setText(name);
		pwdEdit.setText("");
		logindialog.show();
	}

	@Override
	public void callback(int statusCode, String responseData) {
		// Any status other than 0 only shows responseData as a toast; the dialog stays up for
		// another try.
		if (statusCode == 0) {
			MySharedPref.getInstance(context).putBoolean("isUserLogined", true);
			MySharedPref.getInstance(context).setString("username", data[0]);
			MiverenLogs.showInfoLog(TAG, "登录成功=" + data[0]);
			callbackListener.callback(QikeSDKStatusCode.LOGIN_SUCCESS, responseData);
		} else {
			MiverenToasts.showTempToast(context, responseData);
		}
	}

	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * Looks up a string resource by its name through ResourceUtil, so the text follows the app's
	 * resources.
	 */
	static String str(Context context, String name) {
		return context.getResources().getString(ResourceUtil.getStringId(context, name));
	}

	/**
	 * URL 路径段按 UTF-8 编码
	 */
	static String enc(String segment) {
		try {
			// URLEncoder does form encoding, turning a space into + and + into %2B, so replacing +
			// with %20 suits a path; for example, "a b+c" becomes a%20b%2Bc.
			return URLEncoder.encode(String.valueOf(segment), Constants.charsetname).replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// If the charset name is unknown, the raw text is used as it is.
			return segment;
		}
	}
}
