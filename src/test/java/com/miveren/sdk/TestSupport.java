package com.miveren.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.miveren.sdk.bean.GameParamInfo;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.stubs.StandInServer;
import com.unionpay.UPPayAssistEx;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Helpers for the Robolectric tests that run the SDK against the stand-in server. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Idles the main looper (AsyncTask results, posted work) until cond holds; fails after timeoutMs. */
	public static void waitFor(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + timeoutMs + " ms");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Starts the stand-in server (reset to the demo account), clears the SDK's process-wide state
	 * (tests in one JVM share it) and returns a started game activity.
	 */
	public static Activity freshSdk() throws Exception {
		StandInServer.start();
		StandInServer.reset();
		PayTask.setNextResult(null);
		UPPayAssistEx.setNextPayResult(null);
		QikeGameSDK.defaultSDK().release();
		SDKAppContext.removeParamsMap();
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs initSDK on the activity, waits for the server's answer and returns each callback as "code msg". */
	public static List<String> init(Activity activity) throws Exception {
		final List<String> calls = new CopyOnWriteArrayList<String>();
		GameParamInfo param = new GameParamInfo();
		param.setServerId(1);
		param.setServerName("一区");
		QikeGameSDK.defaultSDK().initSDK(activity, param, (code, msg) -> calls.add(code + " " + msg));
		waitFor(() -> calls.stream().anyMatch(c -> !c.startsWith("-100 ")), 10000);
		return calls;
	}
}
