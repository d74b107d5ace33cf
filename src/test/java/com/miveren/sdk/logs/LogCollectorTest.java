/*
 * Runs LogCollector.upload end to end under Robolectric and checks what StandInServer receives.
 * setUp builds a fresh SDK, grants INTERNET, reports a connected mobile network and only then
 * initialises the SDK. The tests poll StandInServer.uploads() for a form whose content holds a
 * marker text. One test checks the report header fields and the exception or text body, and that
 * delivered reports leave LogFileStorage. The other checks that a Wi-Fi-only report stays stored
 * on mobile and goes out after the network switches to Wi-Fi.
 */
package com.miveren.sdk.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miveren.sdk.SdkTestRunner;
import com.miveren.sdk.TestSupport;
import com.miveren.sdk.logcollector.utils.LogFileStorage;
import com.miveren.stubs.StandInServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(SdkTestRunner.class)
public class LogCollectorTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = TestSupport.freshSdk();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		// The network is set before TestSupport.init, so the SDK starts with an active, connected
		// mobile network.
		network(ConnectivityManager.TYPE_MOBILE);
		TestSupport.init(activity);
	}

	/** The stand-in's upload whose content holds text, or null. */
	private static Map<String, String> uploadWith(String text) {
		// This is a linear scan of every recorded upload form, and the first form whose content
		// contains the marker wins.
		for (Map<String, String> form : StandInServer.uploads()) {
			if (form.get("content").contains(text)) {
				return form;
			}
		}
		return null;
	}

	private void network(int type) {
		// This replaces the active network info on the shadow ConnectivityManager, so a later call
		// such as the switch to TYPE_WIFI overrides the earlier one.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void exceptionAndTextReachTheServerWithTheReportFields() {
		LogCollector.upload(false, new IllegalStateException("坏了"));
		LogCollector.upload(false, "支付返回错误,code=7");
		// Both uploads run asynchronously, so the test polls for up to 10 s rather than asserting
		// at once.
		TestSupport.waitFor(() -> uploadWith("坏了") != null && uploadWith("code=7") != null, 10000);

		Map<String, String> ex = uploadWith("坏了");
		assertEquals("10086", ex.get("appid"));
		String c = ex.get("content");
		// A report is framed by &start--- and &end---, and its fields are separated by CRLF.
		assertTrue(c, c.startsWith("&start---\r\nlogTime:"));
		assertTrue(c, c.contains("\r\nappVerName:") && c.contains("\r\nOsVer:") && c.contains("\r\nmodel:")
				&& c.contains("\r\nmid:") && c.contains("\r\nMobileNo:"));
		assertTrue(c, c.contains("exception:java.lang.IllegalStateException: 坏了\r\n"));
		assertTrue(c, c.contains("ErrorInfo:{java.lang.IllegalStateException: 坏了"));
		// The stack trace of the thrown exception includes this test's own frames, which proves
		// the trace is sent and not only the message.
		assertTrue(c, c.contains("at com.miveren.sdk.logs.LogCollectorTest"));
		assertTrue(uploadWith("code=7").get("content").contains("exception:支付返回错误,code=7\r\nErrorInfo:{支付返回错误,code=7}\r\n&end---"));
		// the server took them: they leave the store
		TestSupport.waitFor(() -> {
			String stored = LogFileStorage.getInstance(activity).readLogFile();
			// A null store also counts as emptied.
			return stored == null || !stored.contains("坏了") && !stored.contains("code=7");
		}, 5000);
	}

	@Test
	public void wifiOnlyKeepsTheReportUntilWifi() throws Exception {
		LogCollector.upload(true, "仅限Wi-Fi");
		// This waits a fixed half second so that a wrongly sent upload would have time to show up
		// before the null check.
		Thread.sleep(500);
		assertNull(uploadWith("仅限Wi-Fi"));
		assertTrue(LogFileStorage.getInstance(activity).readLogFile().contains("仅限Wi-Fi"));

		network(ConnectivityManager.TYPE_WIFI);
		// A null report adds nothing to the store. The test relies on this call to send what is
		// already stored, now that Wi-Fi is active.
		LogCollector.upload(true, null);
		TestSupport.waitFor(() -> uploadWith("仅限Wi-Fi") != null, 10000);
	}
}
