/*
 * Static helpers for short-lived UI: a single reused toast, a loading dialog with an animated
 * image and an optional switch-account button, and two alert dialogs on the
 * activity_anqusdk_dialog_alert_exit layout that finish the given Activity when confirmed. The
 * dialog factories return dialogs without showing them, so callers must call show(). Layouts, ids,
 * styles, animations and strings are resolved by name through ResourceUtil.
 */
package com.miveren.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miveren.sdk.iface.Listener.QikeCallbackListener;
import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.operate.Login;
import com.miveren.sdk.pay.util.ResourceUtil;

public class DialogUtils {
    /**
     * Shared by every showToast call and holds the last toast it created.
     */
    private static Toast mToast;
    public static void showToast(Context context, String info){
        // Cancelling the previous toast first makes repeated calls replace the message instead of
        // queueing toasts one after another.
        if(mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
        mToast.show();
    }

	/**
	 * A non-null task adds the switchaccount button, which cancels the task with interruption,
	 * dismisses the loading dialog and shows the login dialog if Login returns one; context must
	 * then be an Activity for the cast. The dialog is not cancelable, so back presses do not close
	 * it; it closes through that button or a caller's dismiss().
	 */
	public static Dialog createLoadingDialog(final Context context, String msg, final AsyncTask task) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(ResourceUtil.getLayoutId(context, "activity_anqusdk_loading_dialog"), null);
        RelativeLayout layout = (RelativeLayout) v.findViewById(ResourceUtil.getId(context, "dialog_view"));
        ImageView spaceshipImage = (ImageView) v.findViewById(ResourceUtil.getId(context, "img"));
        
        TextView tipTextView = (TextView) v.findViewById(ResourceUtil.getId(context, "tipTextView"));
 
        final Dialog loadingDialog = new Dialog(context, ResourceUtil.getStyleId(context,"loading_dialog"));
        if(task!=null){
        	Button swiButton = (Button)v.findViewById(ResourceUtil.getId(context, "switchaccount"));
        	swiButton.setVisibility(View.VISIBLE);
        	swiButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				MiverenLogs.debuglog("DialogLoading", "切换账号,task="+task+",task.getStatus()="+task.getStatus());
    				if(task!=null){
    				task.cancel(true);
    				loadingDialog.dismiss();
    				if(Login.getLoginInstance((Activity)context).getLogindialog()!=null){
    					Login.getLoginInstance((Activity)context).getLogindialog().show();
    				}
    				}
    			}
    		});
        }

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "anqusdk_loading_animation"));
 
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        // When StringUtils.isEmpty(msg) holds, the tip text from the layout stays.
        if(!StringUtils.isEmpty(msg))
        tipTextView.setText(msg);
 
        loadingDialog.setCancelable(false);
        // Only the dialog_view subtree becomes the content, sized to match the window in both
        // directions.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
 
		return loadingDialog;
	}
	
    /**
     * status is only logged. The cancel button is hidden and back presses are disabled, so the
     * certain button is the way out; it dismisses the dialog and finishes the Activity.
     */
    public static Dialog createCancelDialog(final Activity context,int status) {
    	Log.v("DilogUtils", "createCancelDialog status=="+status);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "activity_anqusdk_dialog_alert_exit"), null);
        builder.setView(view);
        TextView label_txt = (TextView)view.findViewById(ResourceUtil.getId(context, "textlable"));
       
        label_txt.setText(context.getResources().getString(ResourceUtil.getStringId(context, "Pay_cancelExit")));
        
        
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        Button exitCancelBtn = (Button) view.findViewById(ResourceUtil.getId(context, "exit_btn_cancel"));
       exitCancelBtn.setVisibility(View.GONE);
        Button exitCertainBtn = (Button) view.findViewById(ResourceUtil.getId(context, "exit_btn_certain"));
        exitCertainBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();

               context.finish();
            }
        });
        
        return alertDialog;
    }
	
	
	/**
	 * For status 5000 the label shows Pay_sucExit, the cancel button is hidden and the dialog
	 * cannot be cancelled; for any other status the layout's own text stays and the cancel button
	 * only dismisses. The certain button dismisses, notifies object, then finishes the Activity.
	 */
	public static Dialog createConfirmExitDialog(final Activity context,final Object object,final int status) {
		Log.v("DialogUtils", "status=="+status);
        AlertDialog.Builder  builder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "activity_anqusdk_dialog_alert_exit"), null);
        builder.setView(view);
        TextView label_txt = (TextView)view.findViewById(ResourceUtil.getId(context, "textlable"));
        if(status == 5000){
        	label_txt.setText(context.getResources().getString(ResourceUtil.getStringId(context, "Pay_sucExit")));
        }
        final AlertDialog alertDialog = builder.create();

        Button exitCancelBtn = (Button) view.findViewById(ResourceUtil.getId(context, "exit_btn_cancel"));
        exitCancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        
        if(status == 5000){
           exitCancelBtn.setVisibility(View.GONE);
           alertDialog.setCancelable(false);
        }
        
        Button exitCertainBtn = (Button) view.findViewById(ResourceUtil.getId(context, "exit_btn_certain"));
        exitCertainBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                // instanceof is false for null, so a null object or any non-listener is skipped; a
                // listener receives status and null data.
                if (object instanceof QikeCallbackListener) {
                    ((QikeCallbackListener) object).callback(status, null);
                }
               context.finish();
            }
        });
        
        return alertDialog;
    }
	
	
	

}
