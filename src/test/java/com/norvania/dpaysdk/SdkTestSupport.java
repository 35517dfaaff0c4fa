package com.norvania.dpaysdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.norvania.dpaysdk.api.ServerApi;
import com.norvania.dpaysdk.listener.DPayLoginListener;
import com.norvania.dpaysdk.utils.JniUtils;
import com.torrelia.ane.djgameengine.functions.pay.PayMain;

import dpayserver.DPayServerStandIn;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared by the tests: the server's stand-in on loopback, a fresh SDK for each test, accounts, and
 * waiting for background work while the paused main looper runs what it posts.
 */
public final class SdkTestSupport {
	private static DPayServerStandIn server;
	private static final AtomicInteger names = new AtomicInteger();

	private SdkTestSupport() {
	}

	/** A fresh SDK (no user, no token, an empty cart) initialised from a plain activity. */
	public static Activity freshSdk() throws Exception {
		if (server == null) {
			server = DPayServerStandIn.start(0);
			System.setProperty("dpay.server", "http://127.0.0.1:" + server.getPort() + "/phone/index.php");
		}
		for (Class<?> c : new Class<?>[] { DPayConfig.class, DeviceInfo.class, PurchaseCache.class, PayMain.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		DPayManager.listeners.clear();
		DPayManager.setRechargeGenerator(null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DPayManager.init(activity);
		return activity;
	}

	public static String newUserName() {
		return "user" + System.nanoTime() % 100000 + names.incrementAndGet();
	}

	/** Registers an account on the stand-in and saves it as the SDK's remembered account. */
	public static void saveAccount(String name, String password) {
		ServerApi.register(name, password, "");
		DPayConfig.getInstance().setUserName(name);
		DPayConfig.getInstance().setUserId(Base64.encodeToString(JniUtils.encrypt(password.getBytes()), Base64.NO_WRAP));
	}

	/** A registered, saved and logged-in account; returns its name. */
	public static String loggedInUser() throws Exception {
		String name = newUserName();
		saveAccount(name, "secret12");
		final DPayResultCode[] code = new DPayResultCode[1];
		DPayManager.quickLogin(new DPayLoginListener() {
			@Override
			public void onLogin(DPayResultCode resultCode) {
				code[0] = resultCode;
			}
		});
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return code[0] != null;
			}
		});
		assertTrue(DPayManager.isUserLoggedIn());
		return name;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
