package com.miveren.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {

	public static String getMetaDataValue(Context ctx, String name,
	                                      String defaultValue) {
		String value = getMetaDataValue(ctx, name);
		return (value == null) ? defaultValue : value;
	}

	private static String getMetaDataValue(Context context, String name) {
		Object value = null;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(
					"Could not read the name in the manifest file.", e);
		}
		// An undefined name gives null, so the caller's default applies. Non-string metadata
		// values, such as integers, come back through toString().
		return value == null ? null : value.toString();
	}

	/**
	 * output assets to the specified directory, recursing into sub directories
	 *
	 * @param desDir        dest dir
	 */
	public static boolean gainAssets(AssetManager asssetManager, String assetPath, String desDir, final FileUtil.IResInput<File> resLis) {

		try {

			FileUtil.createDir(desDir);

			// Lists only one level of names; directories are handled by recursing.
			String[] assets = asssetManager.list(assetPath);

			for (String assfile : assets) {

				String srcPath = assetPath + File.separator + assfile;// source

				String dstPath = desDir + File.separator + assfile;// dest

				// an entry that lists children is a directory (the asset packer keeps no empty ones)
				boolean indir = asssetManager.list(srcPath).length > 0;

				if (indir) {
					gainAssets(asssetManager, srcPath, dstPath, resLis);

				} else {

					InputStream is = asssetManager.open(srcPath);

					File res = FileUtil.createFileFromInputStream(is, dstPath, true);

					// Called once per copied file, including files in subdirectories, and only
					// when a File came back.
					if (resLis != null && res != null) {

						resLis.resourceGained(res);

					}

				}

			}

			// Any IOException stops the whole walk and returns false, and files already copied
			// stay in place.
			return true;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;

	}

	/**
	 * Loads a bitmap from the assets, or null if it cannot be read.
	 */
	public static Bitmap getBitmap(Context context, String path) {

		if (path == null) return null;
		BitmapDrawable pic = getBitmapDrawable(context, path);
		if (pic != null) {
			return pic.getBitmap();
		}
		return null;
	}

	@SuppressWarnings("resource")
	public static BitmapDrawable getBitmapDrawable(Context context, String path) {

		InputStream is = null;
		try {

			is = context.getAssets().open(path);
			// The stream can be closed in finally because the constructor has already decoded the
			// bitmap.
			BitmapDrawable pic = new BitmapDrawable(is);
			return pic;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getCloseInputStream(is);
		}

		return null;
	}

	/***
	 * Close InputStream
	 *
	 * @param closeable
	 */
	public static void getCloseInputStream(Closeable closeable) {
		// Accepts null, so a stream that never opened can be passed; close failures are only
		// logged.
		if (closeable != null) {
			try {
				closeable.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
