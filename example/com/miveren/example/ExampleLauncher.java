/*
 * A single Robolectric test drives DemoGameActivity through the whole SDK flow against the test
 * server, in a fixed order: init, login through the dialog, role submission, payment, logout and
 * exit. Each step clicks a game button or a dialog view, then blocks in waitFor until the game's
 * printed lines show the matching callback prefix. The next step therefore starts only after the
 * previous one has answered. press and click differ only in whether the clicked view is a game
 * button or a dialog child looked up by resource name.
 */
package com.miveren.example;

import static com.miveren.sdk.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.miveren.sdk.QikeGameSDK;
import com.miveren.sdk.SdkTestRunner;
import com.miveren.sdk.pay.payment.QikePayCenterActivity;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the demo game under Robolectric against the stand-in server: presses its buttons, fills
 * the SDK's login dialog with the demo account and prints what comes back.
 */
@RunWith(SdkTestRunner.class)
public class ExampleLauncher {

	private DemoGameActivity game;

	@Test
	public void playDemo() throws Exception {
		// The server is started before any button is pressed.
		StandInServer.start();
		game = Robolectric.buildActivity(DemoGameActivity.class).setup().get();
		press("初始化", "initSDK -> ");

		game.button("登录").performClick();
		// The newest dialog is the login dialog that the login press just showed.
		Dialog login = ShadowDialog.getLatestDialog();
		text(login, "account_login_name").setText("demo");
		text(login, "account_login_password").setText("123456");
		click(login, "positiveButton", "login -> ");
		game.print("getSid=" + QikeGameSDK.defaultSDK().getSid(game) + " getUserid="
				+ QikeGameSDK.defaultSDK().getUserid(game));

		game.button("提交角色").performClick();
		String uid = QikeGameSDK.defaultSDK().getUserid(game);
		// Role submission prints no callback, so the test polls the server for this user's stored
		// data for up to 10000 ms.
		waitFor(() -> StandInServer.extinfo(uid) != null, 10000);
		game.print("server stored role data: " + StandInServer.extinfo(uid));

		// Pay with Alipay in the pay center; the Alipay stand-in answers unpaid (cancelled): -500.
		game.button("支付").performClick();
		// Robolectric records the intent started by the pay press but does not launch it, so the
		// pay center activity is built from that intent here.
		Activity payCenter = Robolectric.buildActivity(QikePayCenterActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		payCenter.findViewById(ResourceUtil.getId(game, "alipay_submitpaybtn")).performClick();
		// Waits up to 15000 ms for the pay callback line.
		waitFor(() -> game.lines.stream().anyMatch(l -> l.startsWith("pay -> ")), 15000);
		game.print("server orders: " + StandInServer.orders());

		press("注销", "logout -> ");
		game.button("退出").performClick();
		// The exit press shows a confirmation dialog; its positive button must be clicked before
		// the exitSDK callback line appears.
		click(ShadowDialog.getLatestDialog(), "positiveButton", "exitSDK -> ");
	}

	private void press(String label, String answer) {
		game.button(label).performClick();
		waitFor(() -> game.lines.stream().anyMatch(l -> l.startsWith(answer)), 15000);
	}

	private void click(Dialog dialog, String id, String answer) {
		dialog.findViewById(ResourceUtil.getId(game, id)).performClick();
		waitFor(() -> game.lines.stream().anyMatch(l -> l.startsWith(answer)), 15000);
	}

	private EditText text(Dialog dialog, String id) {
		return (EditText) dialog.findViewById(ResourceUtil.getId(game, id));
	}
}
