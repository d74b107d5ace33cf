/*
 * Hosts a title-less activity whose window resizes for the soft keyboard. It forwards each
 * lifecycle, key, configuration and activity-result event to a listener set through setListener,
 * tagging each with a numeric code and, where needed, a Bundle payload. The codes are 1 start, 3
 * new intent, 4 save state, 5 restore state, 6 finish, 7 low memory, 8 stop, 9 resume, 10 pause,
 * 11 key down, 12 configuration change and 13 activity result. Events that arrive before
 * setListener, or after finish clears the listener, are only logged.
 */
package com.miveren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.miveren.sdk.iface.IActivityControl;
import com.miveren.sdk.iface.Listener.SdkCallbackListener;
import com.miveren.sdk.logs.QikeLog;

/**
 * Activity控制类
 */
public class SdkActivity extends Activity implements IActivityControl {

	private final static String CLASS_NAME = "SdkActivity";

	/**
	 * Null until setListener is called; finish resets it to null so events that follow finishing
	 * are not forwarded.
	 */
	private SdkCallbackListener<Boolean, Bundle> listener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(CLASS_NAME, "==onCreate==");
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		this.getWindow().getDecorView().setDrawingCacheEnabled(true);

		// A non-null saved state means the system recreated this activity rather than starting it
		// fresh, so it finishes at once instead of restoring.
		if (savedInstanceState == null) {
			getIntent().getBundleExtra("data");

		} else {
			QikeLog.getDebugInfo(CLASS_NAME, "onCreate",
					"SdkActivity is destroy, need to init");
			finish();

		}
	}

	@Override
	protected void onDestroy() {
		Log.d(CLASS_NAME, "==onDestroy==");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.d(CLASS_NAME, "==onResume==");
		if (listener != null) {
			// Fired before super.onResume, whereas the start, pause and stop events are sent after
			// their super call.
			listener.callback(9, null);
		}
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(CLASS_NAME, "==onNewIntent==");
		if (listener != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("intent", intent);
			listener.callback(3, bundle);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(CLASS_NAME, "==onSaveInstanceState==");
		super.onSaveInstanceState(outState);
		if (listener != null) {
			listener.callback(4, outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d(CLASS_NAME, "==onRestoreInstanceState==");
		super.onRestoreInstanceState(savedInstanceState);
		if (listener != null) {
			listener.callback(5, savedInstanceState);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(CLASS_NAME, "==onConfigurtionChanged==");
		super.onConfigurationChanged(newConfig);
		if (listener != null) {
			Bundle bundle = new Bundle();
			// The listener must read the configuration under this exact key spelling.
			bundle.putParcelable("configuratin", newConfig);
			listener.callback(12, bundle);
		}
	}

	@Override
	public void finish() {
		Log.d(CLASS_NAME, "==finish==");
		// Code 6 is sent once, then the listener is dropped so the pause and stop events that
		// follow are only logged.
		if (listener != null) {
			listener.callback(6, null);
			listener = null;
		}
		super.finish();
	}
	

	@Override
	public void onLowMemory() {
		Log.d(CLASS_NAME, "==onLowMemory==");
		super.onLowMemory();
		if (listener != null) {
			listener.callback(7, null);
		}
	}

	@Override
	protected void onPause() {
		Log.d(CLASS_NAME, "==onPause==");
		super.onPause();
		if (listener != null) {
			listener.callback(10, null);
		}
	}

	@Override
	protected void onStop() {
		Log.d(CLASS_NAME, "==onStop==");
		super.onStop();
		if (listener != null) {
			listener.callback(8, null);
		}
	}

	@Override
	protected void onStart() {
		Log.d(CLASS_NAME, "==onStart==");
		super.onStart();
		if (listener != null) {
			listener.callback(1, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(CLASS_NAME, "==onActivityResult==");
		Bundle bundle = new Bundle();
		bundle.putInt("requestCode", requestCode);
		bundle.putInt("resultCode", resultCode);
		bundle.putParcelable("data", data);
		if (listener != null) {
			listener.callback(13, bundle);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		Log.d(CLASS_NAME, "==onKeyDown==");
		if (listener != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("keyCode", keyCode);
			bundle.putParcelable("keyEvent", keyEvent);
			// A true result marks the key as handled and skips the default handling in
			// super.onKeyDown.
			if (listener.callback(11, bundle))
				return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public void setListener(SdkCallbackListener<Boolean, Bundle> listener) {
		this.listener = listener;
	}
}
