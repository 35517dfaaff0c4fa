/*
 * Drives DPayShoppingMallPages and DPayRechargeCenterPages with a logged-in user against the
 * loopback server, where StandInBilling sets balances and recharge states directly. The first test
 * follows one mall activity through goods paging, a category filter, a purchase that runs short
 * and is recharged, the success page and a repeat buy. The second test covers the cart's count
 * limits, removal and checkout. The third covers a recharge handed back to the caller. Helpers
 * find views by resource name, idle the main looper after each click, and await grid counts,
 * balances, toasts or texts. Expected balance texts are built from the same format resources and
 * currency name that the pages use.
 */
package com.norvania.dpaysdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayRechargeGenerator;
import com.norvania.dpaysdk.SdkTestSupport;
import com.norvania.dpaysdk.activities.shopping.ShoppingMallPage;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.entity.DPayRechargeOrder;
import com.norvania.dpaysdk.resource.ResourceHelper;
import com.norvania.dpaysdk.ui.pulltorefresh.PullToRefreshGridView;

import dpayserver.StandInBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MallPagesTest {
	/**
	 * The activity the SDK was initialised with; the recharge test uses it as the caller of a
	 * recharge started for a result.
	 */
	private Activity host;

	@Before
	public void setUp() throws Exception {
		host = SdkTestSupport.freshSdk();
	}

	@Test
	public void mallListsGoodsAndBuysThem() throws Exception {
		// logged out: the header offers login in payment mode
		ActivityController<DPayShoppingMallPages> guestMall = mallController();
		Activity guest = guestMall.get();
		// When logged out, the header greets with the welcome text and the balance field offers
		// login.
		assertEquals(str("dpay_tv_welcome"), text(guest, "dpay_hello"));
		assertEquals(str("dpay_tv_login"), text(guest, "dpay_tv_balance"));
		click(guest, "dpay_tv_balance");
		Intent login = shadowOf(guest).getNextStartedActivity();
		assertEquals(DPayUserCenterPages.class.getName(), login.getComponent().getClassName());
		// The login it starts runs the user center in payment mode.
		assertEquals("com.norvania.dpaysdk.LoginActivity.action_payment", login.getAction());

		final String name = SdkTestSupport.loggedInUser();
		// Taking the same activity through restart shows that the header picks up a login made
		// meanwhile.
		guestMall.pause().stop().restart().start().resume();
		assertEquals(String.format(str("dpay_tv_hello"), name), text(guest, "dpay_hello"));
		// The balance is set on the server before the second mall opens, so its own account load
		// brings 29.5.
		StandInBilling.setBalance(name, 29.5f);
		ActivityController<DPayShoppingMallPages> mallController = mallController();
		final Activity mall = mallController.get();
		final PullToRefreshGridView pull = view(mall, "dpay_gridview");
		// The first page holds 20 goods; one pull loads 5 more, and the next pull finds none,
		// leaving 25.
		awaitGoods(pull, 20);
		assertEquals(String.format(str("dpay_tv_hello"), name), text(mall, "dpay_hello"));
		pull.startRefresh();
		awaitGoods(pull, 25);
		pull.startRefresh();
		awaitToast("dpay_goods_list_not_more");
		assertEquals(25, pull.getRefreshableView().getAdapter().getCount());
		// shown again for one category: that category's goods alone, from its first page
		Bundle equipment = new Bundle();
		equipment.putString("extra_consumption_type", "0");
		equipment.putInt("extra_category_id", 2);
		// Switching to the mall page with a category bundle reloads from the first page, and
		// category 2 lists 9 goods.
		mallController.get().getPageManager().switchToPage(ShoppingMallPage.class.getSimpleName(), equipment);
		awaitGoods(pull, 9);

		// the mall's own account loader brings the raised balance; the one-off goods 11 costs 30
		awaitBalance(29.5f);
		// Goods 11 costs 30 against a balance of 29.5, so paying sends the user to recharge, and
		// the shortfall of 0.5 arrives as an amount of 1.
		buyNow(mall, 11);
		click(mall, "dpay_btn_payment_now");
		Intent recharge = shadowOf(mall).getNextStartedActivity();
		assertEquals(DPayRechargeCenterPages.class.getName(), recharge.getComponent().getClassName());
		assertEquals(1, recharge.getIntExtra("extra_recharge_amount", 0));

		// recharged meanwhile: closing the recharge center refreshes the account, and the confirm
		// page shows it on coming back
		StandInBilling.setBalance(name, 100f);
		// The recharge center is built from the very intent the mall started.
		Activity center = Robolectric.buildActivity(DPayRechargeCenterPages.class, recharge).setup().get();
		click(center, "dpay_btn_done");
		awaitBalance(100f);
		mallController.pause().stop().restart().start().resume();
		// On resume the confirm page shows the refreshed balance of 100 in the dpay_balance_colon
		// format.
		assertEquals(balance("dpay_balance_colon", 100f), text(mall, "dpay_tv_balance"));
		click(mall, "dpay_btn_payment_now");
		awaitTitle(mall, "dpay_purchase_successed");
		// Paying 30 from 100 leaves 70 on the success page.
		assertEquals(balance("dpay_balance_colon", 70f), text(mall, "dpay_tv_balance"));
		assertTrue(text(mall, "dpay_total_payment").contains("30.00"));
		// the success page asks the server for the balance each time it is entered
		StandInBilling.setBalance(name, 80f);
		mallController.pause().stop().restart().start().resume();
		awaitText(mall, "dpay_tv_balance", balance("dpay_balance_colon", 80f));

		// Back in the mall, the header uses a different format resource, dpay_tv_user_balance, for
		// the same 80.
		click(mall, "dpay_btn_back_shopping_mall");
		assertEquals(str("dpay_shopping_mall"), text(mall, "dpay_page_title"));
		assertEquals(balance("dpay_tv_user_balance", 80f), text(mall, "dpay_tv_balance"));

		// Buying the one-off goods a second time gives the already-purchased toast and leaves the
		// balance at 80.
		buyNow(mall, 11);
		click(mall, "dpay_btn_payment_now");
		awaitToast("dpay_goods_has_purchased");
		assertEquals(80f, DPayManager.getUserBalance(), 0f);
	}

	@Test
	public void cartKeepsCountsRemovesAndChecksOut() throws Exception {
		String name = SdkTestSupport.loggedInUser();
		// A balance of 10 is enough for goods 2 but is not touched by the large count of goods 1,
		// which is removed before checkout.
		StandInBilling.setBalance(name, 10f);
		Activity mall = mallController().get();
		awaitGoods((PullToRefreshGridView) view(mall, "dpay_gridview"), 20);

		// Goods 1 goes in with 999998, one below the maximum; after two backs, goods 2 goes in
		// with 1, and the second add shows the cart page.
		addToCart(mall, 1, "999998");
		mall.onBackPressed(); // cart -> detail
		mall.onBackPressed(); // detail -> mall
		addToCart(mall, 2, "1");
		assertEquals(str("dpay_cart"), text(mall, "dpay_page_title"));
		ListView cart = view(mall, "dpay_lv_cart");
		assertEquals(2, cart.getAdapter().getCount());

		View big = row(cart, 0);
		// Enlarging 999998 gives 999999, and a further enlarge only toasts the maximum; the count
		// stays 999999.
		click(big, "dpay_enlarge");
		assertEquals("999999", text(big, "dpay_goods_number"));
		click(big, "dpay_enlarge");
		assertEquals(str("dpay_max_number"), ShadowToast.getTextOfLatestToast());
		assertEquals("999999", text(big, "dpay_goods_number"));
		View small = row(cart, 1);
		// Narrowing at 1 keeps 1, and enlarge followed by narrow comes back to 1.
		click(small, "dpay_narrow");
		assertEquals("1", text(small, "dpay_goods_number"));
		click(small, "dpay_enlarge");
		click(small, "dpay_narrow");
		assertEquals("1", text(small, "dpay_goods_number"));

		// the dialog's cancel keeps the goods, its confirm removes it
		click(big, "dpay_btn_trash");
		dialogButton(str("dpay_cancel")).performClick();
		assertEquals(2, cart.getAdapter().getCount());
		click(big, "dpay_btn_trash");
		dialogButton(str("dpay_confirm")).performClick();
		// Idling lets the removal that the confirm posted run before the count is read.
		idle();
		assertEquals(1, cart.getAdapter().getCount());
		// The row left is goods 2, so the confirm removed the row whose trash was clicked.
		assertEquals(2, ((DPayGoodsDetails) cart.getAdapter().getItem(0)).id);

		String kept = ((DPayGoodsDetails) cart.getAdapter().getItem(0)).name;
		// Checking out the one remaining goods costs 3.00 and takes the balance from 10 to 7.
		click(mall, "dpay_btn_check_out");
		awaitTitle(mall, "dpay_purchase_successed");
		ViewGroup listed = view(mall, "dpay_ll_purchase");
		assertEquals(1, listed.getChildCount());
		assertEquals(kept, ((TextView) ((ViewGroup) listed.getChildAt(0)).getChildAt(0)).getText().toString());
		assertTrue(text(mall, "dpay_total_payment").contains("3.00"));
		assertEquals(balance("dpay_balance_colon", 7f), text(mall, "dpay_tv_balance"));

		// After checkout the cart is empty, and checking out an empty cart only toasts.
		click(mall, "dpay_btn_cart");
		assertEquals(0, ((ListView) view(mall, "dpay_lv_cart")).getAdapter().getCount());
		click(mall, "dpay_btn_check_out");
		assertEquals(str("dpay_cart_empty"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rechargeCenterHandsBackTheUnpaidOrder() throws Exception {
		SdkTestSupport.loggedInUser();
		// The generator supplies the game's own order id and extra, which come back on the
		// returned order.
		DPayManager.setRechargeGenerator(new DPayRechargeGenerator() {
			@Override
			public String generateRechargeId() {
				return "game-order-7";
			}

			@Override
			public String generateRechargeExtra() {
				return "extra-7";
			}
		});
		// The amount field shows 5, taken from the last argument of the call.
		DPayManager.startRechargeActivityForResult(host, 12, 5);
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		// Recharge mode 1 is added to the intent; the server records it, as rechargeMode checks
		// below.
		intent.putExtra("extra_recharge_mode", 1);
		ActivityController<DPayRechargeCenterPages> controller = Robolectric.buildActivity(DPayRechargeCenterPages.class, intent).setup();
		final Activity center = controller.get();
		assertEquals("5", text(center, "dpay_et_recharge_amount"));

		((TextView) view(center, "dpay_et_recharge_amount")).setText("");
		click(center, "dpay_btn_recharge");
		assertEquals(str("dpay_recharge_amount_error"), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(center).getResultCode());

		((TextView) view(center, "dpay_et_recharge_amount")).setText("8");
		// With 8, the result turns to RESULT_OK once the server answers, carrying a list with one
		// order.
		click(center, "dpay_btn_recharge");
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(center).getResultCode() == Activity.RESULT_OK;
			}
		});
		@SuppressWarnings("unchecked")
		List<DPayRechargeOrder> orders = (List<DPayRechargeOrder>) shadowOf(center).getResultIntent()
				.getSerializableExtra("extra_recharge_result");
		assertEquals(1, orders.size());
		DPayRechargeOrder order = orders.get(0);
		assertEquals("game-order-7", order.uRechargeId);
		assertEquals("extra-7", order.extra);
		assertEquals(8f, order.money, 0f);
		// Status 0 goes with the unpaid text, and the center stays open.
		assertEquals(0, order.status);
		assertEquals(1, StandInBilling.rechargeMode(order.rechargeId));
		assertEquals(String.format(str("dpay_recharge_unpaid"), order.rechargeId), text(center, "dpay_tv_recharge_status"));
		assertFalse(center.isFinishing());

		// paid meanwhile: closing refreshes the account, even when the screen is gone before the
		// answer
		StandInBilling.markRechargePaid(order.rechargeId);
		// Destroying right after the click checks that the balance refresh still lands at 8
		// without the screen.
		view(center, "dpay_btn_done").performClick();
		controller.destroy();
		awaitBalance(8f);
	}

	/**
	 * Idling after setup lets the work that create and resume posted run before the caller looks
	 * at views.
	 */
	private static ActivityController<DPayShoppingMallPages> mallController() throws Exception {
		Intent intent = new Intent(DPayManager.getApplicationContext(), DPayShoppingMallPages.class);
		ActivityController<DPayShoppingMallPages> mall = Robolectric.buildActivity(DPayShoppingMallPages.class, intent).setup();
		idle();
		return mall;
	}

	/** Mall -> goods detail (from the grid) -> confirm. */
	private static void buyNow(Activity mall, int goodsId) throws Exception {
		openDetail(mall, goodsId);
		click(mall, "dpay_btn_buy_now");
		assertEquals(str("dpay_purchase_confirm"), text(mall, "dpay_page_title"));
	}

	private static void addToCart(Activity mall, int goodsId, String count) throws Exception {
		openDetail(mall, goodsId);
		((TextView) view(mall, "dpay_et_goods_count")).setText(count);
		click(mall, "dpay_btn_add_cart");
	}

	private static void openDetail(Activity mall, int goodsId) throws Exception {
		// The goods are found by comparing each item id with the goods id, and the first match is
		// clicked; goods not on the loaded pages fail the test.
		AdapterView<?> grid = ((PullToRefreshGridView) view(mall, "dpay_gridview")).getRefreshableView();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItemId(i) == goodsId) {
				grid.performItemClick(null, i, goodsId);
				idle();
				assertEquals(str("dpay_goods_detail"), text(mall, "dpay_page_title"));
				assertEquals(((DPayGoodsDetails) grid.getAdapter().getItem(i)).name, text(mall, "dpay_goods_name"));
				return;
			}
		}
		throw new AssertionError("goods " + goodsId + " not listed");
	}

	/** The cart row at a position, as the list draws it. */
	private static View row(ListView list, int position) {
		// A ListView has no child rows until it is measured and laid out, so it is given an exact
		// 480 by 1600 size. The child index is the position minus the first visible position.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static View dialogButton(String label) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only the positive and negative buttons are searched, matched by their label.
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			if (label.equals(dialog.getButton(which).getText().toString())) {
				return dialog.getButton(which);
			}
		}
		throw new AssertionError("no button " + label);
	}

	private static void awaitGoods(final PullToRefreshGridView pull, final int count) throws Exception {
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the count and the end of refreshing are required, so a load still under way
				// is not taken as done.
				return pull.getRefreshableView().getAdapter().getCount() == count && !pull.isRefreshing();
			}
		});
	}

	private static void awaitBalance(final float balance) throws Exception {
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DPayManager.getUserBalance() == balance;
			}
		});
	}

	private static void awaitToast(final String res) throws Exception {
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return str(res).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void awaitTitle(Activity activity, String res) throws Exception {
		awaitText(activity, "dpay_page_title", str(res));
	}

	private static void awaitText(final Activity activity, final String id, final String text) throws Exception {
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	private static String balance(String res, float amount) {
		// fromHtml turns the format resource's markup into the plain text the TextView shows,
		// filled with the amount and the app's currency name.
		return Html.fromHtml(String.format(str(res), amount, DPayManager.getAppDetail().getCurrencyName())).toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T view(Object parent, String id) {
		int viewId = ResourceHelper.getViewId(id);
		// Takes either an Activity or a View, so cart rows can be searched as well as whole pages.
		View found = parent instanceof Activity ? ((Activity) parent).findViewById(viewId) : ((View) parent).findViewById(viewId);
		assertTrue(id + " not shown", found != null);
		return (T) found;
	}

	private static void click(Object parent, String id) {
		view(parent, id).performClick();
		// Idling after each click runs whatever the click handler posted to the main looper.
		idle();
	}

	private static String text(Object parent, String id) {
		return ((TextView) view(parent, id)).getText().toString();
	}

	private static String str(String res) {
		return ResourceHelper.getString(res);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
