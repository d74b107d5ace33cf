/*
 * Declares hooks that mirror Android Activity callbacks. Each hook is named after the Activity
 * method with a Control suffix and takes the same parameter list. They cover lifecycle and state
 * saving, key, touch and trackball input, window focus and attachment, options, context and panel
 * menus, managed dialogs, themes and titles, and activity results. A few mirror methods that an
 * Activity calls rather than receives: overridePendingTransition, dispatchKeyEvent,
 * dispatchTouchEvent, getRequestedOrientation and hasWindowFocus. The interface holds no state and
 * fixes no call order of its own.
 */
package com.miveren.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public interface ActivityControlInterface {
	
	public void onRestoreInstanceStateControl(Bundle savedInstanceState);

	public void onPostCreateControl(Bundle savedInstanceState);

	public void onCreateControl(Bundle savedInstanceState);

	public void onStartControl();

	public void onRestartControl();

	public void onResumeControl();

	public void onPostResumeControl();

	public void onNewIntentControl(Intent intent);

	public void onSaveInstanceStateControl(Bundle outState);

	public void onPauseControl();

	public void onUserLeaveHintControl();

	public void onStopControl();

	public void onLowMemoryControl();

	/**
	 * Like the Activity methods they mirror, the boolean key and touch hooks report whether the
	 * event was handled.
	 */
	public boolean onKeyLongPressControl(int keyCode,
			KeyEvent event);

	public boolean onKeyUpControl(int keyCode, KeyEvent event);

	public boolean onKeyMultipleControl(int keyCode,
			int repeatCount, KeyEvent event);

	public boolean onTouchEventControl(MotionEvent event);


	public boolean onTrackballEventControl(MotionEvent event);

	public void onUserInteractionControl();

	public void onWindowFocusChangedControl(boolean hasFocus);

	public void onPrepareDialogControl(int id, Dialog dialog);

	public void onDestroyControl();

	public boolean onKeyDownControl(int keyCode, KeyEvent event);

	public void onContentChangedControl();

	public void onDetachedFromWindowControl();

	/**
	 * Activity.onCreatePanelView returns null to let the default panel be built, and this hook
	 * mirrors that contract.
	 */
	public View onCreatePanelViewControl(int featureId);

	public boolean onCreatePanelMenuControl(int featureId, Menu menu);

	public boolean onCreateOptionsMenuControl(Menu menu);

	public void onCreateContextMenuControl(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo);

	public boolean onContextItemSelectedControl(MenuItem item);

	public void onContextMenuClosedControl(Menu menu);

	public Dialog onCreateDialogControl(int id);

	public void onConfigurationChangedControl(Configuration newConfig);

	public void onBackPressedControl();

	public void onAttachedToWindowControl();

	/**
	 * first is true when the theme is being applied for the first time, as in
	 * Activity.onApplyThemeResource.
	 */
	public void onApplyThemeResourceControl(Resources.Theme theme, int resid,
			boolean first);

	public void onTitleChangedControl(CharSequence title, int color);

	public void onChildTitleChangedControl(Activity childActivity,
			CharSequence title);

	public View onCreateViewControl(String name, Context context,
			AttributeSet attrs);

	public boolean onCreateThumbnailControl(Bitmap outBitmap, Canvas canvas);

	public CharSequence onCreateDescriptionControl();

	/**
	 * Mirrors Activity.onRetainNonConfigurationInstance, whose returned object is kept across a
	 * configuration change.
	 */
	public Object onRetainNonConfigurationInstanceControl();

	public void onWindowAttributesChangedControl(
			WindowManager.LayoutParams params);

	public boolean onPreparePanelControl(int featureId, View view,
			Menu menu);

	public boolean onMenuOpenedControl(int featureId, Menu menu);

	public boolean onMenuItemSelectedControl(int featureId,
			MenuItem item);

	public void onPanelClosedControl(int featureId, Menu menu);

	public boolean onPrepareOptionsMenuControl(Menu menu);

	public boolean onOptionsItemSelectedControl(MenuItem item);


	public void onOptionsMenuClosedControl(Menu menu);

	public boolean onSearchRequestedControl();

	public void onActivityResultControl(int requestCode, int resultCode,
			Intent data);

	/**
	 * Mirrors a method that callers invoke after startActivity or finish, rather than a callback
	 * the system delivers.
	 */
	public void overridePendingTransitionControl(int enterAnim, int exitAnim);

	public boolean dispatchKeyEventControl(KeyEvent event);

	public boolean dispatchTouchEventControl(MotionEvent ev);

	/**
	 * Returns an ActivityInfo screen-orientation constant, as Activity.getRequestedOrientation
	 * does.
	 */
	public int getRequestedOrientationControl();

	public boolean hasWindowFocusControl();

}
