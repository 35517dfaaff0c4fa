/*
 * Static entry points for the SDK's requests. Each builds a BasePage subclass from its arguments
 * and listener and calls load, which performs the request and reports through the listener.
 * Purchases are the exception: when the app detail's currency type is 0 the user first sees a
 * confirmation dialog. Ordinary goods fetch their details to show a price total, while custom
 * goods show the supplied amount. Cancelling reports FAILED; confirming starts the purchase page.
 */
package com.norvania.dpaysdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Base64;

import com.norvania.dpaysdk.task.ConsumeGoodsPage;
import com.norvania.dpaysdk.task.FeedbackPage;
import com.norvania.dpaysdk.task.GetAccountDetailPage;
import com.norvania.dpaysdk.task.GetGoodsCategoryListPage;
import com.norvania.dpaysdk.task.GetGoodsDetailPage;
import com.norvania.dpaysdk.task.GetGoodsListPage;
import com.norvania.dpaysdk.task.GetGoodsOrderStatusPage;
import com.norvania.dpaysdk.task.GetGoodsRecordDetailPage;
import com.norvania.dpaysdk.task.GetMessagePage;
import com.norvania.dpaysdk.task.GetPurchasedGoodsListPage;
import com.norvania.dpaysdk.task.GetRechargeStatusPage;
import com.norvania.dpaysdk.task.LoginPage;
import com.norvania.dpaysdk.task.LogoutPage;
import com.norvania.dpaysdk.task.PurchaseCustomGoodsPage;
import com.norvania.dpaysdk.task.PurchaseGoodsPage;
import com.norvania.dpaysdk.resource.ResourceHelper;
import com.norvania.dpaysdk.entity.DPayGoods;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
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
import com.norvania.dpaysdk.listener.DPayPurchaseCustomGoodsListener;
import com.norvania.dpaysdk.listener.DPayPurchaseGoodsListener;
import com.norvania.dpaysdk.page.BasePage;
import com.norvania.dpaysdk.utils.JniUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class RequestDispatcher {
	static void getAccountDetail(DPayGetAccountDetailListener listener) {
		BasePage page = new GetAccountDetailPage(listener);
		page.load();
	}

	static void login(DPayLoginListener listener) {
		// Both values come from the "payment" preferences via DPayConfig.
		final String userName = DPayConfig.getInstance().getUserName();
		String userId = DPayConfig.getInstance().getUserId();
		final String password;

		// decode password
		if (!TextUtils.isEmpty(userId)) {
			// The stored user id is Base64-decoded (NO_WRAP) and passed through JniUtils.decrypt
			// to recover the password.
			byte[] passwordByte = JniUtils.decrypt(Base64.decode(userId,
					Base64.NO_WRAP));
			password = new String(passwordByte);
		} else {
			// An empty stored value is passed through unchanged, so login runs with an empty
			// password.
			password = userId;
		}

		BasePage page = new LoginPage(userName,
				password, listener);
		page.load();
	}
	
	static void logout(DPayLogoutListener listener) {
		BasePage page = new LogoutPage(listener);
		page.load();
	}
	
	static void getRechargeStatus(String rechargeId, String uRechargeId, DPayGetRechargeStatusListener listener) {
		BasePage page = new GetRechargeStatusPage(rechargeId, uRechargeId, listener);
		page.load();
	}
	
	static void getGoodsCategoryList(int page, int itemCountPerPage, DPayGetGoodsCategoryListListener listener) {
		BasePage p = new GetGoodsCategoryListPage(page, itemCountPerPage, listener);
		p.load();
	}
	
	static void getGoodsList(String consumptionType, int categoryId, int page, int itemCountPerPage, DPayGetGoodsListListener listener) {
		BasePage p = new GetGoodsListPage(consumptionType, categoryId, page, itemCountPerPage, listener);
		p.load();
	}
	
	// 获取道具记录详情
	static void getGoodsRecordDetail(int userId, int goodsId, DPayGetGoodsRecordDetailListener listener) {
		BasePage p = new GetGoodsRecordDetailPage(userId, goodsId, listener);
		p.load();
	}
	
	// 获取已购买道具列表
	static void getPurchasedGoodsList(String consumptionType, int categoryId, int page, int itemCountPerPage, DPayGetPurchasedGoodsListListener listener) {
		BasePage p = new GetPurchasedGoodsListPage(consumptionType, categoryId, page, itemCountPerPage, listener);
		p.load();
	}
	
	// 道具消耗
	static void consumeGoods(int goodsId, int num, DPayConsumeGoodsListener listener) {
		BasePage p = new ConsumeGoodsPage(goodsId, num, listener);
		p.load();
	}
	
	// 购买道具
	static void purchaseGoods(final Context context, final ArrayList<DPayGoods> goods, final String extra, final DPayPurchaseGoodsListener listener) {
		// Currency type 0, as with no stored app detail, asks the user to confirm the price in a
		// dialog before purchasing; any other type purchases at once.
		if (DPayManager.getAppDetail().getCurrencyType() == 0) {
			// Held weakly so the pending detail request does not keep the caller's Context alive.
			final WeakReference<Context> contextRef = new WeakReference<Context>(context);
			
			ArrayList<Integer> goodsIdList = new ArrayList<Integer>();
			for (DPayGoods g : goods) {
				goodsIdList.add(g.id);
			}
			
			getGoodsDetail(goodsIdList, new DPayGetGoodsDetailListener() {
				@Override
				public void onGetGoodsDetail(DPayResultCode code, ArrayList<DPayGoodsDetails> goodsDetail) {
					String message = null;
					
					if (code == DPayResultCode.SUCCESS && !goodsDetail.isEmpty()) {
						float totalPrice = 0f;
						for (DPayGoodsDetails gd : goodsDetail) {
							for (DPayGoods g : goods) {
								if (g.id == gd.id) {
									// Adds the count of every requested item with this id onto the
									// count the detail already carries. For example, two entries
									// for id 5 with count 2 each add 4.
									gd.count += g.count;
								}
							}
							
							// e.g. a price of 2.5 and a count of 4 add 10.0 to the total.
							totalPrice += gd.getPrice() * gd.count;
						}
						// Only the first detail's name goes into the message; an empty detail list
						// gets the message without details.
						message = String.format(ResourceHelper.getString("dpay_purchase_goods_confirm"), totalPrice, DPayConfig.getInstance().getAccountInfo().currencyName, goodsDetail.get(0).name);
					} else {
						// Used on any failure code as well as on an empty detail list.
						message = ResourceHelper.getString("dpay_purchase_goods_confirm_no_detail");
					}
					
					Context context = contextRef.get();
					// If the Context is gone or the listener was canceled, no dialog appears and
					// the listener gets no callback from this path.
					if (context != null && !listener.isCanceled()) {
						new AlertDialog.Builder(context)
							.setTitle(ResourceHelper.getString("dpay_tips"))
							.setMessage(message)
							.setNegativeButton(ResourceHelper.getString("dpay_cancel"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Cancelling reports FAILED with null order data and echoes
									// back the requested goods and extra.
									listener.onPurchaseGoods(DPayResultCode.FAILED, goods, null, null, extra);
								}
							})
							.setPositiveButton(ResourceHelper.getString("dpay_confirm"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Purchases the original goods list, not the detail objects
									// whose counts were adjusted above.
									BasePage p = new PurchaseGoodsPage(goods, extra, listener);
									p.load();
								}
							})
							.create().show();
					}
				}
			});
		} else {
			BasePage p = new PurchaseGoodsPage(goods, extra, listener);
			p.load();
		}
	}
	
	// 自定义道具购买
	static void purchaseCustomGoods(Context context, final ArrayList<DPayGoods> goods, final float amount, final String extra, final DPayPurchaseCustomGoodsListener listener) {
		// No detail lookup here: the message uses the given amount and the first goods' name
		// directly.
		if (DPayManager.getAppDetail().getCurrencyType() == 0) {
			final String message = String.format(ResourceHelper.getString("dpay_purchase_goods_confirm"), amount, DPayConfig.getInstance().getAccountInfo().currencyName, goods.get(0).name);

			// Shown with the given Context at once; there is no weak reference or
			// canceled-listener check as in purchaseGoods.
			new AlertDialog.Builder(context)
				.setTitle(ResourceHelper.getString("dpay_tips"))
				.setMessage(message)
				.setNegativeButton(ResourceHelper.getString("dpay_cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancelling reports FAILED with null order data.
						listener.onPurchaseCustomGoods(DPayResultCode.FAILED, goods, null, null, extra);
					}
				})
				.setPositiveButton(ResourceHelper.getString("dpay_confirm"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BasePage p = new PurchaseCustomGoodsPage(goods, amount, extra, listener);
						p.load();
					}
				})
				.create().show();
		} else {
			BasePage p = new PurchaseCustomGoodsPage(goods, amount, extra, listener);
			p.load();
		}
	}
	
	// 获取道具详情
	static void getGoodsDetail(ArrayList<Integer> goodsIdList, DPayGetGoodsDetailListener listener) {
		BasePage p = new GetGoodsDetailPage(goodsIdList, listener);
		p.load();
	}
	
	// 获取道具订单状态
	static void getGoodsOrderStatus(String orderId, DPayGetGoodsOrderStatusListener listener) {
		BasePage p = new GetGoodsOrderStatusPage(orderId, listener);
		p.load();
	}
	
	// 获取应用消息列表
	static void getMessages(int page, int itemCountPerPage, DPayGetMessageListener listener) {
		BasePage p = new GetMessagePage(page, itemCountPerPage, listener);
		p.load();
	}
	
	// 提交反馈意见
	static void sendFeedback(String content, String contact, DPayFeedbackListener listener) {
		// The user id comes from DPayManager at the moment the feedback is sent.
		BasePage p = new FeedbackPage(DPayManager.getUserId(), content, contact, listener);
		p.load();
	}
}
