/*
 * Shows one-off toasts, short for showTempToast and long for showInfoToast, without cancelling any
 * earlier toast.
 */
package com.miveren.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class MiverenToasts {

	public static void  showTempToast(Context context,String msg){
		 Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
	}
	
	public static void showInfoToast(Context context,String msg){
		Toast.makeText(context,msg, Toast.LENGTH_LONG).show();
	}
}
