/*
 * Tests SDK initialization against the local test server under Robolectric. Each test starts from
 * TestSupport.freshSdk, which resets the server and the SDK's static state and returns a started
 * activity. TestSupport.init records each callback as "code msg" and waits until a callback other
 * than -100 arrives.
 */
package com.miveren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.miveren.sdk.bean.GameParamInfo;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.iface.Listener.QikeCallbackListenerNullException;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(SdkTestRunner.class)
public class InitTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = TestSupport.freshSdk();
	}

	@Test
	public void demoAppIsInitialised() throws Exception {
		// Success gives exactly one callback, code 0, and sets QIKESDK_INIT to "success" in
		// SDKAppContext.
		assertEquals(Arrays.asList("0 success"), TestSupport.init(activity));
		assertEquals("success", SDKAppContext.getParamValue("QIKESDK_INIT"));
	}

	@Test
	public void unknownAppKeyGivesServerMessage() throws Exception {
		// A changed app key in the manifest metadata makes init fail. The expected result is that
		// the SDK reports -100, then the server's code 1 with its message, shows that message as a
		// toast, and leaves QIKESDK_INIT unset.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putString("QIKESDK_APPKEY", "otherkey");
		assertEquals(Arrays.asList("-100 初始化失败", "1 应用密钥错误"), TestSupport.init(activity));
		assertNull(SDKAppContext.getParamValue("QIKESDK_INIT"));
		assertEquals("应用密钥错误", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * No waiting on the server happens here; the exception must come straight from the initSDK
	 * call.
	 */
	@Test(expected = QikeCallbackListenerNullException.class)
	public void nullListenerThrows() throws Exception {
		QikeGameSDK.defaultSDK().initSDK(activity, new GameParamInfo(), null);
	}
}
