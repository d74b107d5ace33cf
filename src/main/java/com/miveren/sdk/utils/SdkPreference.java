/*
 * Keeps the SDK's saved state (download flag, timestamps, login and session data, channel,
 * orientation, checksums and UI flags) in one private SharedPreferences file. The file is opened
 * lazily from the application context on first use and cached in the shared static field
 * sharedPre. Each accessor opens the store if needed and then reads or writes one key. Most
 * getters return a per-key default when the key was never saved, and a second default when no
 * store could be opened yet. Setters write a single key and commit it synchronously before
 * returning.
 */
package com.miveren.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.miveren.sdk.config.AnquApplication;
import com.miveren.sdk.config.SdkInitSetting;

/**
 * inner setting class
 * 
 * 
 */
public class SdkPreference {
	private static final String TAG = "SdkPreference";

	/**
	 * Name of the preferences file that holds every key below, opened in private mode so only this
	 * app can read it.
	 */
	private static final String pref = "com.anqu.gamesdk.pref";

	/**
	 * Each constant below is the storage key for one value, and each key is used by exactly one
	 * getter/setter pair. Changing a string here orphans any value already saved under the old
	 * key.
	 */
	private static final String lastupdatetime = "com.anqu.gamesdk.rex.lastupdatetime";
	private static final String isdownloading = "com.anqu.gamesdk.rex.isdownloading";
	private static final String loginresult = "com.anqu.gamesdk.cmcc.pay.loginresult";
	private static final String authTime = "com.anqu.gamesdk.cmcc.download.authentication.time";
	private static final String sessionInfo = "com.anqu.gamesdk.si";

	private static final String appCachePolicy = "com.anqu.gamesdk.appcachepolicy";
	private static final String lastRexProjDirSize = "com.anqu.gamesdk.lastrexprojdirsize";
	private static final String userAccountType = "com.anqu.gamesdk.useraccounttype";
	private static final String rexDefaultPackageLastPackTime = "com.anqu.gamesdk.rexDefaultPackageLastPackTime";

	private static final String rexconfigoption = "com.anqu.gamesdk.rexconfigoption";
	/**
	 * Screen rotation
	 */
	private static final String orient = "com.anqu.gamesdk.orient";
	/**
	 *  Channel information
	 */
	private static final String channelId = "com.anqu.gamesdk.channelid";

	private static final String packFileMd5 = "com.anqu.gamesdk.setting.packfile.md5";
	private static final String lastLoginUCAccount = "com.anqu.gamesdk.lastLoginUCAccount";
	private static final String lastLoginGameAccount = "com.anqu.gamesdk.lastLoginGameAccount";
	private static final String autoLoginState = "com.anqu.gamesdk.autoLoginState";
	private static final String forceShowLogin = "com.anqu.gamesdk.forceShowLogin";
	private static final String systemConfigFileMd5 = "com.anqu.gamesdk.systemConfigFile.md5";
	private static final String verifyCode = "com.anqu.gamesdk.verifyCode";
	private static final String resetui = "com.anqu.gamesdk.resetui";
	private static final String rexProj = "com.anqu.gamesdk.rexProj";
	/**
	 * Cached handle shared by all accessors; it stays null until getSharedPreference runs while
	 * the application context is available.
	 */
	private static SharedPreferences sharedPre = null;

	/**
	 * Synchronized so threads racing on first use open the store only once. If the application
	 * context is still null, the field stays null and a later call tries again.
	 */
	private static synchronized void getSharedPreference() {
		if (null == sharedPre && null != AnquApplication.getContext()) {
			sharedPre = AnquApplication.getContext().getSharedPreferences(pref,
					Context.MODE_PRIVATE);
		}
	}

	/**
	 * It is downloading resources or not.
	 * 
	 */
	public static boolean getIsdownloading() {
		// The unsynchronized null check skips the locked open on every call once the store is
		// cached.
		if (null == sharedPre) {
			getSharedPreference();
		}
		// Checked again because the open attempt can leave the field null when no context exists
		// yet; the flag then reads as not downloading.
		if (null != sharedPre) {
			return sharedPre.getBoolean(isdownloading, false);
		}
		return false;
	}

	/**
	 * Set whether to download resources
	 * 
	 */
	public synchronized static void setIsdownloading(boolean param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		// commit writes to disk before returning, so a reader on another thread sees the new value
		// right away.
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putBoolean(isdownloading, param);
		editor.commit();
	}

	/**
	 * Last packaging time
	 * 
	 */
	public static String getRexDefaultPackageLastPackTime() {
		if (null == sharedPre) {
			getSharedPreference();
		}

		if (null != sharedPre) {
			// Empty string when the time was never saved, but null when the store could not be
			// opened, so callers may see either.
			return sharedPre.getString(rexDefaultPackageLastPackTime, "");
		}
		return null;
	}

	public synchronized static void setRexDefaultPackageLastPackTime(
			String timestamp) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(rexDefaultPackageLastPackTime, timestamp);
		editor.commit();
	}

	/**
	 * Last update time
	 * 
	 */
	public static long getLastupdatetime() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			// 0 means no update time has been saved yet.
			return sharedPre.getLong(lastupdatetime, 0);
		}
		return 0;
	}

	public synchronized static void setLastupdatetime(long param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putLong(lastupdatetime, param);
		editor.commit();
	}

	/**
	 * Unlike the other accessors, this does not open the store; it returns null until some other
	 * accessor has loaded it. Callers must commit or apply the returned editor themselves.
	 */
	public static SharedPreferences.Editor getEdit() {
		return (sharedPre == null) ? null : sharedPre.edit();
	}

	public synchronized static void setAuthtime(long param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putLong(authTime, param);
		editor.commit();
	}

	public static long getAuthtime() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			// 0 when no authentication time has been saved.
			return sharedPre.getLong(authTime, 0);
		}
		return 0;
	}

	public synchronized static void setLoginresult(String param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(loginresult, param);
		editor.commit();
	}

	public static String getLoginresult() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			// Null both when no login result was saved and when the store is unavailable.
			return sharedPre.getString(loginresult, null);
		}
		return null;
	}

	/**
	 * whether current session info is set or not
	 * 
	 */
	public static boolean hasSessionInfo() {
		// Both null and an empty string count as absent, so setSessionInfo("") makes this return
		// false.
		String sessioninfo = getSessionInfo();

		if (TextUtils.isEmpty(sessioninfo)) {
			return false;
		} else
			return true;
	}

	public synchronized static void setSessionInfo(String param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(sessionInfo, param);
		editor.commit();
	}

	public static String getSessionInfo() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			return sharedPre.getString(sessionInfo, null);
		}
		return null;
	}

	/**
	 * Stored as an int; no getter for this key is defined here.
	 */
	public synchronized static void setUserAccountType(int param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putInt(userAccountType, param);
		editor.commit();
	}

	/**
	 * Cache Policy
	 * 
	 */
	public static void setAppCachePolicy(int param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putInt(appCachePolicy, param);
		editor.commit();
	}

	/**
	 * Cache Policy
	 * 
	 */
	public static int getAppCachePolicy() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			// 0 is the policy used when none has been saved.
			return sharedPre.getInt(appCachePolicy, 0);
		}
		return 0;
	}

	/**
	 * Size of the last rex project directory
	 * 
	 */
	public static void setLastRexProjDirSize(long param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putLong(lastRexProjDirSize, param);
		editor.commit();
	}

	public static long getLastRexProjDirSize() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			return sharedPre.getLong(lastRexProjDirSize, 0);
		}
		return 0;
	}

	/**
	 * Lets callers tell a saved size of 0 apart from a size that was never recorded, since the
	 * getter returns 0 in both cases.
	 */
	public static boolean containsLastRexProjDirSize() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			return sharedPre.contains(lastRexProjDirSize);
		}
		return false;
	}

	/**
	 *  Set the current channel ID
	 * 
	 */
	public synchronized static void setChannelId(String param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(channelId, param);
		editor.commit();
	}

	/**
	 *  Get the current channel ID
	 */
	public static String getChannelId() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			// Null when no channel was saved, but an empty string when the store could not be
			// opened.
			return sharedPre.getString(channelId, null);
		}
		return "";
	}

	public synchronized static void setRexconfigoption(String param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(rexconfigoption, param);
		editor.commit();
	}

	public static String getRexconfigoption() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			// Null when unset, empty string when the store is unavailable.
			return sharedPre.getString(rexconfigoption, null);
		}
		return "";
	}

	/**
	 * Set Screen rotation Parameters
	 * 
	 */
	public static void setOrient(String param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(orient, param);
		editor.commit();
	}

	/**
	 * If there is a Screen rotation Parameters
	 * 
	 */
	public static boolean containsOrient() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			// Tells a saved orientation apart from the device-derived default that getOrient falls
			// back to.
			return sharedPre.contains(orient);
		}
		return false;
	}

	/**
	 * Get rotation Parameters
	 * 
	 */
	public static String getOrient() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			// When nothing is saved, the default comes from the current configuration of
			// SdkInitSetting.context: portrait gives "P", and any other orientation, including
			// landscape and undefined, gives "L".
			return sharedPre.getString(
					orient,
					(SdkInitSetting.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? "P"
							: "L");
		}
		// With no store, portrait is assumed.
		return "P";
	}

	public synchronized static void setPackFileMd5(String param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(packFileMd5, param);
		editor.commit();
	}

	public static String getPackFileMd5() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			return sharedPre.getString(packFileMd5, null);
		}
		return null;
	}

	public synchronized static void setLastLoginUCAccount(String param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(lastLoginUCAccount, param);
		editor.commit();
	}

	public static String getLastLoginUCAccount() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			// Empty string when no account was saved, null when the store could not be opened.
			return sharedPre.getString(lastLoginUCAccount, "");
		}
		return null;
	}

	public synchronized static void setLastLoginGameAccount(String param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(lastLoginGameAccount, param);
		editor.commit();
	}

	public static String getLastLoginGameAccount() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			// Empty string when unset, null when the store is unavailable.
			return sharedPre.getString(lastLoginGameAccount, "");
		}
		return null;
	}

	public synchronized static void setAutoLoginState(boolean param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putBoolean(autoLoginState, param);
		editor.commit();
	}

	public static boolean getAutoLoginState() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			// Auto-login defaults to on, both when the flag was never saved and when the store is
			// unavailable.
			return sharedPre.getBoolean(autoLoginState, true);
		}
		return true;
	}

	public synchronized static void setForceShowLogin(boolean param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putBoolean(forceShowLogin, param);
		editor.commit();
	}

	public static boolean getForceShowLogin() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			// Off unless explicitly saved as true.
			return sharedPre.getBoolean(forceShowLogin, false);
		}
		return false;
	}

	public synchronized static void setSystemConfigFileMd5(String param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(systemConfigFileMd5, param);
		editor.commit();
	}

	public static String getSystemConfigFileMd5() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			// Null when no checksum has been recorded.
			return sharedPre.getString(systemConfigFileMd5, null);
		}
		return null;
	}

	public synchronized static void setVerifyCode(String param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(verifyCode, param);
		editor.commit();
	}

	public static String getVerifyCode() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		if (null != sharedPre) {
			// Empty string when unset, null when the store is unavailable.
			return sharedPre.getString(verifyCode, "");
		}
		return null;
	}

	public synchronized static void setResetui(int param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putInt(resetui, param);
		editor.commit();
	}

	public static int getResetui() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		// 0 when no value has been saved.
		return sharedPre.getInt(resetui, 0);
	}

	public synchronized static void setRexProj(String param) {
		if (null == sharedPre) {
			getSharedPreference();
		}

		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString(rexProj, param);
		editor.commit();
	}

	public static String getRexProj() {
		if (null == sharedPre) {
			getSharedPreference();
		}
		// Empty string when no project value has been saved.
		return sharedPre.getString(rexProj, "");
	}
}
