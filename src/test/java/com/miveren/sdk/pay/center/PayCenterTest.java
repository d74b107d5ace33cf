/*
 * Drives QikePayCenterActivity under Robolectric through the SDK's pay entry point and checks what
 * reaches the game's pay listener, the toasts and the dialogs. Each test goes through pay(), which
 * sets the login state, calls QikeGameSDK.pay with a listener that records each callback into
 * calls, and builds the pay center from the Intent that the game activity started. Clicks on views
 * found by resource name drive the flow, and StandInServer's recorded orders and PayTask's last
 * order text show what was sent out. Tests whose answer arrives later poll calls with
 * TestSupport.waitFor.
 */
package com.miveren.sdk.pay.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.miveren.sdk.QikeGameSDK;
import com.miveren.sdk.SdkTestRunner;
import com.miveren.sdk.TestSupport;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.iface.Commands;
import com.miveren.sdk.pay.bean.PayArgs;
import com.miveren.sdk.pay.payment.PayInitial;
import com.miveren.sdk.pay.payment.QikePayCenterActivity;
import com.miveren.sdk.pay.payment.yibao.YibaoPayActivity;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.sdk.utils.MySharedPref;
import com.miveren.stubs.StandInServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(SdkTestRunner.class)
public class PayCenterTest {
	/**
	 * Each listener callback, kept as "code" or "code payway N"; a copy-on-write list lets waitFor
	 * read it while a callback may be adding from another thread.
	 */
	private final List<String> calls = new CopyOnWriteArrayList<String>();
	private Activity game;
	private ActivityController<QikePayCenterActivity> center;

	@Before
	public void setUp() throws Exception {
		game = TestSupport.freshSdk();
		TestSupport.init(game);
	}

	@After
	public void tearDown() {
		if (center != null) {
			center.destroy(); // the pay center keeps its pay status in a static field until then
		}
	}

	/** Sets the login state as Login/LoginAsync and SubmitExtInfo leave it, calls pay and opens the pay center. */
	private QikePayCenterActivity pay(PayArgs args, boolean logined) throws Exception {
		MySharedPref.getInstance(game).putBoolean("isUserLogined", logined);
		if (logined) {
			SDKAppContext.setParamValue("username", "demo");
			SDKAppContext.setParamValue("uid", StandInServer.account("demo").uid);
			SDKAppContext.setParamValue("rolename", "剑客");
			SDKAppContext.setParamValue("gameName", "演示游戏");
		}
		// A null PayArgs in the callback gives the bare code, e.g. -500 becomes "-500"; otherwise
		// the payway is appended, e.g. -500 with payway 0 becomes "-500 payway 0".
		QikeGameSDK.defaultSDK().pay(game, args, (code, a) -> calls.add(code + (a == null ? "" : " payway " + a.payway)));
		// getNextStartedActivity also consumes the intent; null means pay() started nothing, as
		// when the user is not logged in.
		Intent intent = shadowOf(game).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		// setup() runs create, start and resume, so the pay center's views are filled before a
		// test reads them; keeping the controller lets tearDown destroy it.
		center = Robolectric.buildActivity(QikePayCenterActivity.class, intent).setup();
		return center.get();
	}

	private static PayArgs order() {
		PayArgs args = new PayArgs();
		args.amount = 6;
		args.productname = "60元宝";
		args.body = "充值60元宝";
		// nanoTime keeps the game's order id different on each call, including the second order()
		// in the no-network test.
		args.customerorderId = "cp" + System.nanoTime();
		return args;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T view(Activity activity, String id) {
		// Ids are resolved by resource name at run time through ResourceUtil, so tests use the
		// layout's id names as strings.
		return (T) activity.findViewById(ResourceUtil.getId(activity, id));
	}

	private static String label(Dialog dialog) {
		return ((TextView) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "textlable"))).getText().toString();
	}

	private String str(String name) {
		return game.getString(ResourceUtil.getStringId(game, name));
	}

	@Test
	public void notLoggedInGivesMinus11() throws Exception {
		// Not logged in: no activity starts, so pay returns null, and the listener gets -11 with
		// null args.
		assertNull(pay(order(), false));
		assertEquals(Arrays.asList("-11"), calls);
	}

	@Test
	public void alipayCancelledInPayTask() throws Exception {
		QikePayCenterActivity c = pay(order(), true);
		// These fields come from the PayArgs and from the login params set in pay(): amount 6
		// shows as "6", and username plus rolename show as "demo[角色:剑客]".
		assertEquals("6", ((TextView) view(c, "input_paynum_edittext")).getText().toString());
		assertEquals("60元宝", ((TextView) view(c, "exchangetextlabel")).getText().toString());
		assertEquals("demo[角色:剑客]", ((TextView) view(c, "pay_user")).getText().toString());
		view(c, "alipay_submitpaybtn").performClick();
		// PayTask answers resultStatus 6001 unless setNextResult was called, so with no setup this
		// path ends cancelled, which the test expects as -500 with payway 0.
		TestSupport.waitFor(() -> !calls.isEmpty(), 10000);
		assertEquals(Arrays.asList("-500 payway 0"), calls);
		assertEquals("您取消了本次支付。", ShadowToast.getTextOfLatestToast());
		assertEquals(str("Pay_cancelExit"), label(ShadowDialog.getLatestDialog()));
		// Order id of the first recorded order; the text handed to PayTask.pay must begin with it
		// as out_trade_no and end with the RSA sign type.
		String order = StandInServer.orders().get(0).get("order");
		assertTrue(PayTask.getLastOrderInfo().startsWith("out_trade_no=\"" + order + "\""));
		assertTrue(PayTask.getLastOrderInfo().endsWith("&sign_type=\"RSA\""));
	}

	@Test
	public void alipayPaid() throws Exception {
		QikePayCenterActivity c = pay(order(), true);
		// Only the next PayTask.pay() answers 9000; later calls go back to the 6001 answer.
		PayTask.setNextResult("resultStatus={9000};memo={};result={success=\"true\"}");
		view(c, "alipay_submitpaybtn").performClick();
		TestSupport.waitFor(() -> !calls.isEmpty(), 10000);
		assertEquals(Arrays.asList("0 payway 0"), calls);
		assertEquals("本次支付成功。", ShadowToast.getTextOfLatestToast());
		assertEquals(str("Pay_sucExit"), label(ShadowDialog.getLatestDialog()));
		// The success dialog must not be dismissible.
		assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
	}

	@Test
	public void noNetworkIsToldAndEndsThePayRequest() throws Exception {
		QikePayCenterActivity c = pay(order(), true);
		// A null active network makes the device look offline before the click.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		view(c, "alipay_submitpaybtn").performClick();
		assertEquals(str("networkNotPresent"), ShadowToast.getTextOfLatestToast());
		// Counted after the click's toast, so the check below sees exactly one more toast, shown
		// by the direct PayInitial call.
		int toasts = ShadowToast.shownToastCount();
		// PayInitial is called directly to check that it ends the request itself: the listener
		// gets -2 with the networkNotPresent text.
		PayInitial.getPayInitialInstance(game).invoke(Commands.PayInitial, game, 0, order(), (code, msg) -> calls.add(code + " " + msg));
		assertEquals(Arrays.asList("-2 " + str("networkNotPresent")), calls);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void yibaoReportsEachPayState() throws Exception {
		QikePayCenterActivity c = pay(order(), true);
		view(c, "yibaopayrbtn").performClick();
		view(c, "creditcardbtn").performClick();
		// Choosing credit card hides the Yibao panel, so the Yibao option is chosen again before
		// its submit button is clicked.
		assertEquals(View.GONE, view(c, "yibaopay_rlayout_include").getVisibility());
		view(c, "yibaopayrbtn").performClick();
		view(c, "yibaopay_submitpaybtn").performClick();
		// peek leaves the intent in place, so the next line can take it.
		TestSupport.waitFor(() -> shadowOf(c).peekNextStartedActivity() != null, 10000);
		Intent intent = shadowOf(c).getNextStartedActivity();
		// For channel 10005 the server answers with this url plus the order id, e.g.
		// .../yibao/order/20000001 for the first recorded order.
		String url = "https://api.sdk.example/index.php/orders/yibao/order/" + StandInServer.orders().get(0).get("order");
		assertEquals(url, intent.getStringExtra(YibaoPayActivity.YIBAOURL));
		assertEquals("演示游戏-60元宝", StandInServer.orders().get(0).get("product_name"));
		// Each paystate gets a fresh YibaoPayActivity from the same intent: the result url is
		// intercepted and the page finishes; paystate 1 and then 0 give the first two entries of
		// calls, 0 and -2.
		for (String paystate : new String[] { "1", "0" }) {
			YibaoPayActivity yibao = Robolectric.buildActivity(YibaoPayActivity.class, intent).setup().get();
			WebView web = view(yibao, "yibaoview");
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "/result?paystate=" + paystate));
			assertTrue(yibao.isFinishing());
		}
		// The back key on a third page gives the last entry, -500.
		Robolectric.buildActivity(YibaoPayActivity.class, intent).setup().get()
				.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Three callbacks are awaited: two from the paystates and one from back.
		TestSupport.waitFor(() -> calls.size() == 3, 5000);
		assertEquals(Arrays.asList("0 payway 7", "-2 payway 7", "-500 payway 7"), calls);
	}

	@Test
	public void refusedOrderShowsErrcodeText() throws Exception {
		PayArgs args = order();
		// An appkey other than the demo game's registered key; the server signs with its own key
		// for the cpappid, so the sign check fails and the order is refused before it is recorded.
		args.appkey = "otherkey";
		QikePayCenterActivity c = pay(args, true);
		view(c, "alipay_submitpaybtn").performClick();
		TestSupport.waitFor(() -> "支付验证sign错误。".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(str("Pay_cancelExit"), label(ShadowDialog.getLatestDialog()));
		assertTrue(StandInServer.orders().isEmpty());
		// A refused order gives the listener nothing; only the toast and the dialog show it.
		assertTrue(calls.isEmpty());
	}

	@Test
	public void emptyAmountIsRefused() throws Exception {
		QikePayCenterActivity c = pay(order(), true);
		// Dialogs are counted before the click, because an empty amount must stop at the toast
		// without opening any dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		((TextView) view(c, "input_paynum_edittext")).setText("");
		view(c, "alipay_submitpaybtn").performClick();
		assertEquals("订单金额不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void faceValueOfChosenOperator() throws Exception {
		QikePayCenterActivity c = pay(order(), true);
		// Choosing the telecom operator makes the face-value list use the shenzhoufu_telcomitems
		// array.
		view(c, "chinatele_iv").performClick();
		TextView count = view(c, "rechargecard_textview_paycount");
		count.performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(c, "dialog_listview"));
		String[] telecom = c.getResources().getStringArray(ResourceUtil.getArray(c, "shenzhoufu_telcomitems"));
		assertEquals(telecom.length, list.getAdapter().getCount());
		// Position 1 picks the second face value, so the label must read telecom[1] and the list
		// dialog must close.
		list.performItemClick(null, 1, 1);
		assertEquals("面    值:" + telecom[1], count.getText().toString());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void confirmExitGivesPayStatus() throws Exception {
		QikePayCenterActivity c = pay(order(), true);
		// Back opens the exit dialog; confirming sends the status with null args, hence the bare
		// "-500", and the pay center finishes.
		view(c, "back").performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(ResourceUtil.getId(c, "exit_btn_certain")).performClick();
		assertEquals(Arrays.asList("-500"), calls);
		assertTrue(c.isFinishing());
	}
}
