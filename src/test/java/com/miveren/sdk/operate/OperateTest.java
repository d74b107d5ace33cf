/*
 * Drives QikeGameSDK's account flows through its dialogs under Robolectric, with StandInServer as
 * the backend. setUp builds a fresh SDK and clears the logged-in flag. Helpers find dialog views
 * by resource name, fill EditTexts and click buttons. Listener callbacks are recorded as strings
 * in calls, and tests poll for them or for toasts because server replies arrive asynchronously.
 * Most tests call TestSupport.init before opening the login dialog. The one that skips init checks
 * that calls made before init are refused.
 */
package com.miveren.sdk.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.miveren.sdk.QikeGameSDK;
import com.miveren.sdk.QikeOrientation;
import com.miveren.sdk.SdkTestRunner;
import com.miveren.sdk.TestSupport;
import com.miveren.sdk.bean.GameRoleDto;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.config.SdkInitSetting;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.sdk.utils.MySharedPref;
import com.miveren.stubs.StandInServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(SdkTestRunner.class)
public class OperateTest {
	private Activity activity;
	/**
	 * Callbacks may be invoked on worker threads, so a thread-safe list records them.
	 */
	private final List<String> calls = new CopyOnWriteArrayList<String>();
	private QikeGameSDK sdk;

	@Before
	public void setUp() throws Exception {
		activity = TestSupport.freshSdk();
		sdk = QikeGameSDK.defaultSDK();
		MySharedPref.getInstance(activity).putBoolean("isUserLogined", false);
	}

	private static View view(Dialog d, String id) {
		// Views are resolved by resource name through ResourceUtil.getId, so a misspelled name
		// makes findViewById return null.
		return d.findViewById(ResourceUtil.getId(d.getContext(), id));
	}

	private static void fill(Dialog d, String id, String text) {
		((EditText) view(d, id)).setText(text);
	}

	private static void toast(String text) {
		// This polls until the latest toast equals the text, because a toast triggered by a server
		// reply appears later.
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private Dialog openLogin() throws Exception {
		// Each login callback is recorded as "code msg", for example "2 success".
		sdk.login(activity, (code, msg) -> calls.add(code + " " + msg));
		// The login dialog is the one held by the Login singleton for this activity.
		return Login.getLoginInstance(activity).getLogindialog();
	}

	private void submit(Dialog d, String name, String password) {
		fill(d, "account_login_name", name);
		fill(d, "account_login_password", password);
		view(d, "positiveButton").performClick();
	}

	private void login(String name, String password) throws Exception {
		TestSupport.init(activity);
		// init must come first. Without it, login is refused with -10, as
		// callsBeforeInitAreRefused shows.
		submit(openLogin(), name, password);
		TestSupport.waitFor(() -> calls.contains("2 success"), 10000);
	}

	@Test
	public void callsBeforeInitAreRefused() throws Exception {
		sdk.login(activity, (code, msg) -> calls.add("login " + code));
		sdk.exitSDK(activity, (code, msg) -> calls.add("exit " + code));
		sdk.logout(activity, (code, msg) -> calls.add("logout " + code));
		GameRoleDto role = new GameRoleDto();
		role.setRoleId("r1");
		sdk.submitExtendData(activity, role);
		// Before init, only login and exitSDK report -10. logout and submitExtendData report
		// nothing, store no role id and show no dialog.
		assertEquals(Arrays.asList("login -10", "exit -10"), calls);
		assertNull(SDKAppContext.getParamValue("roleid"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void loginSucceedsAndSessionIsKept() throws Exception {
		assertNull(sdk.getSid(activity));
		login("demo", "123456");
		assertFalse(Login.getLoginInstance(activity).getLogindialog().isShowing());
		// The demo account maps to uid 100001, and the server's session map pairs the SDK's sid
		// with that uid.
		assertEquals("100001", sdk.getUserid(activity));
		assertEquals("100001", StandInServer.sessions().get(sdk.getSid(activity)));
		assertEquals("demo", MySharedPref.getInstance(activity).getString("username"));
	}

	@Test
	public void refusedLoginsKeepTheDialog() throws Exception {
		TestSupport.init(activity);
		Dialog d = openLogin();
		submit(d, "demo", "");
		// The empty password is rejected locally, so its toast is already there and no wait is
		// needed.
		assertEquals("请填写完整的信息", ShadowToast.getTextOfLatestToast());
		submit(d, "nobody", "123456");
		// Unknown accounts and wrong passwords are refused by the server, so these toasts are
		// waited for.
		toast("该账号尚未注册");
		submit(d, "demo", "654321");
		toast("密码错误");
		submit(d, "demo", "123456");
		// After a correct login, a loading dialog with a switchaccount view appears.
		TestSupport.waitFor(() -> view(ShadowDialog.getLatestDialog(), "switchaccount") != null, 10000);
		Dialog loading = ShadowDialog.getLatestDialog();
		// switchaccount closes the loading dialog and leaves the login dialog open for another
		// try.
		view(loading, "switchaccount").performClick();
		assertFalse(loading.isShowing());
		assertTrue(d.isShowing());
		submit(d, "demo", "123456");
		TestSupport.waitFor(() -> calls.contains("2 success"), 10000);
		// After the switch and the second successful login, the server holds exactly one session.
		assertEquals(1, StandInServer.sessions().size());
	}

	@Test
	public void closeCallsCancelListener() throws Exception {
		TestSupport.init(activity);
		sdk.setCancleLoginListener(() -> calls.add("cancel"));
		view(openLogin(), "negativeButton").performClick();
		// The cancel listener runs before the login callback, which receives -600.
		assertEquals(Arrays.asList("cancel", "-600 用户关闭了登录"), calls);
	}

	@Test
	public void registerThenLoggedIn() throws Exception {
		TestSupport.init(activity);
		TextView link = (TextView) view(openLogin(), "description");
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		Dialog reg = ShadowDialog.getLatestDialog();
		fill(reg, "account_reg_name", "ab");
		fill(reg, "account_reg_password", "pw1");
		view(reg, "positiveButton").performClick();
		// "ab" has two characters, below the 3-to-15 rule, so the request fails before the
		// agreement check.
		assertEquals("账号长度须为3至15个字符", ShadowToast.getTextOfLatestToast());
		fill(reg, "account_reg_name", "demo");
		view(reg, "positiveButton").performClick();
		assertEquals("请先阅读并同意用户服务协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) view(reg, "account_reg_agree")).setChecked(true);
		view(reg, "positiveButton").performClick();
		// demo already exists on the server, so registration is refused there.
		toast("该账号已被注册");
		fill(reg, "account_reg_name", "newbie");
		fill(reg, "account_reg_phone", "13900000001");
		view(reg, "positiveButton").performClick();
		TestSupport.waitFor(() -> calls.contains("2 success"), 10000);
		// A successful registration leaves one notice, formatted name/phone.
		assertEquals(Arrays.asList("newbie/13900000001"), StandInServer.regNotices());
		assertEquals(StandInServer.account("newbie").uid, sdk.getUserid(activity));
	}

	@Test
	public void resetThenNewPasswordWorks() throws Exception {
		TestSupport.init(activity);
		Dialog login = openLogin();
		view(login, "account_login_forget").performClick();
		Dialog reset = ShadowDialog.getLatestDialog();
		fill(reset, "account_reset_name", "demo");
		fill(reset, "account_reset_phone", "13800000000");
		// getcode asks the server for an SMS code, which the test reads back from StandInServer.
		view(reset, "account_reset_getcode").performClick();
		TestSupport.waitFor(() -> StandInServer.smsCode("demo") != null, 10000);
		fill(reset, "account_reset_code", StandInServer.smsCode("demo"));
		fill(reset, "account_reset_password", "newpass");
		view(reset, "positiveButton").performClick();
		// A successful reset returns to the login dialog with the account name filled in.
		TestSupport.waitFor(login::isShowing, 10000);
		assertEquals("demo", ((EditText) view(login, "account_login_name")).getText().toString());
		fill(login, "account_login_password", "123456");
		view(login, "positiveButton").performClick();
		// The old password no longer works after the reset.
		toast("密码错误");
		submit(login, "demo", "newpass");
		TestSupport.waitFor(() -> calls.contains("2 success"), 10000);
	}

	@Test
	public void roleDataKeptForPayAndSent() throws Exception {
		login("demo", "123456");
		GameRoleDto role = new GameRoleDto();
		role.setGameName("示例游戏");
		role.setRoleId("r7");
		role.setRoleName("勇者");
		role.setRoleLevel("12");
		sdk.submitExtendData(activity, role);
		// submitExtendData keeps the role fields in SDKAppContext params, which this test treats
		// as kept for payment.
		assertEquals(Arrays.asList("r7", "勇者", "12", "示例游戏"), Arrays.asList(SDKAppContext.getParamValue("roleid"),
				SDKAppContext.getParamValue("rolename"), SDKAppContext.getParamValue("rolelevel"), SDKAppContext.getParamValue("gameName")));
		// The role data is also sent to the server asynchronously, under the user's uid.
		TestSupport.waitFor(() -> StandInServer.extinfo("100001") != null, 10000);
		assertTrue(StandInServer.extinfo("100001").contains("\"roleName\":\"勇者\""));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		login("demo", "123456");
		sdk.logout(activity, (code, msg) -> calls.add(code + " " + msg));
		TestSupport.waitFor(() -> calls.contains("4 success"), 10000);
		assertNull(sdk.getSid(activity));
		assertNull(sdk.getUserid(activity));
		assertTrue(StandInServer.sessions().isEmpty());
		// A second logout, with no session left, reports 1 with the expired-login text.
		sdk.logout(activity, (code, msg) -> calls.add(code + " " + msg));
		TestSupport.waitFor(() -> calls.contains("1 登录已失效"), 10000);
	}

	@Test
	public void exitDialogButtons() throws Exception {
		login("demo", "123456");
		sdk.setLogoutNotifyListener((code, msg) -> calls.add("notify " + code + " " + msg));
		sdk.exitSDK(activity, (code, msg) -> calls.add(code + " " + msg));
		// negativeButton only cancels (-703).
		view(ShadowDialog.getLatestDialog(), "negativeButton").performClick();
		sdk.exitSDK(activity, (code, msg) -> calls.add(code + " " + msg));
		// The logout button ends the session and notifies the logout listener with code 4.
		view(ShadowDialog.getLatestDialog(), "logout").performClick();
		TestSupport.waitFor(() -> StandInServer.sessions().isEmpty(), 10000);
		assertNull(sdk.getSid(activity));
		sdk.exitSDK(activity, (code, msg) -> calls.add(code + " " + msg));
		// positiveButton exits the game (-702), clears the QIKESDK_INIT param and stores false for
		// "status".
		view(ShadowDialog.getLatestDialog(), "positiveButton").performClick();
		assertEquals(Arrays.asList("2 success", "-703 取消", "notify 4 用户已退出登录", "-702 已退出游戏"), calls);
		assertNull(SDKAppContext.getParamValue("QIKESDK_INIT"));
		assertFalse(MySharedPref.getInstance(activity).getBoolean("status", true));
	}

	@Test
	public void releaseRenewsEverySingleton() throws Exception {
		Login login = Login.getLoginInstance(activity);
		SubmitExtInfo ext = SubmitExtInfo.getSubExtInstance(activity);
		sdk.setOrientation(QikeOrientation.LANDSCAPE);
		sdk.release();
		// release replaces every singleton, so each getter returns a new object.
		assertNotSame(sdk, QikeGameSDK.defaultSDK());
		assertNotSame(login, Login.getLoginInstance(activity));
		assertNotSame(ext, SubmitExtInfo.getSubExtInstance(activity));
		TestSupport.init(activity);
		// The orientation set before release is still in SdkInitSetting after init.
		assertEquals(QikeOrientation.LANDSCAPE, SdkInitSetting.orietation);
		// Portrait is restored here, because SdkInitSetting's static value outlives release.
		QikeGameSDK.defaultSDK().setOrientation(QikeOrientation.PORTRAIT);
	}
}
