/*
 * Fetches one page of goods on sale, filtered by consumption type and category, and hands the
 * goods list to the listener. The public constructor stores the four query values in a task given
 * to BasePage as its page listener; doInBackground passes them in the same order to the
 * consumption-list call and onResult unwraps the answer.
 */
package com.norvania.dpaysdk.task;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.response.ConsumptionListResponse;
import com.norvania.dpaysdk.listener.DPayGetGoodsListListener;
import com.norvania.dpaysdk.page.BasePage;

/**
 * Page for one page of the goods on sale, by consumption type and category.
 */
public class GetGoodsListPage extends BasePage {

	private GetGoodsListPage(PageListener listener) {
		super(listener);
	}

	public GetGoodsListPage(String consumptionType, int categoryId, int page, int itemCountPerPage, DPayGetGoodsListListener listener) {
		this(new GetGoodsListTask(consumptionType, categoryId, page, itemCountPerPage, listener));
	}

	static class GetGoodsListTask extends ListenerTask<DPayGetGoodsListListener> {

		String consumptionType;
		int categoryId;
		int page;
		int itemCountPerPage;

		public GetGoodsListTask(String consumptionType, int categoryId, int page, int itemCountPerPage, DPayGetGoodsListListener listener) {
			this.consumptionType = consumptionType;
			this.categoryId = categoryId;
			this.page = page;
			this.itemCountPerPage = itemCountPerPage;
			this.listener = listener;
		}

		@Override
		public Object doInBackground(Object... params) {
			return ApiFacade.getConsumptionList(consumptionType, categoryId, page, itemCountPerPage);
		}

		@Override
		public void onResult(DPayResultCode resultCode, Object result) {
			ConsumptionListResponse response = (ConsumptionListResponse) result;
			// A null response gives the listener null instead of an empty list, so the listener
			// has to check for null.
			listener.onGetGoodsList(resultCode, response == null ? null : response.getGoodsList());
		}
	}
}
