/*
 * Buys goods at a price the game sets and reports the goods, message, order number and extra text.
 * The public constructor wraps the goods, amount and extra in a task given to BasePage as its page
 * listener. doInBackground creates the pay order. On success, onPostExecute copies the new
 * balances and totals onto the shared user and then calls the base onPostExecute. onResult unpacks
 * the response for the listener.
 */
package com.norvania.dpaysdk.task;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.response.CreatePayOrderResponse;
import com.norvania.dpaysdk.entity.DPayGoods;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.listener.DPayPurchaseCustomGoodsListener;
import com.norvania.dpaysdk.page.BasePage;

import java.util.ArrayList;

/**
 * Page for a purchase at the game's own price: the goods, the amount to charge and the extra text.
 */
public class PurchaseCustomGoodsPage extends BasePage {

	private PurchaseCustomGoodsPage(PageListener listener) {
		super(listener);
	}

	public PurchaseCustomGoodsPage(ArrayList<DPayGoods> goods, float amount, String extra, DPayPurchaseCustomGoodsListener listener) {
		this(new PurchaseCustomGoodsTask(goods, amount, extra, listener));
	}

	/**
	 * On success the returned balances go onto the shared user, before the listener hears it.
	 */
	static class PurchaseCustomGoodsTask extends ListenerTask<DPayPurchaseCustomGoodsListener> {

		ArrayList<DPayGoods> goods;
		float amount;
		String extra;

		public PurchaseCustomGoodsTask(ArrayList<DPayGoods> goods, float amount, String extra, DPayPurchaseCustomGoodsListener listener) {
			this.goods = goods;
			this.amount = amount;
			this.extra = extra;
			this.listener = listener;
		}

		@Override
		public Object doInBackground(Object... params) {
			return ApiFacade.createPayOrder(goods, amount, extra);
		}

		@Override
		public void onPostExecute(String taskId, Object result) {
			CreatePayOrderResponse response = (CreatePayOrderResponse) result;
			// Only a SUCCESS answer touches the user; a failed or missing answer leaves the old
			// balances as they were.
			if (response != null && response.getResultCode() == ResultCode.SUCCESS) {
				DPayUser user = DPayConfig.getInstance().getUser();
				user.balance = response.getBalance();
				user.consumeTotal = response.getConsumeTotal();
				user.rechargeTotal = response.getRechargeTotal();
				user.officialBalance = response.getOfficialBalance();
				user.officialConsumeTotal = response.getOfficialConsumeTotal();
				user.officialRechargeTotal = response.getOfficialRechargeTotal();
			}
			// Called after the copy on every path, so the base handling runs even when nothing was
			// stored.
			super.onPostExecute(taskId, result);
		}

		@Override
		public void onResult(DPayResultCode resultCode, Object result) {
			CreatePayOrderResponse response = (CreatePayOrderResponse) result;
			// Without a response the goods, message and order number are null, but the extra the
			// caller sent is still returned, so the listener can match the answer to its call.
			if (response == null) {
				listener.onPurchaseCustomGoods(resultCode, null, null, null, extra);
			} else {
				listener.onPurchaseCustomGoods(resultCode, response.getGoods(), response.getMessage(), response.getOrderNum(), response.getExtra());
			}
		}
	}
}
