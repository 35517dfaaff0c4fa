/*
 * Asks for the status of one recharge order and passes the recharge order from the answer to the
 * listener. The public constructor keeps both ids in a task given to BasePage as its page
 * listener; doInBackground sends them together and onResult unwraps the order.
 */
package com.norvania.dpaysdk.task;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.response.QueryRechargeResponse;
import com.norvania.dpaysdk.listener.DPayGetRechargeStatusListener;
import com.norvania.dpaysdk.page.BasePage;

/**
 * Page for a recharge order's status, looked up by the server's or the game's order id.
 */
public class GetRechargeStatusPage extends BasePage {

	private GetRechargeStatusPage(PageListener listener) {
		super(listener);
	}

	public GetRechargeStatusPage(String rechargeId, String uRechargeId, DPayGetRechargeStatusListener listener) {
		this(new GetRechargeStatusTask(rechargeId, uRechargeId, listener));
	}

	static class GetRechargeStatusTask extends ListenerTask<DPayGetRechargeStatusListener> {

		String rechargeId;
		String uRechargeId;

		public GetRechargeStatusTask(String rechargeId, String uRechargeId, DPayGetRechargeStatusListener listener) {
			this.rechargeId = rechargeId;
			this.uRechargeId = uRechargeId;
			this.listener = listener;
		}

		@Override
		public Object doInBackground(Object... params) {
			// Both ids go to the query call as given, with no check here that either one is set.
			return ApiFacade.queryRecharge(rechargeId, uRechargeId);
		}

		@Override
		public void onResult(DPayResultCode resultCode, Object result) {
			QueryRechargeResponse response = (QueryRechargeResponse) result;
			listener.onGetRechargeStatus(resultCode, response == null ? null : response.getRechargeOrder());
		}
	}
}
