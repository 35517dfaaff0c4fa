/*
 * Looks up details and prices for a list of goods ids and passes the goods list from the answer to
 * the listener. The public constructor puts the id list in a task, which BasePage takes as its
 * page listener; doInBackground sends the query and onResult unwraps it.
 */
package com.norvania.dpaysdk.task;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.response.GoodsPriceResponse;
import com.norvania.dpaysdk.listener.DPayGetGoodsDetailListener;
import com.norvania.dpaysdk.page.BasePage;

import java.util.ArrayList;

/**
 * Page for the details and prices of the given goods ids.
 */
public class GetGoodsDetailPage extends BasePage {

	private GetGoodsDetailPage(PageListener listener) {
		super(listener);
	}

	public GetGoodsDetailPage(ArrayList<Integer> goodsIdList, DPayGetGoodsDetailListener listener) {
		this(new GetGoodsDetailTask(goodsIdList, listener));
	}

	static class GetGoodsDetailTask extends ListenerTask<DPayGetGoodsDetailListener> {

		/**
		 * The caller's list is held by reference, not copied, so changing it before the query is
		 * sent changes what is asked for.
		 */
		ArrayList<Integer> goodsIdList;

		public GetGoodsDetailTask(ArrayList<Integer> goodsIdList, DPayGetGoodsDetailListener listener) {
			this.goodsIdList = goodsIdList;
			this.listener = listener;
		}

		@Override
		public Object doInBackground(Object... params) {
			return ApiFacade.queryGoodsPrices(goodsIdList);
		}

		@Override
		public void onResult(DPayResultCode resultCode, Object result) {
			GoodsPriceResponse response = (GoodsPriceResponse) result;
			listener.onGetGoodsDetail(resultCode, response == null ? null : response.getGoodsList());
		}
	}
}
