/*
 * Drives PayActivity under Robolectric the way a game would. It starts the activity with an
 * OrderInfo extra, clicks a payment method by resource name and confirms the alert. Each method
 * either starts a payment screen for result or sends an SMS. The started screen's result is handed
 * back with receiveResult, and PayActivity's own result is read as "code result". StandInServer
 * records the orders, and the test-side PayTask and UPPayAssistEx classes let a test choose the
 * next payment answer. A wrong appkey shows the server's error text instead of starting a screen.
 */
package com.miveren.sdk.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.miveren.sdk.SdkTestRunner;
import com.miveren.sdk.TestSupport;
import com.miveren.sdk.pay.bean.OrderInfo;
import com.miveren.sdk.pay.payment.PayActivity;
import com.miveren.sdk.pay.payment.alipay.AliQuickpayActivity;
import com.miveren.sdk.pay.payment.alipay.AliWebPay;
import com.miveren.sdk.pay.payment.otherpay.UppayActivity;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.stubs.StandInServer;
import com.unionpay.UPPayAssistEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(SdkTestRunner.class)
public class PayActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshSdk();
	}

	/** PayActivity as a game starts it: an OrderInfo of 1 元 from the demo app. */
	private PayActivity start(String appkey) {
		// The order is for amount "1" from app 10086. Only the appkey varies: "wrongkey" makes the
		// server refuse the order.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
				.putExtra("order", new OrderInfo("cp001", "1", "100001", "10086", appkey, "金币", "100金币", "demo"));
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	/** Presses the button of the latest alert dialog (its click is posted to the main looper). */
	private void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// The click is posted, so the main looper is idled to run it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the method in the radio group and confirms it. */
	private void confirm(PayActivity pay, String method) {
		pay.findViewById(ResourceUtil.getId(pay, method)).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** The intent of the screen that PayActivity starts for the method. */
	private Intent started(PayActivity pay, String method) {
		confirm(pay, method);
		// The screen is started only after the order request returns, so the test waits for the
		// start.
		TestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null, 10000);
		return shadowOf(pay).getNextStartedActivityForResult().intent;
	}

	/** Hands the screen's result to PayActivity; returns PayActivity's result as "code result". */
	private String result(PayActivity pay, Intent started, Activity screen) {
		ShadowActivity s = shadowOf(screen);
		// receiveResult delivers the screen's result code and intent to PayActivity's
		// onActivityResult.
		shadowOf(pay).receiveResult(started, s.getResultCode(), s.getResultIntent());
		return shadowOf(pay).getResultCode() + " " + shadowOf(pay).getResultIntent().getStringExtra("result");
	}

	/** AliQuickpayActivity pays off the main thread and finishes once PayTask has answered. */
	private static AliQuickpayActivity quick(Intent ali) {
		// Only create is run. The screen must still be open then, and it finishes once PayTask
		// answers.
		AliQuickpayActivity screen = Robolectric.buildActivity(AliQuickpayActivity.class, ali).create().get();
		assertFalse(screen.isFinishing());
		TestSupport.waitFor(screen::isFinishing, 5000);
		return screen;
	}

	@Test
	public void aliQuickUnpaidThenPaid() {
		PayActivity pay = start("demoappkey");
		Intent ali = started(pay, "aliquickpay");
		// With no preset answer, PayTask's result maps to 11 fail. The order info it received
		// carries StandInServer's first order number as out_trade_no.
		assertEquals("11 fail", result(pay, ali, quick(ali)));
		assertTrue(PayTask.getLastOrderInfo().contains("out_trade_no=\"" + StandInServer.orders().get(0).get("order") + "\""));
		// With status 9000 preset, a second run of the same intent maps to 10 success.
		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		assertEquals("10 success", result(pay, ali, quick(ali)));
	}

	@Test
	public void aliWebLoadsPayPageOnline() {
		PayActivity pay = start("demoappkey");
		Intent web = started(pay, "aliwebpay");
		AliWebPay page = Robolectric.buildActivity(AliWebPay.class, web).setup().get();
		// The WebView's last loaded URL must begin with the pay page address, followed by the
		// order's channel, app, order, user, amount and a sign.
		assertTrue(shadowOf((WebView) page.findViewById(ResourceUtil.getId(page, "show"))).getLastLoadedUrl()
				.startsWith("https://pay.payserver.example/Index/payM?channel=10001&cpappid=10086&cporder=cp001&uin=100001&amt=1&sign="));
		// The web page reports "online" with code 10.
		assertEquals("10 online", result(pay, web, page));
	}

	@Test
	public void unionPayButtonNeedsThePlugin() {
		PayActivity pay = start("demoappkey");
		Intent up = started(pay, "byunionpay");
		// The tn extra is "TN" followed by the server's order number.
		assertEquals("TN" + StandInServer.orders().get(0).get("order"), up.getStringExtra("tn"));
		UppayActivity screen = Robolectric.buildActivity(UppayActivity.class, up).setup().get();
		screen.findViewById(ResourceUtil.getId(screen, "uppay_pay")).performClick();
		// Without the plugin installed, paying shows an install prompt, and declining it shows a
		// toast.
		assertEquals("完成购买需要安装银联支付控件，是否安装？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("安装支付控件失败，请重试。", ShadowToast.getTextOfLatestToast());
		// With a preset plugin result, the next click sets result code 10 and passes the text on
		// as "response".
		UPPayAssistEx.setNextPayResult("success");
		screen.findViewById(ResourceUtil.getId(screen, "uppay_pay")).performClick();
		TestSupport.waitFor(() -> shadowOf(screen).getResultCode() == 10, 5000);
		assertEquals("success", shadowOf(screen).getResultIntent().getStringExtra("response"));
	}

	@Test
	public void smsPaySendsGatewayTextToItsNumber() {
		PayActivity pay = start("demoappkey");
		// The SIM operator is set so the SMS method finds SIM information.
		shadowOf((TelephonyManager) pay.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46003");
		confirm(pay, "mhpay");
		// The confirmation dialog appears after the order reply, so its title is polled.
		TestSupport.waitFor(() -> "确认发送支付短信".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000);
		press(DialogInterface.BUTTON_POSITIVE);
		// The SMS goes to the number given in the following assertion, and its text ends with the
		// server's order number.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1066916601", sms.getDestinationAddress());
		assertEquals("MH1#AX" + StandInServer.orders().get(0).get("order"), sms.getText());
		// Until the sent report arrives, PayActivity's result stays RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		// An ordered SENT_SMS_ACTION broadcast with RESULT_OK reports the SMS as sent, and idling
		// the looper delivers it.
		pay.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, shadowOf(pay).getResultCode());
		assertEquals("success", shadowOf(pay).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void smsPayWithoutSimToasts() {
		PayActivity pay = start("demoappkey");
		confirm(pay, "mhpay");
		// Without a SIM operator, the SMS method only shows this toast.
		TestSupport.waitFor(() -> "未插入SIM卡或无法识别用户信息。".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void refusedOrderShowsErrcodeText() {
		PayActivity pay = start("wrongkey");
		confirm(pay, "aliquickpay");
		// The refused order's errcode is turned into this toast, and no payment screen is started.
		TestSupport.waitFor(() -> "支付验证sign错误。".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(shadowOf(pay).getNextStartedActivityForResult());
	}
}
