/*
 * Uses up num of one goods through the server's create-order call and hands the goods from the
 * answer to the listener. The public constructor wraps the arguments in a task and passes it to
 * BasePage as its page listener; the task makes the request in doInBackground and reports in
 * onResult.
 */
package com.norvania.dpaysdk.task;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.ServerApi;
import com.norvania.dpaysdk.api.response.CreateOrderResponse;
import com.norvania.dpaysdk.listener.DPayConsumeGoodsListener;
import com.norvania.dpaysdk.page.BasePage;

/**
 * Page for using up num of a goods the user holds; the listener gets the user's record after it.
 */
public class ConsumeGoodsPage extends BasePage {

	private ConsumeGoodsPage(PageListener listener) {
		super(listener);
	}

	public ConsumeGoodsPage(int goodsId, int num, DPayConsumeGoodsListener listener) {
		this(new ConsumeGoodsTask(goodsId, num, listener));
	}

	static class ConsumeGoodsTask extends ListenerTask<DPayConsumeGoodsListener> {

		int goodsId;
		int num;

		public ConsumeGoodsTask(int goodsId, int num, DPayConsumeGoodsListener listener) {
			this.goodsId = goodsId;
			this.num = num;
			this.listener = listener;
		}

		@Override
		public Object doInBackground(Object... params) {
			return ServerApi.createOrder(goodsId, num);
		}

		@Override
		public void onResult(DPayResultCode resultCode, Object result) {
			// A null response reaches the listener as null goods, with the result code still
			// given.
			CreateOrderResponse response = (CreateOrderResponse) result;
			listener.onConsumeGoods(resultCode, response == null ? null : response.getGoods());
		}
	}
}
