/*
 * Fetches one page of goods categories and hands the list to the listener. The public constructor
 * stores the page and per-page count in a task given to BasePage as its page listener;
 * doInBackground asks the server with those two numbers and onResult unwraps the category list.
 */
package com.norvania.dpaysdk.task;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.ServerApi;
import com.norvania.dpaysdk.api.response.GoodsCategoryListResponse;
import com.norvania.dpaysdk.listener.DPayGetGoodsCategoryListListener;
import com.norvania.dpaysdk.page.BasePage;

/**
 * Page for one page of the app's goods categories.
 */
public class GetGoodsCategoryListPage extends BasePage {

	private GetGoodsCategoryListPage(PageListener listener) {
		super(listener);
	}

	public GetGoodsCategoryListPage(int page, int itemCountPerPage, DPayGetGoodsCategoryListListener listener) {
		this(new GetGoodsCategoryListTask(page, itemCountPerPage, listener));
	}

	static class GetGoodsCategoryListTask extends ListenerTask<DPayGetGoodsCategoryListListener> {

		int page;
		int itemCountPerPage;

		public GetGoodsCategoryListTask(int page, int itemCountPerPage, DPayGetGoodsCategoryListListener listener) {
			this.page = page;
			this.itemCountPerPage = itemCountPerPage;
			this.listener = listener;
		}

		@Override
		public Object doInBackground(Object... params) {
			// page and itemCountPerPage go to the server unchanged; no range check is made here,
			// so zero or negative values reach the request as given.
			return ServerApi.getGoodsCategoryList(page, itemCountPerPage);
		}

		@Override
		public void onResult(DPayResultCode resultCode, Object result) {
			GoodsCategoryListResponse response = (GoodsCategoryListResponse) result;
			listener.onGetGoodsCategoryList(resultCode, response == null ? null : response.getCategories());
		}
	}
}
