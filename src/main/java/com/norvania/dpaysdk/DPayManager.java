/*
 * Static front of the SDK. init stores the application context, and setAppId, setAppKey and the
 * user accessors go through the DPayConfig singleton. The start methods open the SDK's activities
 * from a caller's activity, and each request method hands its arguments and listener to
 * RequestDispatcher unchanged. All state is static and shared by every caller; the user values are
 * read from DPayConfig on each call, so they follow whatever the last login stored.
 */
package com.norvania.dpaysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.norvania.dpaysdk.activities.DPayRechargeCenterPages;
import com.norvania.dpaysdk.activities.DPayShoppingMallPages;
import com.norvania.dpaysdk.activities.DPayUserCenterPages;
import com.norvania.dpaysdk.entity.DPayAppDetail;
import com.norvania.dpaysdk.entity.DPayGoods;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.listener.DPayConsumeGoodsListener;
import com.norvania.dpaysdk.listener.DPayFeedbackListener;
import com.norvania.dpaysdk.listener.DPayGetAccountDetailListener;
import com.norvania.dpaysdk.listener.DPayGetGoodsCategoryListListener;
import com.norvania.dpaysdk.listener.DPayGetGoodsDetailListener;
import com.norvania.dpaysdk.listener.DPayGetGoodsListListener;
import com.norvania.dpaysdk.listener.DPayGetGoodsOrderStatusListener;
import com.norvania.dpaysdk.listener.DPayGetGoodsRecordDetailListener;
import com.norvania.dpaysdk.listener.DPayGetMessageListener;
import com.norvania.dpaysdk.listener.DPayGetPurchasedGoodsListListener;
import com.norvania.dpaysdk.listener.DPayGetRechargeStatusListener;
import com.norvania.dpaysdk.listener.DPayLoginListener;
import com.norvania.dpaysdk.listener.DPayLogoutListener;
import com.norvania.dpaysdk.listener.DPayOnSDKListener;
import com.norvania.dpaysdk.listener.DPayPurchaseCustomGoodsListener;
import com.norvania.dpaysdk.listener.DPayPurchaseGoodsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's public entry points: set-up, the logged-in user, the SDK screens, and one call per
 * request, carried out by RequestDispatcher; every result reaches the given listener.
 */
public final class DPayManager {
	public static Activity currentActivity;
	/**
	 * addOnSDKListener adds to this only listeners that are non-null and not already present.
	 */
	public static final List<DPayOnSDKListener> listeners = new ArrayList<DPayOnSDKListener>();

	/**
	 * Null until init has run.
	 */
	private static Context applicationContext;
	/**
	 * Null until setRechargeGenerator is called, and getRechargeGenerator returns it as is.
	 */
	private static DPayRechargeGenerator rechargeGenerator;
	/**
	 * Starts as SCREEN_ORIENTATION_UNSPECIFIED and is returned by getRequestedOrientation.
	 */
	private static int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	/**
	 * Only static members, so no instance is ever made.
	 */
	private DPayManager() {
	}

	/**
	 * Keeps the application context and loads the settings, which read it.
	 */
	public static void init(Activity activity) {
		// The application context, not the activity, is kept, so this static field does not hold
		// the activity alive after it finishes.
		applicationContext = activity.getApplicationContext();
		// Called only for its effect. It comes after the context is stored because the settings
		// read that context.
		DPayConfig.getInstance();
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static void setAppId(String appId) {
		DPayConfig.getInstance().setAppId(appId);
	}

	public static void setAppKey(String appKey) {
		DPayConfig.getInstance().setAppKey(appKey);
	}

	public static void setRechargeGenerator(DPayRechargeGenerator generator) {
		rechargeGenerator = generator;
	}

	public static DPayRechargeGenerator getRechargeGenerator() {
		return rechargeGenerator;
	}

	public static void addOnSDKListener(DPayOnSDKListener listener) {
		// contains compares with equals, so registering the same listener twice adds it once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static int getRequestedOrientation() {
		return requestedOrientation;
	}

	/**
	 * Logged in means a positive id: an id of 0 or below counts as logged out.
	 */
	public static boolean isUserLoggedIn() {
		return getUser().id > 0;
	}

	public static int getUserId() {
		return getUser().id;
	}

	public static String getUserName() {
		return getUser().userName;
	}

	public static float getUserBalance() {
		return getUser().balance;
	}

	private static DPayUser getUser() {
		return DPayConfig.getInstance().getUser();
	}

	/**
	 * An empty detail stands in until the app's configuration has been loaded.
	 */
	public static DPayAppDetail getAppDetail() {
		DPayAppDetail detail = DPayConfig.getInstance().getAppDetail();
		return detail != null ? detail : new DPayAppDetail();
	}

	/**
	 * The action is passed through to DPayUserCenterPages to pick its mode, and requestCode comes
	 * back in the caller's onActivityResult.
	 */
	public static void startLoginActivityForResult(Activity activity, int requestCode, String action) {
		Intent intent = new Intent(activity, DPayUserCenterPages.class);
		intent.setAction(action);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startShoppingMallActivity(Activity activity) {
		activity.startActivity(new Intent(activity, DPayShoppingMallPages.class));
	}

	/**
	 * No amount extra is sent, so the recharge screen opens with an empty amount field.
	 */
	public static void startRechargeActivityForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, DPayRechargeCenterPages.class), requestCode);
	}

	/**
	 * RechargeCenterView presets its field only when the amount is above 0; for example, 0 leaves
	 * it empty.
	 */
	public static void startRechargeActivityForResult(Activity activity, int requestCode, int amount) {
		Intent intent = new Intent(activity, DPayRechargeCenterPages.class);
		intent.putExtra("extra_recharge_amount", amount);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Logs in with the saved user name and password.
	 */
	public static void quickLogin(DPayLoginListener listener) {
		// Forwards to RequestDispatcher.login with the listener; nothing is checked here first.
		RequestDispatcher.login(listener);
	}

	public static void logout(DPayLogoutListener listener) {
		RequestDispatcher.logout(listener);
	}

	public static void getAccountDetail(DPayGetAccountDetailListener listener) {
		RequestDispatcher.getAccountDetail(listener);
	}

	public static void getRechargeStatus(String rechargeId, String uRechargeId, DPayGetRechargeStatusListener listener) {
		RequestDispatcher.getRechargeStatus(rechargeId, uRechargeId, listener);
	}

	/**
	 * The paging arguments pass through unchanged; this method and the other request methods below
	 * only forward.
	 */
	public static void getGoodsCategoryList(int page, int itemCountPerPage, DPayGetGoodsCategoryListListener listener) {
		RequestDispatcher.getGoodsCategoryList(page, itemCountPerPage, listener);
	}

	public static void getGoodsList(String consumptionType, int categoryId, int page, int itemCountPerPage, DPayGetGoodsListListener listener) {
		RequestDispatcher.getGoodsList(consumptionType, categoryId, page, itemCountPerPage, listener);
	}

	public static void getGoodsRecordDetail(int userId, int goodsId, DPayGetGoodsRecordDetailListener listener) {
		RequestDispatcher.getGoodsRecordDetail(userId, goodsId, listener);
	}

	public static void getPurchasedGoodsList(String consumptionType, int categoryId, int page, int itemCountPerPage, DPayGetPurchasedGoodsListListener listener) {
		RequestDispatcher.getPurchasedGoodsList(consumptionType, categoryId, page, itemCountPerPage, listener);
	}

	public static void consumeGoods(int goodsId, int num, DPayConsumeGoodsListener listener) {
		RequestDispatcher.consumeGoods(goodsId, num, listener);
	}

	/**
	 * The goods list and extra value are handed over as given, together with the context.
	 */
	public static void purchaseGoods(Context context, ArrayList<DPayGoods> goods, String extra, DPayPurchaseGoodsListener listener) {
		RequestDispatcher.purchaseGoods(context, goods, extra, listener);
	}

	/**
	 * The amount travels separately from the goods list.
	 */
	public static void purchaseCustomGoods(Context context, ArrayList<DPayGoods> goods, float amount, String extra, DPayPurchaseCustomGoodsListener listener) {
		RequestDispatcher.purchaseCustomGoods(context, goods, amount, extra, listener);
	}

	public static void getGoodsDetail(ArrayList<Integer> goodsIdList, DPayGetGoodsDetailListener listener) {
		RequestDispatcher.getGoodsDetail(goodsIdList, listener);
	}

	public static void getGoodsOrderStatus(String orderId, DPayGetGoodsOrderStatusListener listener) {
		RequestDispatcher.getGoodsOrderStatus(orderId, listener);
	}

	public static void getMessages(int page, int itemCountPerPage, DPayGetMessageListener listener) {
		RequestDispatcher.getMessages(page, itemCountPerPage, listener);
	}

	public static void sendFeedback(String content, String contact, DPayFeedbackListener listener) {
		RequestDispatcher.sendFeedback(content, contact, listener);
	}
}
