/*
 * Drives DPayUserCenterPages through its login, register, retrieve-password, home, modify-password
 * and bind-mail pages, and DPayOtherPages for feedback, by typing into and clicking their real
 * views. Every test starts from SdkTestSupport.freshSdk and makes its own accounts under unique
 * names on the loopback server, so no state carries from one test to the next. Views and strings
 * are looked up by resource name through ResourceHelper. Results are read from the page title,
 * toasts, DPayConfig and DPayManager. Server calls finish in the background, so the await helpers
 * run the main looper until the expected title, toast or finishing state appears.
 */
package com.norvania.dpaysdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.PurchaseCache;
import com.norvania.dpaysdk.SdkTestSupport;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.ServerApi;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.listener.DPayOnSDKListener;
import com.norvania.dpaysdk.resource.ResourceHelper;

import dpayserver.DPayServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The user center's pages (jobs 8-15), clicked through the real activities against the server's
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
	/**
	 * The intent action that opens the login page in third-party mode, where a successful login
	 * finishes the activity with RESULT_OK rather than moving on to the home page; open(null)
	 * gives account mode instead.
	 */
	private static final String THIRD_PARTY = "com.norvania.dpaysdk.LoginActivity.third_partner";

	/**
	 * freshSdk clears the SDK singletons, listeners and recharge generator, so each test begins
	 * with no user and an empty cart.
	 */
	@Before
	public void setUp() throws Exception {
		SdkTestSupport.freshSdk();
	}

	@Test
	public void userCenterOpensLoginWhenLoggedOutAndHomeWhenLoggedIn() throws Exception {
		// One activity class picks its first page from the login state: when logged out it shows
		// the login page's welcome title, and once logged in it shows the user center.
		assertTitle(open(null), "dpay_tv_welcome");
		SdkTestSupport.loggedInUser();
		assertTitle(open(null), "dpay_user_center");
	}

	@Test
	public void loginPageShakesEmptyFieldsAndClearIconEmptiesTheName() throws Exception {
		Activity a = open(null);
		type(a, "dpay_et_user", "somebody");
		assertEquals(View.VISIBLE, view(a, "dpay_iv_account_clear").getVisibility());
		click(a, "dpay_iv_account_clear");
		assertEquals("", text(a, "dpay_et_user"));
		assertEquals(View.GONE, view(a, "dpay_iv_account_clear").getVisibility());
		// With the name empty, a login click animates the name field and toasts; the non-null
		// animation is what shows the field was flagged.
		click(a, "dpay_btn_login");
		assertNotNull(view(a, "dpay_et_user").getAnimation());
		expectToast("dpay_user_is_null_error");
		type(a, "dpay_et_user", "somebody");
		// With a name but no password, the same toast appears, this time with the password field
		// animated and focused, so the fields are checked one by one.
		click(a, "dpay_btn_login");
		assertNotNull(view(a, "dpay_et_password").getAnimation());
		expectToast("dpay_user_is_null_error");
		assertTrue(view(a, "dpay_et_password").isFocused());
	}

	@Test
	public void loginPageShowsWrongPasswordAndForbiddenUser() throws Exception {
		// registered creates the account directly through ServerApi, with no mail, without going
		// through the pages.
		String name = registered("");
		Activity a = open(null);
		login(a, name, "wrongpass");
		expectToast("dpay_user_or_password_error");
		// After a failed login the button is enabled again, so a second try can be made on the
		// same page.
		assertTrue(view(a, "dpay_btn_login").isEnabled());
		// Once the account is forbidden on the server, the correct password gives the forbidden
		// toast and no login.
		DPayServerStandIn.forbid(name);
		login(a, name, "secret12");
		expectToast("dpay_user_forbidden");
		assertFalse(DPayManager.isUserLoggedIn());
	}

	@Test
	public void accountModeLoginShowsHomeTellsListenersAndMovesTheCart() throws Exception {
		String name = registered("");
		// Goods are put under user 0 before the login, so the test can check that they move to the
		// logged-in user's cart.
		int[] logins = cartAndLoginCount();
		Activity a = open(null);
		login(a, name, "secret12");
		// In account mode a login turns the same activity into the home page instead of finishing
		// it.
		awaitTitle(a, "dpay_user_center");
		assertTrue(text(a, "dpay_tv_username").contains(name));
		assertLoginEnded(logins);
	}

	@Test
	public void thirdPartyLoginFinishesWithResultOk() throws Exception {
		String name = registered("");
		Activity a = open(THIRD_PARTY);
		login(a, name, "secret12");
		// In third-party mode the activity finishes itself once the login succeeds.
		awaitFinishing(a);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(name, DPayManager.getUserName());
	}

	@Test
	public void savedPasswordIsRestoredOnTheNextLoginPageAndUncheckingClearsIt() throws Exception {
		String name = registered("");
		Activity a = open(THIRD_PARTY);
		// The save-password box starts checked, so this login stores the password.
		assertTrue(((CheckBox) view(a, "dpay_checkbox_save_password")).isChecked());
		login(a, name, "secret12");
		awaitFinishing(a);
		// The stored user id is not the plain password; saveAccount in SdkTestSupport writes
		// Base64 of JniUtils.encrypt output into this field.
		assertNotEquals("secret12", DPayConfig.getInstance().getUserId());
		// resetUser drops the logged-in user, yet the next login page still fills in the
		// remembered name and password.
		DPayConfig.getInstance().resetUser();
		a = open(THIRD_PARTY);
		assertEquals(name, text(a, "dpay_et_user"));
		assertEquals("secret12", text(a, "dpay_et_password"));
		((CheckBox) view(a, "dpay_checkbox_save_password")).setChecked(false);
		// A login with the box unchecked clears the stored password to an empty user id, while the
		// name stays remembered.
		click(a, "dpay_btn_login");
		awaitFinishing(a);
		assertEquals("", DPayConfig.getInstance().getUserId());
		DPayConfig.getInstance().resetUser();
		a = open(THIRD_PARTY);
		assertEquals(name, text(a, "dpay_et_user"));
		assertEquals("", text(a, "dpay_et_password"));
	}

	@Test
	public void registerLogsInAndItsBindMailPageLeadsHomeInAccountMode() throws Exception {
		// The name is new to the server because the register page is the one that creates the
		// account.
		String name = SdkTestSupport.newUserName();
		int[] logins = cartAndLoginCount();
		// A null action runs registration and binding in account mode.
		Activity a = registerThenBind(null, name, "reg@example.com");
		// Registering counts as exactly one login for listeners and moves the cart, the same as a
		// login from the login page.
		assertLoginEnded(logins);
		awaitTitle(a, "dpay_user_center");
		assertEquals(name, DPayManager.getUserName());
		assertTrue(text(a, "dpay_tv_mail").contains("reg@example.com"));
		// The server accepts a reset with the mail bound through the page, which shows that the
		// binding reached the server.
		assertEquals(ResultCode.SUCCESS, ServerApi.resetPassword(name, "reg@example.com").getResultCode());
	}

	@Test
	public void retrievePasswordChecksTheMailAndSucceedsForTheBoundOne() throws Exception {
		// The account is registered with a mail, so the retrieve page has a bound address to
		// match.
		String name = registered("mine@example.com");
		Activity a = open(null);
		click(a, "dpay_btn_retrieve_password");
		awaitTitle(a, "dpay_retrieve_password");
		type(a, "dpay_et_user", name);
		// A malformed mail is refused with the format toast, and the page stays open for a retry.
		type(a, "dpay_et_mail", "mine.example.com");
		submit(a);
		expectToast("dpay_mail_format_error");
		type(a, "dpay_et_mail", "mine@example.com");
		submit(a);
		// On success the activity returns to the login page, with the retrieve button enabled
		// again.
		expectToast("dpay_retrieve_password_successed");
		assertTitle(a, "dpay_tv_welcome");
		assertTrue(view(a, "dpay_btn_retrieve_password").isEnabled());
	}

	@Test
	public void homePageShowsTheAccountAndLeadsToItsPagesAndLogout() throws Exception {
		String name = SdkTestSupport.loggedInUser();
		// With no app detail, the balance line must still not contain the text "null".
		DPayConfig.getInstance().setAppDetail(null); // as before the app's settings first arrive
		Activity a = open(null);
		assertTrue(text(a, "dpay_tv_username").contains(name));
		assertTrue(text(a, "dpay_tv_mail").contains(ResourceHelper.getString("dpay_mail_not_bound")));
		assertFalse(text(a, "dpay_tv_balance").contains("null"));
		click(a, "dpay_btn_bind_mail");
		assertTitle(a, "dpay_tv_bind_mail");
		// Back from the bind page returns to the home page, where the feedback button is.
		a.onBackPressed();
		click(a, "dpay_btn_feedback");
		// Feedback opens a separate activity, DPayOtherPages, not a page inside this one.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(DPayOtherPages.class.getName(), started.getComponent().getClassName());
		// Logout takes this activity back to the login page and clears the SDK's login state.
		click(a, "dpay_btn_logout");
		awaitTitle(a, "dpay_tv_welcome");
		assertFalse(DPayManager.isUserLoggedIn());
	}

	@Test
	public void modifyPasswordKeepsTheRulesThenChangesAndSavesIt() throws Exception {
		String name = SdkTestSupport.loggedInUser();
		Activity a = open(null);
		click(a, "dpay_btn_modify_password");
		// With both fields empty the null toast appears; with only the old password filled it
		// appears again and focus moves to the new password.
		submit(a);
		expectToast("dpay_is_null_error");
		type(a, "dpay_et_old_password", "secret12");
		submit(a);
		expectToast("dpay_is_null_error");
		assertTrue(view(a, "dpay_et_new_password").isFocused());
		// Six characters and sixteen characters are both refused; seven, used next, is accepted.
		for (String tooShortOrLong : new String[] { "abcdef", "abcdefghijklmnop" }) {
			type(a, "dpay_et_new_password", tooShortOrLong);
			submit(a);
			expectToast("dpay_password_not_meet_requirements");
		}
		type(a, "dpay_et_new_password", "abcdefg");
		submit(a);
		// After the success toast the activity returns to the home page it was opened from.
		expectToast("dpay_modify_password_successed");
		awaitTitle(a, "dpay_user_center");
		a.onBackPressed(); // the one home page
		awaitFinishing(a);
		// The server now accepts the new password.
		assertEquals(ResultCode.SUCCESS, ServerApi.loginSession(name, "abcdefg").getResultCode());
		DPayConfig.getInstance().resetUser();
		// The new password was also saved locally, so the next login page fills it in.
		assertEquals("abcdefg", text(open(null), "dpay_et_password"));
	}

	@Test
	public void bindMailChecksItsFieldsAndEachPageEndsItsOwnWay() throws Exception {
		SdkTestSupport.loggedInUser();
		Activity a = open(null);
		click(a, "dpay_btn_bind_mail");
		// Fields are checked in order: an empty mail, then a malformed mail, then a valid mail
		// with an empty password, which focuses the password field.
		submit(a);
		expectToast("dpay_is_null_error");
		type(a, "dpay_bind_new_mail", "bad-mail");
		submit(a);
		expectToast("dpay_mail_format_error");
		type(a, "dpay_bind_new_mail", "simple@example.com");
		submit(a);
		expectToast("dpay_is_null_error");
		assertTrue(view(a, "dpay_et_password").isFocused());
		type(a, "dpay_et_password", "secret12");
		submit(a);
		expectToast("dpay_bind_mail_successed");
		// In account mode a successful bind returns to home, with the mail shown and stored on the
		// user.
		assertTitle(a, "dpay_user_center");
		assertEquals("simple@example.com", DPayConfig.getInstance().getUser().email);
		assertTrue(text(a, "dpay_tv_mail").contains("simple@example.com"));

		DPayConfig.getInstance().resetUser();
		// In third-party mode, the bind page reached after registration finishes the activity
		// instead of going home.
		a = registerThenBind(THIRD_PARTY, SdkTestSupport.newUserName(), "third@example.com");
		awaitFinishing(a);
		assertEquals("third@example.com", DPayConfig.getInstance().getUser().email);
	}

	@Test
	public void feedbackNeedsBothFieldsThenSubmitsAndCloses() throws Exception {
		SdkTestSupport.loggedInUser();
		// Built with no intent, DPayOtherPages shows the feedback page.
		Activity a = Robolectric.buildActivity(DPayOtherPages.class).setup().get();
		assertTitle(a, "dpay_user_feedback");
		submit(a);
		expectToast("dpay_is_null_error");
		// Content alone is not enough; the contact field is also required, and it gets focus.
		type(a, "dpay_feedback_content", "Please add more goods.");
		submit(a);
		expectToast("dpay_is_null_error");
		assertTrue(view(a, "dpay_feedback_contact").isFocused());
		type(a, "dpay_feedback_contact", "me@example.com");
		submit(a);
		expectToast("dpay_feed_back_success");
		// A successful submit closes the feedback activity.
		awaitFinishing(a);
	}

	// helpers

	/** Keeps goods in the cart under user 0; counts what the SDK listeners hear of logins. */
	private static int[] cartAndLoginCount() {
		// Goods id 3 with count 2 go under user 0, the cart owner while nobody is logged in.
		DPayGoodsDetails goods = new DPayGoodsDetails();
		goods.id = 3;
		goods.count = 2;
		PurchaseCache.getInstance().addPurchase(0, goods);
		final int[] logins = new int[1];
		// The listener counts only onUserLogin; the one-element array lets the anonymous class
		// pass the count back.
		DPayManager.addOnSDKListener(new DPayOnSDKListener() {
			@Override
			public void onUserLogin() {
				logins[0]++;
			}

			@Override
			public void onUserLogout() {
			}

			@Override
			public void onSDKExit() {
			}
		});
		return logins;
	}

	/**
	 * Exactly one login was heard, user 0's cart is empty, and the count of 2 now sits under the
	 * logged-in user's id.
	 */
	private static void assertLoginEnded(int[] logins) {
		assertEquals(1, logins[0]);
		assertTrue(PurchaseCache.getInstance().getPurchases(0).isEmpty());
		assertEquals(2, PurchaseCache.getInstance().getPurchases(DPayManager.getUserId()).get(0).count);
	}

	private static String registered(String mail) {
		String name = SdkTestSupport.newUserName();
		// The assert stops the test at setup if the server refuses the registration.
		assertEquals(ResultCode.SUCCESS, ServerApi.register(name, "secret12", mail).getResultCode());
		return name;
	}

	/** Registers from the login page and binds the mail on the page that follows. */
	private static Activity registerThenBind(String action, String name, String mail) throws Exception {
		Activity a = open(action);
		click(a, "dpay_btn_regist");
		assertTitle(a, "dpay_register");
		type(a, "dpay_et_user", name);
		type(a, "dpay_et_password", "secret12");
		submit(a);
		// Registering logs the user in and moves the page on to binding a mail.
		awaitTitle(a, "dpay_tv_bind_mail");
		assertTrue(DPayManager.isUserLoggedIn());
		type(a, "dpay_bind_new_mail", mail);
		type(a, "dpay_et_password", "secret12");
		submit(a);
		expectToast("dpay_bind_mail_successed");
		return a;
	}

	private static Activity open(String action) {
		// The action, null or THIRD_PARTY, sets the page's mode; setup runs create, start and
		// resume.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DPayUserCenterPages.class);
		intent.setAction(action);
		return Robolectric.buildActivity(DPayUserCenterPages.class, intent).setup().get();
	}

	private static void login(Activity a, String name, String password) {
		type(a, "dpay_et_user", name);
		type(a, "dpay_et_password", password);
		click(a, "dpay_btn_login");
	}

	private static View view(Activity a, String id) {
		// ResourceHelper maps a resource name to its runtime view id.
		return a.findViewById(ResourceHelper.getViewId(id));
	}

	private static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	private static void type(Activity a, String id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	private static void click(Activity a, String id) {
		// performClick returns true only when a click listener ran, so the assert catches a button
		// that has no handler.
		assertTrue(view(a, id).performClick());
	}

	/**
	 * The action button of every page is taken as the first child of the shared footer, so one
	 * helper submits any page.
	 */
	private static void submit(Activity a) {
		((ViewGroup) view(a, "dpay_page_footer")).getChildAt(0).performClick();
	}

	private static void assertTitle(Activity a, String res) {
		// The title is compared with the resolved string, not the resource name.
		assertEquals(ResourceHelper.getString(res), text(a, "dpay_page_title"));
	}

	private static void awaitTitle(final Activity a, final String res) throws Exception {
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ResourceHelper.getString(res).equals(text(a, "dpay_page_title"));
			}
		});
	}

	/** Waits for the toast, then forgets the toasts shown so far. */
	private static void expectToast(final String res) throws Exception {
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ResourceHelper.getString(res).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Clearing the toasts keeps the next expectToast from matching an older toast with the
		// same text.
		ShadowToast.reset();
	}

	private static void awaitFinishing(final Activity a) throws Exception {
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// isFinishing turns true once the activity has called finish, even before it is
				// destroyed.
				return a.isFinishing();
			}
		});
	}
}
