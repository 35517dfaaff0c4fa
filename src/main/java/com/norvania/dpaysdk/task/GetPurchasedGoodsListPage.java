/*
 * Fetches one page of the goods a user has bought, filtered by consumption type and category, and
 * hands the list to the listener. The public constructor keeps the four query values in a task
 * given to BasePage as its page listener; doInBackground sends them to the consumption-history
 * call and onResult unwraps the goods list.
 */
package com.norvania.dpaysdk.task;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.response.ConsumptionHistoryResponse;
import com.norvania.dpaysdk.listener.DPayGetPurchasedGoodsListListener;
import com.norvania.dpaysdk.page.BasePage;

/**
 * Page for one page of the goods the user has bought, by consumption type and category.
 */
public class GetPurchasedGoodsListPage extends BasePage {

	private GetPurchasedGoodsListPage(PageListener listener) {
		super(listener);
	}

	public GetPurchasedGoodsListPage(String consumptionType, int categoryId, int page, int itemCountPerPage, DPayGetPurchasedGoodsListListener listener) {
		this(new GetPurchasedGoodsListTask(consumptionType, categoryId, page, itemCountPerPage, listener));
	}

	static class GetPurchasedGoodsListTask extends ListenerTask<DPayGetPurchasedGoodsListListener> {

		String consumptionType;
		int categoryId;
		int page;
		int itemCountPerPage;

		public GetPurchasedGoodsListTask(String consumptionType, int categoryId, int page, int itemCountPerPage, DPayGetPurchasedGoodsListListener listener) {
			this.consumptionType = consumptionType;
			this.categoryId = categoryId;
			this.page = page;
			this.itemCountPerPage = itemCountPerPage;
			this.listener = listener;
		}

		@Override
		public Object doInBackground(Object... params) {
			// The same four values as the goods-on-sale page take, but sent to the history call,
			// so the list holds bought goods rather than goods for sale.
			return ApiFacade.getConsumptionHistory(consumptionType, categoryId, page, itemCountPerPage);
		}

		@Override
		public void onResult(DPayResultCode resultCode, Object result) {
			ConsumptionHistoryResponse response = (ConsumptionHistoryResponse) result;
			listener.onGetPurchasedGoodsList(resultCode, response == null ? null : response.getGoodsList());
		}
	}
}
