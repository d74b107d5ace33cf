/*
 * Shows the SDK's exit dialog and reports the user's choice to the listener passed to invoke. The
 * dialog offers three actions: a logout button inside the content view, a confirm button that
 * clears the saved login flags and reports SDK_EXIT, and a cancel button that reports
 * SDK_EXIT_CONTINUE. A static instance is kept until release is called, and every string and
 * layout is looked up by name through ResourceUtil.
 */
package com.miveren.sdk.operate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.miveren.sdk.GameUserLoginCheck;
import com.miveren.sdk.QikeGameSDK;
import com.miveren.sdk.QikeSDKStatusCode;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.iface.Commands;
import com.miveren.sdk.iface.IDispatcher;
import com.miveren.sdk.iface.Listener.QikeCallbackListener;
import com.miveren.sdk.iface.Listener.QikeCallbackListenerNullException;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.sdk.utils.CustomDialog;
import com.miveren.sdk.utils.MySharedPref;

/**
 * sdk 退出
 */
public class Exitsdk implements IDispatcher{
    
	/**
	 * The context from construction; the logout button casts it to Activity, so it must be an
	 * Activity when that button is used.
	 */
	private Context context;
	
	/**
	 * Shared instance; the first caller's context is kept until release clears it.
	 */
	private static Exitsdk exitsdk = null;
	
	/**
	 * Built again on every invoke and read by all three click handlers to dismiss itself.
	 */
	private  Dialog exitdialog;	
	private  View logoutAccview;
	private Button logoutButton;
	
	
	
	/**
	 * Later calls get the existing instance and their context argument is ignored.
	 */
	public static Exitsdk getExitSdkInstance(Context context)
	{
		if (exitsdk == null)
		{
			exitsdk = new Exitsdk(context);
		}
		return exitsdk;
	}
	
	/**
	 * Only drops the static reference; a dialog that is already showing stays open.
	 */
	public void release()
	{
		exitsdk = null;
	}
	public Exitsdk(Context context)
	{
		this.context=context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void invoke(Commands command, Bundle param,
			QikeCallbackListener<?> callbackListener) {
		
		// The caller must pass a String listener; the unchecked cast is not checked here, so a
		// wrong type fails only when a callback delivers its String.
		final  QikeCallbackListener<String> callbackLis=
				(QikeCallbackListener<String>) callbackListener;

	    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		
		builder.setTitle(getContext().getResources().getString(ResourceUtil.getStringId(context, "sdk_app_name")));
		 
		logoutAccview=inflater.inflate(ResourceUtil.getLayoutId(context, "activity_anqusdk_logout"), null);	
		

     	// The inflated layout must contain a Button with the id "logout".
     	logoutButton = (Button) logoutAccview.findViewById(ResourceUtil.getId(context, "logout"));
     	logoutButton.setOnClickListener( new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 			
	 				// Dismisses before logging out.
	 				exitdialog.dismiss();
	 				try {
	 					// Marks the user as logged out in preferences before the SDK logout call
	 					// runs.
	 					MySharedPref.getInstance(context).putBoolean("isUserLogined", false);
	 					QikeGameSDK.defaultSDK().logout((Activity)context, QikeGameSDK.defaultSDK().getLogoutCallbackListener());
	 					// The login-check listener is notified with code 3 and LOGOUT_SUCCESS only
	 					// when one is registered.
	 					if (GameUserLoginCheck.getLoginCheckInstance().getCallbackListener() != null) {
	 						Bundle notice = new Bundle();
	 						notice.putInt("status", QikeSDKStatusCode.LOGOUT_SUCCESS);
	 						notice.putString("msg", Login.str(context, "account_logout_notice"));
	 						GameUserLoginCheck.getLoginCheckInstance().callback(3, notice);
	 					}
	 				} catch (QikeCallbackListenerNullException e) {
	 					e.printStackTrace();
	 				}	 				
	 				
	 			}
	 		});  

		builder.setContentView(logoutAccview);
		
		// Confirm clears the shared params map and the three saved flags, then reports SDK_EXIT
		// with the localized exit text.
		builder.setPositiveButton(getContext().getResources().getString(ResourceUtil.getStringId(context, "Exit_OK")),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exitdialog.dismiss();
						exitdialog=null;
						SDKAppContext.removeParamsMap();
						MySharedPref.getInstance(context).putBoolean("isUserLogined", false);
						MySharedPref.getInstance(context).putBoolean("status", false);
						MySharedPref.getInstance(context).putBoolean("isUserReg", false);
						callbackLis.callback
						(QikeSDKStatusCode.SDK_EXIT, getContext().getResources().getString(ResourceUtil.getStringId(context, "Exit_Sdk")));
					}
				});
		builder.setNegativeButton(getContext().getResources().getString(ResourceUtil.getStringId(context, "Exit_Cancel")),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel reports SDK_EXIT_CONTINUE before dismissing; the field is not
						// cleared, so it still refers to the dismissed dialog.
						callbackLis.callback
						(QikeSDKStatusCode.SDK_EXIT_CONTINUE, getContext().getResources().getString(ResourceUtil.getStringId(context, "Exit_Cancel")));
						exitdialog.dismiss();
					}
				});
		// Assigned before show so that the click handlers, which read this field, always find the
		// dialog.
		exitdialog = builder.create(false, false, null, 99, null);
		// Touching outside does not close the dialog, so it ends only through one of its buttons.
		exitdialog.setCanceledOnTouchOutside(false);
		exitdialog.show();
	}

	@Override
	public Context getContext() {
		return context;
	}
	

}
