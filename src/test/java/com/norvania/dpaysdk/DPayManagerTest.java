/*
 * Drives each public DPayManager call end to end and checks what its listener hears. Listeners
 * copy what they hear into r through hear, and result() polls with SdkTestSupport.await until r[0]
 * holds a result code, then returns a copy and clears r, so a listener must set the code for
 * result() to return. Most tests first log a user in with SdkTestSupport.loggedInUser and set that
 * user's balance with StandInBilling.setBalance. buy purchases through ServerApi directly, so
 * later calls find held goods and a known order number.
 */
package com.norvania.dpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Base64;

import com.norvania.dpaysdk.api.ServerApi;
import com.norvania.dpaysdk.entity.AccountInfo;
import com.norvania.dpaysdk.entity.DPayAppDetail;
import com.norvania.dpaysdk.entity.DPayGoods;
import com.norvania.dpaysdk.entity.DPayGoodsCategory;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.entity.DPayMessage;
import com.norvania.dpaysdk.entity.DPayRechargeOrder;
import com.norvania.dpaysdk.listener.*;
import com.norvania.dpaysdk.resource.ResourceHelper;
import com.norvania.dpaysdk.utils.JniUtils;

import dpayserver.StandInBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DPayManagerTest {
	private static final DPayResultCode OK = DPayResultCode.SUCCESS, FAILED = DPayResultCode.FAILED;
	/**
	 * Purchase calls are given this activity, which freshSdk returns.
	 */
	private Activity activity;
	/** What the last listener heard: the result code, then its data. */
	private final Object[] r = new Object[4];
	/** The SDK's balance when a purchase listener heard. */
	private float heardBalance;

	@Before
	public void setUp() throws Exception {
		activity = SdkTestSupport.freshSdk();
	}

	@Test
	public void quickLoginLogsInTheSavedAccount() throws Exception {
		// loggedInUser returns the name it logged in with; once someone is logged in, the id must
		// be above 0.
		String name = SdkTestSupport.loggedInUser();
		assertEquals(name, DPayManager.getUserName());
		assertTrue(DPayManager.getUserId() > 0);
	}

	@Test
	public void quickLoginWithAWrongPasswordFails() throws Exception {
		SdkTestSupport.saveAccount(SdkTestSupport.newUserName(), "secret12");
		// setUserId is given wrong99, encrypted by JniUtils and Base64-encoded without line
		// breaks, which differs from the secret12 saved with the account; quick login must then
		// report FAILED and leave nobody logged in.
		DPayConfig.getInstance().setUserId(Base64.encodeToString(JniUtils.encrypt("wrong99".getBytes()), Base64.NO_WRAP));
		DPayManager.quickLogin(loginListener());
		assertEquals(FAILED, result()[0]);
		assertFalse(DPayManager.isUserLoggedIn());
	}

	@Test
	public void aCancelledListenerHearsNothing() throws Exception {
		SdkTestSupport.saveAccount(SdkTestSupport.newUserName(), "secret12");
		DPayLoginListener listener = loginListener();
		// The listener is cancelled before the call, so the login must still happen while onLogin
		// is not called.
		listener.cancel();
		DPayManager.quickLogin(listener);
		// The wait is on the login state itself, since r stays empty.
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DPayManager.isUserLoggedIn();
			}
		});
		// Running everything queued on the main looper makes sure a posted onLogin would already
		// have run before r[0] is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(r[0]);
	}

	@Test
	public void logoutLogsOutAndTellsTheSdkListeners() throws Exception {
		SdkTestSupport.loggedInUser();
		final boolean[] heard = new boolean[1];
		// logout must tell listeners added with addOnSDKListener as well as the listener passed to
		// logout.
		DPayManager.addOnSDKListener(new DPayOnSDKListener() {
			public void onUserLogin() {
			}

			public void onUserLogout() {
				heard[0] = true;
			}

			public void onSDKExit() {
			}
		});
		DPayManager.logout(new DPayLogoutListener() {
			@Override
			public void onLogout(DPayResultCode code) {
				r[0] = code;
			}
		});
		assertEquals(OK, result()[0]);
		assertTrue(heard[0]);
		assertFalse(DPayManager.isUserLoggedIn());
	}

	@Test
	public void accountDetailReadsTheAccountAndBalance() throws Exception {
		String name = SdkTestSupport.loggedInUser();
		// The balance set for this user must come back both in AccountInfo and from
		// DPayManager.getUserBalance.
		StandInBilling.setBalance(name, 12.5f);
		DPayManager.getAccountDetail(new DPayGetAccountDetailListener() {
			@Override
			public void onGetAccountDetail(DPayResultCode code, AccountInfo info) {
				hear(code, info);
			}
		});
		Object[] res = result();
		assertEquals(OK, res[0]);
		assertEquals(name, ((AccountInfo) res[1]).userName);
		assertEquals(12.5f, ((AccountInfo) res[1]).balance, 0);
		assertEquals(12.5f, DPayManager.getUserBalance(), 0);
	}

	@Test
	public void rechargeStatusOfARechargeAndOfAnUnknownOne() throws Exception {
		SdkTestSupport.loggedInUser();
		// ServerApi.createRecharge makes a recharge of 30 directly and returns its id; the new
		// recharge has status 0.
		String id = ServerApi.createRecharge(1, 30).getRechargeOrder().rechargeId;
		rechargeStatus(id);
		Object[] res = result();
		assertEquals(OK, res[0]);
		assertEquals(id, ((DPayRechargeOrder) res[1]).rechargeId);
		assertEquals(30f, ((DPayRechargeOrder) res[1]).money, 0);
		assertEquals(0, ((DPayRechargeOrder) res[1]).status);
		// An id the server never issued gives FAILED.
		rechargeStatus("R9999999999");
		assertEquals(FAILED, result()[0]);
	}

	@Test
	public void goodsCategoryList() throws Exception {
		// Page 1 of size 10 holds all 3 categories, and the second is Equipment.
		DPayManager.getGoodsCategoryList(1, 10, new DPayGetGoodsCategoryListListener() {
			@Override
			public void onGetGoodsCategoryList(DPayResultCode code, ArrayList<DPayGoodsCategory> list) {
				hear(code, list);
			}
		});
		Object[] res = result();
		assertEquals(OK, res[0]);
		assertEquals("Equipment", ((ArrayList<DPayGoodsCategory>) res[1]).get(1).name);
		assertEquals(3, ((ArrayList<?>) res[1]).size());
	}

	@Test
	public void goodsListGivesAFullFirstPage() throws Exception {
		// Category 0, page 1, 20 per page: a full page, and the first entry is Small potion at
		// 1.5.
		DPayManager.getGoodsList("0", 0, 1, 20, new DPayGetGoodsListListener() {
			@Override
			public void onGetGoodsList(DPayResultCode code, ArrayList<DPayGoodsDetails> list) {
				hear(code, list);
			}
		});
		Object[] res = result();
		assertEquals(OK, res[0]);
		assertEquals(20, ((ArrayList<?>) res[1]).size());
		DPayGoodsDetails first = ((ArrayList<DPayGoodsDetails>) res[1]).get(0);
		assertEquals("Small potion", first.name);
		assertEquals(1.5f, first.getPrice(), 0);
	}

	@Test
	public void goodsRecordDetailCountsWhatTheUserHolds() throws Exception {
		// After buying 3 of goods 1, this user's record for goods 1 shows a count of 3.
		buy(1, 3);
		DPayManager.getGoodsRecordDetail(DPayManager.getUserId(), 1, new DPayGetGoodsRecordDetailListener() {
			@Override
			public void onGetGoodsRecordDetail(DPayResultCode code, DPayGoodsDetails goods) {
				hear(code, goods);
			}
		});
		Object[] res = result();
		assertEquals(OK, res[0]);
		assertEquals(3, ((DPayGoodsDetails) res[1]).count);
	}

	@Test
	public void purchasedGoodsListListsTheHeldGoods() throws Exception {
		// After buying 3 of goods 1 and 1 of goods 2, two held goods are listed, and the second is
		// Potion with count 1.
		buy(1, 3, 2, 1);
		DPayManager.getPurchasedGoodsList("0", 0, 1, 20, new DPayGetPurchasedGoodsListListener() {
			@Override
			public void onGetPurchasedGoodsList(DPayResultCode code, ArrayList<DPayGoodsDetails> list) {
				hear(code, list);
			}
		});
		Object[] res = result();
		assertEquals(OK, res[0]);
		ArrayList<DPayGoodsDetails> list = (ArrayList<DPayGoodsDetails>) res[1];
		assertEquals(2, list.size());
		assertEquals("Potion", list.get(1).name);
		assertEquals(1, list.get(1).count);
	}

	@Test
	public void consumeGoodsUsesUpHeldGoods() throws Exception {
		buy(1, 3);
		// 3 held minus 2 consumed leaves 1.
		consume(2);
		Object[] res = result();
		assertEquals(OK, res[0]);
		assertEquals(1, ((DPayGoodsDetails) res[1]).count);
		// Using 2 more than the 1 left fails.
		consume(2);
		assertEquals(FAILED, result()[0]);
	}

	@Test
	public void purchaseGoodsDrawsOnTheBalance() throws Exception {
		String name = SdkTestSupport.loggedInUser();
		// No balance has been set yet, so this first purchase fails.
		DPayManager.purchaseGoods(activity, goods(1, 2, 2, 1), "x1", purchaseListener());
		assertEquals(FAILED, result()[0]);
		StandInBilling.setBalance(name, 10f);
		// 2 × 1.5 for goods 1 plus 1 × 3 for goods 2 costs 6, so a balance of 10 leaves 4.
		DPayManager.purchaseGoods(activity, goods(1, 2, 2, 1), "x1", purchaseListener());
		Object[] res = result();
		assertEquals(OK, res[0]);
		assertEquals(2, ((ArrayList<DPayGoods>) res[1]).get(0).count);
		// The purchase makes the order number, so only its presence is checked; the extra x1 comes
		// back unchanged.
		assertTrue(((String) res[2]).length() > 0);
		assertEquals("x1", res[3]);
		// heardBalance is read inside the listener, so the balance is already lowered when the
		// listener runs.
		assertEquals(4f, heardBalance, 0);
	}

	@Test
	public void purchaseGoodsAsksToConfirmWhenTheCurrencyTypeIs0() throws Exception {
		String name = SdkTestSupport.loggedInUser();
		StandInBilling.setBalance(name, 10f);
		// A currency_type of 0 in the app detail makes the purchase wait for a confirm dialog.
		DPayConfig.getInstance().setAppDetail(new DPayAppDetail("{\"app_name\":\"DJ Game\",\"currency_type\":0}"));
		DPayManager.purchaseGoods(activity, goods(1, 2), "", purchaseListener());
		// The dialog may not exist yet when purchaseGoods returns, so the test waits for it.
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message shows the total 2 × 1.5 = 3, the currency name and Small potion, the
		// server's name for goods 1, not the Gift name given by goods().
		assertEquals(String.format(ResourceHelper.getString("dpay_purchase_goods_confirm"), 3f, "\u94bb\u77f3", "Small potion"),
				shadowOf(dialog).getMessage().toString());
		// Nothing is heard before the user confirms.
		assertNull(r[0]);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(OK, result()[0]);
		// Confirming charges 3, so 10 becomes 7.
		assertEquals(7f, DPayManager.getUserBalance(), 0);
	}

	@Test
	public void purchasesAskToConfirmBeforeAnyAppDetailIsStored() throws Exception {
		SdkTestSupport.loggedInUser();
		// With no app detail stored at all, purchases also ask first.
		DPayConfig.getInstance().setAppDetail(null);
		DPayManager.purchaseGoods(activity, goods(1, 2), "", purchaseListener());
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// A custom purchase shows the amount 8 and the passed name Gift; the null listener works
		// here because the dialog is never confirmed.
		DPayManager.purchaseCustomGoods(activity, goods(900, 1), 8f, "c", null);
		assertEquals(String.format(ResourceHelper.getString("dpay_purchase_goods_confirm"), 8f, "\u94bb\u77f3", "Gift"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(r[0]);
	}

	@Test
	public void purchaseCustomGoodsChargesTheAmount() throws Exception {
		String name = SdkTestSupport.loggedInUser();
		StandInBilling.setBalance(name, 20f);
		// 20 minus the custom amount 8 leaves 12, and goods 900 and extra c are echoed back.
		DPayManager.purchaseCustomGoods(activity, goods(900, 1), 8f, "c", new DPayPurchaseCustomGoodsListener() {
			@Override
			public void onPurchaseCustomGoods(DPayResultCode code, ArrayList<DPayGoods> goods, String message, String orderNum, String extra) {
				hear(code, goods, orderNum, extra);
			}
		});
		Object[] res = result();
		assertEquals(OK, res[0]);
		assertEquals(900, ((ArrayList<DPayGoods>) res[1]).get(0).id);
		assertEquals("c", res[3]);
		assertEquals(12f, DPayManager.getUserBalance(), 0);
	}

	@Test
	public void goodsDetailGivesThePrices() throws Exception {
		// The list comes back in the order asked: goods 11 (Dragon blade, type 2), then goods 2 at
		// 3.
		DPayManager.getGoodsDetail(new ArrayList<Integer>(Arrays.asList(11, 2)), new DPayGetGoodsDetailListener() {
			@Override
			public void onGetGoodsDetail(DPayResultCode code, ArrayList<DPayGoodsDetails> list) {
				hear(code, list);
			}
		});
		Object[] res = result();
		assertEquals(OK, res[0]);
		ArrayList<DPayGoodsDetails> list = (ArrayList<DPayGoodsDetails>) res[1];
		assertEquals("Dragon blade", list.get(0).name);
		assertEquals(2, list.get(0).type);
		assertEquals(3f, list.get(1).getPrice(), 0);
	}

	@Test
	public void goodsOrderStatusOfAPurchaseAndOfAnUnknownOne() throws Exception {
		// The order number comes from a real purchase, and its status must read 1.
		String order = buy(1, 1);
		orderStatus(order);
		Object[] res = result();
		assertEquals(OK, res[0]);
		assertEquals(order, res[1]);
		assertEquals(1, res[2]);
		// An order number never issued gives FAILED.
		orderStatus("D9999999999");
		assertEquals(FAILED, result()[0]);
	}

	@Test
	public void messagesKeepTheLastIdAndAreNotReadTwice() throws Exception {
		// The first read brings the messages up to id 3 and stores 3 as the last id; a second read
		// finds nothing newer and reports FAILED.
		messages();
		Object[] res = result();
		assertEquals(OK, res[0]);
		assertEquals("Welcome", ((ArrayList<DPayMessage>) res[1]).get(0).title);
		assertEquals(3, DPayConfig.getInstance().getMessageLastId());
		messages();
		assertEquals(FAILED, result()[0]);
	}

	@Test
	public void feedbackIsSent() throws Exception {
		// onFeedback sets only r[0], which is all result() needs.
		DPayManager.sendFeedback("The mall is slow", "me@example.com", new DPayFeedbackListener() {
			@Override
			public void onFeedback(DPayResultCode code) {
				r[0] = code;
			}
		});
		assertEquals(OK, result()[0]);
	}

	/** Waits for a listener to hear, and hands over (and forgets) what it heard. */
	private Object[] result() throws Exception {
		SdkTestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return r[0] != null;
			}
		});
		// Cloned before clearing, so the caller keeps what was heard while r is empty for the next
		// call.
		Object[] res = r.clone();
		Arrays.fill(r, null);
		return res;
	}

	private void hear(Object... heard) {
		// Values are copied from index 0, and r holds 4, so a listener may pass at most 4 values.
		System.arraycopy(heard, 0, r, 0, heard.length);
	}

	/**
	 * Ints come in pairs of id and count: goods(1, 2, 2, 1) is 2 of goods 1 and 1 of goods 2; an
	 * odd number of ints throws ArrayIndexOutOfBoundsException.
	 */
	private static ArrayList<DPayGoods> goods(int... idCount) {
		ArrayList<DPayGoods> list = new ArrayList<DPayGoods>();
		for (int i = 0; i < idCount.length; i += 2) {
			DPayGoods g = new DPayGoods();
			g.id = idCount[i];
			g.count = idCount[i + 1];
			// Every goods is named Gift, which the custom purchase confirm shows.
			g.name = "Gift";
			list.add(g);
		}
		return list;
	}

	/** A logged-in user who has bought the goods; returns the order number. */
	private static String buy(int... idCount) throws Exception {
		// A balance of 100 covers every buy here (at most 3 × 1.5 + 3 = 7.5), and
		// ServerApi.purchaseGoods answers directly, with no listener or dialog.
		StandInBilling.setBalance(SdkTestSupport.loggedInUser(), 100f);
		return ServerApi.purchaseGoods(goods(idCount), "").getOrderNum();
	}

	private DPayLoginListener loginListener() {
		return new DPayLoginListener() {
			@Override
			public void onLogin(DPayResultCode code) {
				r[0] = code;
			}
		};
	}

	private DPayPurchaseGoodsListener purchaseListener() {
		return new DPayPurchaseGoodsListener() {
			@Override
			public void onPurchaseGoods(DPayResultCode code, ArrayList<DPayGoods> goods, String message, String orderNum, String extra) {
				heardBalance = DPayManager.getUserBalance();
				hear(code, goods, orderNum, extra);
			}
		};
	}

	private void rechargeStatus(String id) {
		DPayManager.getRechargeStatus(id, "", new DPayGetRechargeStatusListener() {
			@Override
			public void onGetRechargeStatus(DPayResultCode code, DPayRechargeOrder order) {
				hear(code, order);
			}
		});
	}

	private void consume(int count) {
		// Always goods 1, the goods that buy bought.
		DPayManager.consumeGoods(1, count, new DPayConsumeGoodsListener() {
			@Override
			public void onConsumeGoods(DPayResultCode code, DPayGoodsDetails goods) {
				hear(code, goods);
			}
		});
	}

	private void orderStatus(String order) {
		DPayManager.getGoodsOrderStatus(order, new DPayGetGoodsOrderStatusListener() {
			@Override
			public void onGetGoodsOrderStatus(DPayResultCode code, String orderNum, int status) {
				hear(code, orderNum, status);
			}
		});
	}

	private void messages() {
		// Page 1, 10 per page.
		DPayManager.getMessages(1, 10, new DPayGetMessageListener() {
			@Override
			public void onGetMessage(DPayResultCode code, ArrayList<DPayMessage> list) {
				hear(code, list);
			}
		});
	}
}
