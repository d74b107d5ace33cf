/*
 * Resolves resource ids by name and type in the host app's package, so the SDK's resources must be
 * merged into the app under these names. Every public method delegates to getIdentifier with a
 * fixed type string.
 */
package com.miveren.sdk.pay.util;

import android.content.Context;

/**
 * 按名称查找资源id（SDK不使用R类）
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getAnimId(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}

	public static int getArray(Context context, String name) {
		return getIdentifier(context, name, "array");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// getIdentifier returns 0 when nothing matches, and callers get that 0 back;
		// getLayoutId(ctx, "anqusdk_account_reset") looks up layout/anqusdk_account_reset in
		// ctx.getPackageName().
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
