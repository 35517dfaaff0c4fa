/*
 * Example: plays the AIR runtime's part for this extension on Robolectric's Android. It loads
 * GExtension, creates its context, looks the functions up, calls them with FREObjects, launches
 * the activities they start as Android would (typing into the SDK's screens where a user would),
 * and prints each result and each status event. The payment server's stand-in must be running at
 * -Ddpay.server (see README.md).
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.norvania.dpaysdk.activities.DPayRechargeCenterPages;
import com.norvania.dpaysdk.activities.DPayUserCenterPages;
import com.norvania.dpaysdk.entity.DPayRechargeOrder;
import com.norvania.dpaysdk.resource.ResourceHelper;
import com.torrelia.ane.djgameengine.PayActivity;
import com.torrelia.ane.djgameengine.TestActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Runs as a single JUnit test under Robolectric, so the Android classes used below work on a plain
 * JVM; main lets the same test run as an ordinary program.
 */
@RunWith(RobolectricTestRunner.class)
public class AirRuntimeExample {
	/**
	 * The extension context made in run; call passes it as the context of every function it
	 * invokes.
	 */
	private FREContext context;
	/**
	 * The context's functions keyed by name, filled once in run and read by call.
	 */
	private Map<String, FREFunction> functions;

	/**
	 * Runs the test through JUnitCore and prints each failure's stack trace. It exits with status
	 * 0 only when the test passed, so a script can check the outcome.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AirRuntimeExample.class);
		for (org.junit.runner.notification.Failure f : result.getFailures()) {
			System.out.println("FAILED: " + f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Each step waits, by idling the main looper, for the work the step before it started. The
	 * order is therefore fixed: the login must end before get_useid, notify, alert and charge run.
	 */
	@Test
	public void run() throws Exception {
		// The standalone app's launcher.
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		// Each id is turned into a view id by name through ResourceHelper, so the check follows
		// the resources instead of fixed numbers.
		for (String id : new String[] { "common_login", "common_balance", "common_shopping_mall", "common_modify_password" }) {
			System.out.println("TestActivity " + id + " visible: " + (test.findViewById(ResourceHelper.getViewId(id)).getVisibility() == View.VISIBLE));
		}
		// Prints whether the view with this numeric id is GONE.
		System.out.println("TestActivity view 2131165287 hidden: " + (test.findViewById(2131165287).getVisibility() == View.GONE));
		// Robolectric records started activities instead of launching them, so this polls until
		// TestActivity has recorded one; the next line prints which one.
		Intent started = awaitStarted(test);
		System.out.println("TestActivity's quick login, with no saved account, started " + started.getComponent().getShortClassName());

		// The AIR runtime loads the extension named in its descriptor.
		FREExtension extension = (FREExtension) Class.forName("com.torrelia.ane.djgameengine.GExtension").newInstance();
		// initialize runs before createContext, as a runtime would call them.
		extension.initialize();
		context = extension.createContext("");
		// A bare Activity plays the host; the extension starts its screens from it, and the test
		// reads them back from its shadow.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		context.setActivity(host);
		// Every status event the extension dispatches is printed with its level.
		context.setStatusEventListener(new FREContext.StatusEventListener() {
			@Override
			public void onStatusEvent(String code, String level) {
				System.out.println("status event: " + code + " level=" + level);
			}
		});
		// The keys of this map are the names that call looks up.
		functions = context.getFunctions();
		System.out.println("functions: " + functions.keySet());

		// The app id and key go in as string FREObjects.
		print("init_engine", call("init_engine", FREObject.newObject("100001"), FREObject.newObject("dpaykey100001")));
		Intent payIntent = awaitStarted(host);
		System.out.println("quick login failed, so the extension started " + payIntent.getComponent().getShortClassName());
		// PayActivity is built from the recorded intent, so it sees the same extras the extension
		// put there.
		Activity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
		// PayActivity asked for a result, so its intent is taken from the for-result record.
		Intent loginIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
		System.out.println("PayActivity opened the SDK login with action " + loginIntent.getAction());
		Activity login = Robolectric.buildActivity(DPayUserCenterPages.class, loginIntent).setup().get();

		// The user registers a new account, then binds a mail, on the SDK's screens.
		String name = "player" + System.currentTimeMillis() % 100000;
		// This click opens the registration page; its fields are then filled and its submit button
		// in the footer is tapped.
		click(login, "dpay_btn_regist");
		type(login, "dpay_et_user", name);
		type(login, "dpay_et_password", "secret12");
		clickFooter(login);
		// Registration runs on a background task. On success, BindMailPage replaces the pages, so
		// this waits for its mail field to exist.
		awaitView(login, "dpay_bind_new_mail");
		type(login, "dpay_bind_new_mail", name + "@example.com");
		type(login, "dpay_et_password", "secret12");
		clickFooter(login);
		// The bind-mail step ends the login activity, so the loop runs until it is finishing.
		while (!login.isFinishing()) {
			idle();
		}
		// Delivers the login's result code back to PayActivity, with no data intent, as Android
		// would on finish.
		shadowOf(pay).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
		idle();

		print("get_useid", call("get_useid"));
		print("notify", call("notify", FREObject.newObject("Hello from ActionScript")));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		// The message comes first, then the positive and negative labels. The next line taps the
		// positive button of the newest dialog, as a user would.
		print("alert", call("alert", FREObject.newObject("Quit the game?"), FREObject.newObject("Yes"), FREObject.newObject("No")));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Charge starts the recharge screen with 30 in "extra_recharge_amount", and
		// RechargeCenterView puts that into its amount field. One tap on recharge is therefore
		// enough.
		print("charge", call("charge", FREObject.newObject(30)));
		Intent recharge = shadowOf(host).getNextStartedActivityForResult().intent;
		System.out.println("charge started " + recharge.getComponent().getShortClassName() + " with amount " + recharge.getIntExtra("extra_recharge_amount", 0));
		Activity rechargeScreen = Robolectric.buildActivity(DPayRechargeCenterPages.class, recharge).setup().get();
		click(rechargeScreen, "dpay_btn_recharge");
		// The result intent is set only once an order was created. If creation keeps failing, this
		// loop ends by idle's timeout exception.
		while (shadowOf(rechargeScreen).getResultIntent() == null) {
			idle();
		}
		// The extra holds every order created on that screen so far, in creation order.
		for (Object order : (List<?>) shadowOf(rechargeScreen).getResultIntent().getSerializableExtra("extra_recharge_result")) {
			DPayRechargeOrder o = (DPayRechargeOrder) order;
			System.out.println("recharge order " + o.rechargeId + " (" + o.uRechargeId + ", " + o.extra + ") money " + o.money + " status " + o.status);
		}
	}

	/**
	 * A name missing from the map makes get return null, and the call then throws
	 * NullPointerException.
	 */
	private FREObject call(String name, FREObject... args) {
		return functions.get(name).call(context, args);
	}

	/**
	 * get_useid is read as an int and every other result as a string; a null result prints "null".
	 */
	private static void print(String name, FREObject result) throws Exception {
		System.out.println(name + " returned " + (result == null ? null : name.equals("get_useid") ? String.valueOf(result.getAsInt()) : result.getAsString()));
	}

	/**
	 * This is computed once, when the class loads, so the one minute covers all waits of the run
	 * together, not each wait.
	 */
	private static final long deadline = System.currentTimeMillis() + 60000;

	/** Runs what background work posted to the main thread; gives up after a minute. */
	private static void idle() throws InterruptedException {
		// Checked before every looper pass, so any polling loop ends here at the latest.
		if (System.currentTimeMillis() > deadline) {
			throw new IllegalStateException("timed out: is the payment server's stand-in running at -Ddpay.server?");
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The pause lets background threads progress between passes instead of spinning.
		Thread.sleep(20);
	}

	/**
	 * peek leaves the intent in place; get then removes it, so a later call waits for the next
	 * started activity.
	 */
	private static Intent awaitStarted(Activity activity) throws InterruptedException {
		while (shadowOf(activity).peekNextStartedActivity() == null) {
			idle();
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void awaitView(Activity activity, String id) throws InterruptedException {
		while (activity.findViewById(ResourceHelper.getViewId(id)) == null) {
			idle();
		}
	}

	/**
	 * The view must be an EditText, or the cast throws ClassCastException.
	 */
	private static void type(Activity activity, String id, String text) {
		((EditText) activity.findViewById(ResourceHelper.getViewId(id))).setText(text);
	}

	/**
	 * Taps the first child of the page footer, which is where pages such as RegisterPage put their
	 * submit button.
	 */
	private static void clickFooter(Activity activity) {
		((ViewGroup) activity.findViewById(ResourceHelper.getViewId("dpay_page_footer"))).getChildAt(0).performClick();
	}

	private static void click(Activity activity, String id) {
		activity.findViewById(ResourceHelper.getViewId(id)).performClick();
	}
}
