/*
 * Asks for the status of one goods order and reports its order number and status. The public
 * constructor keeps the order id in a task given to BasePage as its page listener; doInBackground
 * queries by that id and onResult reads the answer.
 */
package com.norvania.dpaysdk.task;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.response.QueryOrderResponse;
import com.norvania.dpaysdk.listener.DPayGetGoodsOrderStatusListener;
import com.norvania.dpaysdk.page.BasePage;

/**
 * Page for a goods order's status (1 = paid).
 */
public class GetGoodsOrderStatusPage extends BasePage {

	private GetGoodsOrderStatusPage(PageListener listener) {
		super(listener);
	}

	public GetGoodsOrderStatusPage(String orderId, DPayGetGoodsOrderStatusListener listener) {
		this(new GetGoodsOrderStatusTask(orderId, listener));
	}

	static class GetGoodsOrderStatusTask extends ListenerTask<DPayGetGoodsOrderStatusListener> {

		String orderId;

		public GetGoodsOrderStatusTask(String orderId, DPayGetGoodsOrderStatusListener listener) {
			this.orderId = orderId;
			this.listener = listener;
		}

		@Override
		public Object doInBackground(Object... params) {
			return ApiFacade.queryOrder(orderId);
		}

		@Override
		public void onResult(DPayResultCode resultCode, Object result) {
			QueryOrderResponse response = (QueryOrderResponse) result;
			// With no response, the caller's own order id is echoed back with status 0, so the
			// listener still learns which order the result code belongs to.
			if (response == null) {
				listener.onGetGoodsOrderStatus(resultCode, orderId, 0);
			} else {
				listener.onGetGoodsOrderStatus(resultCode, response.getOrderNum(), response.getStatus());
			}
		}
	}
}
