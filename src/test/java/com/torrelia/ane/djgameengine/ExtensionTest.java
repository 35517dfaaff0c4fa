/*
 * Calls GExtension's functions through an FREContext the way the AIR runtime would, with a fresh
 * SDK and the context bound to the test activity. The status events that the functions dispatch
 * are recorded as "code:level" strings in events, and tests match against that list. Init with a
 * saved account logs in silently. Without one, init opens PayActivity, which starts the user
 * center in third-party mode for a result, and the test hands that result back by hand. Other
 * tests cover notify, alert, charge, TestActivity's start-up and PayActivity's click.
 */
package com.torrelia.ane.djgameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.SdkTestSupport;
import com.norvania.dpaysdk.activities.DPayRechargeCenterPages;
import com.norvania.dpaysdk.activities.DPayShoppingMallPages;
import com.norvania.dpaysdk.activities.DPayUserCenterPages;
import com.norvania.dpaysdk.api.ServerApi;
import com.norvania.dpaysdk.resource.ResourceHelper;
import com.torrelia.ane.djgameengine.functions.pay.PayMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The extension's functions as the AIR runtime calls them, and its Android starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {
	private Activity activity;
	private FREContext context;
	/**
	 * Collected in dispatch order, which the alert test relies on.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		activity = SdkTestSupport.freshSdk();
		GExtension extension = new GExtension();
		// The extension is initialised before its context is created, and the activity and
		// listener are set before any function is called.
		extension.initialize();
		context = extension.createContext(null);
		context.setActivity(activity);
		context.setStatusEventListener(new FREContext.StatusEventListener() {
			@Override
			public void onStatusEvent(String code, String level) {
				events.add(code + ":" + level);
			}
		});
	}

	private FREObject call(String name, FREObject... args) {
		// Functions are looked up by their GContext name in the context's function map.
		return context.getFunctions().get(name).call(context, args);
	}

	private void initEngine() throws Exception {
		assertEquals("init engine ok!", call(GContext.INIT_ENGINE, FREObject.newObject("100001"),
				FREObject.newObject("dpaykey100001")).getAsString());
	}

	/** Waits for a login and the LOGIN_EVENT that carries its user id. */
	private void awaitLoginEvent() throws Exception {
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both conditions are needed: the event must carry the current user id, and the
				// SDK must report itself logged in.
				return events.contains(PayMain.LOGIN_EVENT + ":" + DPayManager.getUserId()) && DPayManager.isUserLoggedIn();
			}
		});
	}

	@Test
	public void initEngineLogsInTheSavedAccountAndGetUseIdGivesItsId() throws Exception {
		// A saved account lets init log in without showing any page.
		SdkTestSupport.saveAccount(SdkTestSupport.newUserName(), "secret12");
		initEngine();
		awaitLoginEvent();
		assertEquals(DPayManager.getUserId(), call(GContext.GET_USEID).getAsInt());
	}

	@Test
	public void initEngineWithoutAnAccountLogsInThroughPayActivity() throws Exception {
		final String name = SdkTestSupport.newUserName();
		// The account is registered but not saved, so init has nothing to log in with and starts
		// PayActivity.
		ServerApi.register(name, "secret12", "");
		initEngine();
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent payIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
		Intent loginIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals("com.norvania.dpaysdk.LoginActivity.third_partner", loginIntent.getAction());
		final Activity login = Robolectric.buildActivity(DPayUserCenterPages.class, loginIntent).setup().get();

		logIn(login, name, "wrong-password");
		// A wrong password keeps the login page open with the error toast.
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ResourceHelper.getString("dpay_user_or_password_error").equals(ShadowToast.getTextOfLatestToast());
			}
		});
		logIn(login, name, "secret12");
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The login's result is passed to PayActivity by hand, which then finishes and leads to
		// the login event.
		shadowOf(pay).receiveResult(loginIntent, Activity.RESULT_OK, null);
		assertTrue(pay.isFinishing());
		awaitLoginEvent();
	}

	private static void logIn(Activity login, String name, String password) {
		((EditText) login.findViewById(ResourceHelper.getViewId("dpay_et_user"))).setText(name);
		((EditText) login.findViewById(ResourceHelper.getViewId("dpay_et_password"))).setText(password);
		login.findViewById(ResourceHelper.getViewId("dpay_btn_login")).performClick();
	}

	@Test
	public void notifyShowsAToast() {
		assertEquals("notify ok!", call(GContext.NOTIFY, FREObject.newObject("hello")).getAsString());
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		// A non-string argument gives a null return.
		assertNull(call(GContext.NOTIFY, FREObject.newObject(3)));
	}

	@Test
	public void alertAnswersYesOrNo() {
		// The first dialog is answered yes and the second no, so the events come out in that
		// order.
		call(GContext.ALERT, FREObject.newObject("Quit?"), FREObject.newObject("Yes"), FREObject.newObject("No"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		call(GContext.ALERT, FREObject.newObject("Quit?"), FREObject.newObject("Yes"), FREObject.newObject("No"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs any dispatch that the button handlers posted before the list is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[ALERT_EVENT:YES, ALERT_EVENT:NO]", events.toString());
	}

	@Test
	public void chargeOpensTheRechargeScreenWithTheAmountAboveZero() throws Exception {
		SdkTestSupport.saveAccount(SdkTestSupport.newUserName(), "secret12");
		initEngine();
		awaitLoginEvent();
		assertEquals("call recharge sucess", call(GContext.CHARGE, FREObject.newObject(30)).getAsString());
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(DPayRechargeCenterPages.class.getName(), intent.getComponent().getClassName());
		assertEquals(30, intent.getIntExtra("extra_recharge_amount", -1));
		// An amount of 0 still opens the recharge screen, but without the amount extra.
		call(GContext.CHARGE, FREObject.newObject(0));
		assertTrue(!shadowOf(activity).getNextStartedActivityForResult().intent.hasExtra("extra_recharge_amount"));
	}

	@Test
	public void testActivityShowsTheBasePageAndRunsQuickLogin() throws Exception {
		final TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		for (String id : new String[] { "common_login", "common_balance", "common_shopping_mall", "common_modify_password" }) {
			assertEquals(id, View.VISIBLE, test.findViewById(ResourceHelper.getViewId(id)).getVisibility());
		}
		assertEquals(View.GONE, test.findViewById(2131165287).getVisibility());
		// On start TestActivity runs quick login, which with no saved account starts PayActivity.
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(test).peekNextStartedActivity() != null;
			}
		});
		assertEquals(PayActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void payActivityClickOpensTheShoppingMall() {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		// Taking the login that PayActivity started on create leaves the mall as the next started
		// activity.
		shadowOf(pay).getNextStartedActivityForResult();
		// A click anywhere on the window opens the shopping mall.
		pay.getWindow().getDecorView().performClick();
		assertEquals(DPayShoppingMallPages.class.getName(),
				shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}
}
