/*
 * A page that buys goods in the background and reports the outcome to a DPayPurchaseGoodsListener.
 * The public constructor wraps goods, extra and listener in a PurchaseGoodsTask and passes it to
 * BasePage. The task calls ApiFacade.purchaseGoods off the main path. On success it copies the
 * returned balances onto the shared DPayUser, and it then hands goods, message, order number and
 * extra to the listener.
 */
package com.norvania.dpaysdk.task;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.response.PurchaseGoodsResponse;
import com.norvania.dpaysdk.entity.DPayGoods;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.listener.DPayPurchaseGoodsListener;
import com.norvania.dpaysdk.page.BasePage;

import java.util.ArrayList;

public class PurchaseGoodsPage extends BasePage{


	/**
	 * Private so a page can only be built around a PurchaseGoodsTask through the public
	 * constructor.
	 */
	private PurchaseGoodsPage(PageListener listener) {
		super(listener);
	}
	
	/**
	 * The task holds the goods list and extra by reference; they are read when the task runs, not
	 * copied here.
	 */
	public PurchaseGoodsPage(ArrayList<DPayGoods> goods,String extra,DPayPurchaseGoodsListener listener){
		this(new PurchaseGoodsTask(goods,extra,listener));
	}
	
	/**
	 * Ties the purchase call to the typed listener; BasePage drives its lifecycle methods.
	 */
	static class PurchaseGoodsTask extends ListenerTask<DPayPurchaseGoodsListener>{
		
		ArrayList<DPayGoods> goods;
		String extra;

		public PurchaseGoodsTask(ArrayList<DPayGoods> goods,String extra,DPayPurchaseGoodsListener listener){
			this.goods = goods;
			this.extra = extra;
			this.listener = listener;
		}
		
		
		@Override
		public Object doInBackground(Object... params) {
			// Returns null when ServerApi could not build its URL, which onPostExecute guards
			// against.
			return ApiFacade.purchaseGoods(goods,extra);
		}
		
		@Override
		public void onPostExecute(String taskId,Object result){
			// The super call comes first; BasePage hands the result to the listener only after this
			// method returns, so the listener sees the updated user fields.
			super.onPostExecute(taskId,result);
			// A null result leaves the user's balances unchanged.
			if(result != null){
				PurchaseGoodsResponse response = (PurchaseGoodsResponse)result;
				// Balances are updated only on success; on other codes the stored totals stay as
				// they were.
				if(response.getResultCode() == ResultCode.SUCCESS){
					// This is the DPayUser instance held in the DPayConfig singleton, so every
					// reader of that user sees the new values.
					DPayUser user = DPayConfig.getInstance().getUser();
					user.balance = response.getBalance();
					user.consumeTotal = response.getConsumeTotal();
					user.rechargeTotal = response.getRechargeTotal();
					user.officialBalance = response.getOfficialBalance();
					user.officialConsumeTotal = response.getOfficialConsumeTotal();
					user.officialRechargeTotal = response.getOfficialRechargeTotal();
				}
			}
		}
		
		@Override
		public void onResult(DPayResultCode resultCode,Object result){
			// Casts without a null check, so result must be a PurchaseGoodsResponse by the time
			// BasePage calls this.
			PurchaseGoodsResponse response = (PurchaseGoodsResponse)result;
			listener.onPurchaseGoods(resultCode, response.getGoods(), response.getMessage(),response.getOrderNum(), response.getExtra());
		}
		
	}
	

}
