/*
 * Exercises several SDK parts under Robolectric, using zip files built in a TemporaryFolder as
 * APKs or asset sources. AppInfo.getChannel takes the channel from a META-INF entry name of the
 * file at sourceDir, falls back to "default", and stores a found channel in the sdk_apk_info
 * preferences. SdkActivity reports its lifecycle and back key to a listener, or finishes on back
 * when it has none. GameUserLoginCheck callbacks start SdkActivity, return result codes or store
 * the anquid. The file also covers AssetUtil copying, bitmap and meta-data reads, the
 * SdkPreference round trip and AliExternalFragment's view.
 */
package com.miveren.sdk.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.miveren.sdk.AppInfo;
import com.miveren.sdk.GameUserLoginCheck;
import com.miveren.sdk.SdkActivity;
import com.miveren.sdk.SdkTestRunner;
import com.miveren.sdk.config.SdkInitSetting;
import com.miveren.sdk.pay.payment.alipay.AliExternalFragment;
import com.miveren.sdk.utils.AssetUtil;
import com.miveren.sdk.utils.SdkPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** AppInfo's channel, SdkActivity and GameUserLoginCheck, AssetUtil, SdkPreference, AliExternalFragment. */
@RunWith(SdkTestRunner.class)
public class AppPartsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A zip holding the given entries (name, bytes, name, bytes, ...). */
	private File zip(Object... entries) throws Exception {
		// Entries alternate a name and its bytes, so an odd count makes entries[i + 1] run past
		// the end of the array. try-with-resources finishes the zip before the file is returned.
		File f = tmp.newFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry((String) entries[i]));
				out.write((byte[]) entries[i + 1]);
			}
		}
		return f;
	}

	/** The channel a fresh process would read from the APK at apk. */
	private String channel(Context context, File apk) throws Exception {
		// The cached static sAppChannel is cleared by reflection so that getChannel reads the APK
		// again, as a new process would.
		Field cached = AppInfo.class.getDeclaredField("sAppChannel");
		cached.setAccessible(true);
		cached.set(null, null);
		context.getApplicationInfo().sourceDir = apk.getPath();
		return AppInfo.getChannel(context);
	}

	@Test
	public void channelComesFromTheApkEntryAndIsKept() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A zip holding only MANIFEST.MF yields "default", and the fallback is not written to
		// preferences.
		assertEquals("default", channel(context, zip("META-INF/MANIFEST.MF", new byte[0])));
		assertNull(context.getSharedPreferences("sdk_apk_info", 0).getString("sdk_apk_channel", null));
		// The entry META-INF/anqu_xyz yields the channel anqu_xyz, which is then kept under
		// sdk_apk_channel.
		assertEquals("anqu_xyz", channel(context, zip("META-INF/anqu_xyz", new byte[0])));
		assertEquals("anqu_xyz", context.getSharedPreferences("sdk_apk_info", 0).getString("sdk_apk_channel", null));
	}

	@Test
	public void sdkActivityForwardsItsLifecycleAndLoginCheckActs() {
		ActivityController<SdkActivity> controller = Robolectric.buildActivity(SdkActivity.class).create();
		List<Integer> events = new ArrayList<Integer>();
		// The listener is set after create, so it records only later events as their integer
		// codes.
		controller.get().setListener((code, bundle) -> events.add(code));
		controller.start().resume().pause();
		assertTrue(controller.get().onKeyDown(4, null));
		// Start, resume, pause and the back key (code 4) give four events in order. onKeyDown
		// returns true because the key is handled.
		assertEquals("[1, 9, 10, 11]", events.toString());
		// An activity with no listener finishes when a full back press, down then up, is
		// dispatched.
		SdkActivity plain = Robolectric.buildActivity(SdkActivity.class).setup().get();
		plain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		plain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(plain.isFinishing());

		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		GameUserLoginCheck check = GameUserLoginCheck.getLoginCheckInstance();
		Bundle data = new Bundle();
		data.putParcelable("intent", new Intent());
		// Callback code 0 with an "intent" parcelable starts SdkActivity from the game's activity.
		check.getLoginCheck(game).callback(0, data);
		assertEquals(SdkActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// Code 1 with null data still returns a bundle, with loginResult -203.
		assertEquals(-203, check.callback(1, null).getInt("loginResult"));
		data.putInt("anquid", 77);
		// Code 4 copies the bundle's anquid into the static SdkInitSetting.anquid.
		check.callback(4, data);
		assertEquals(77, SdkInitSetting.anquid);
		check.setCallbackListener(null);
		check.callback(3, data); // no listener set by the game: the notice is dropped
	}

	@Test
	public void assetsAreCopiedAndBitmapsLoaded() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// This builds a real 3×2 PNG, so getBitmap can decode it and report a width of 3.
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The LICENSE entry holds one zero byte. It is still copied, as the gained list shows.
		File apk = zip("assets/sdk/a.txt", "甲".getBytes("UTF-8"), "assets/sdk/b.png", png.toByteArray(),
				"assets/sdk/LICENSE", new byte[1]);
		// A new AssetManager is pointed at the zip through addAssetPath, so its "assets/sdk/..."
		// entries appear as the asset folder sdk.
		AssetManager assets = AssetManager.class.newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
		List<String> gained = new ArrayList<String>();
		File dest = new File(tmp.getRoot(), "out");
		assertTrue(AssetUtil.gainAssets(assets, "sdk", dest.getPath(), f -> gained.add(f.getName())));
		// The copy callback receives each written File in no fixed order, so the names are sorted
		// before comparing.
		gained.sort(null);
		assertEquals("[LICENSE, a.txt, b.png]", gained.toString());
		assertEquals("甲", new String(Files.readAllBytes(new File(dest, "a.txt").toPath()), "UTF-8"));
		// The wrapper swaps only getAssets. Meta-data is still read from the wrapped application.
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
		assertEquals(3, AssetUtil.getBitmap(context, "sdk/b.png").getWidth());
		assertEquals("10086", AssetUtil.getMetaDataValue(context, "QIKESDK_APPID", "none"));
		// A key absent from meta-data returns the given default.
		assertEquals("none", AssetUtil.getMetaDataValue(context, "QIKESDK_UNSET", "none"));
	}

	@Test
	public void preferencesAndFragment() {
		SdkPreference.setLastLoginGameAccount("demo");
		assertEquals("demo", SdkPreference.getLastLoginGameAccount());
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AliExternalFragment fragment = new AliExternalFragment();
		// commitNow attaches the fragment synchronously, so its view exists when it is checked.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		assertTrue(fragment.getView() instanceof FrameLayout);
	}
}
