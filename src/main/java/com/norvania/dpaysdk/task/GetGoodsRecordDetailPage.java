/*
 * Fetches a user's record of one goods, the count held, and passes that goods record to the
 * listener. The public constructor keeps the user id and goods id in a task given to BasePage as
 * its page listener; doInBackground requests the pair and onResult unwraps the goods from the
 * answer.
 */
package com.norvania.dpaysdk.task;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.response.UserGoodsResponse;
import com.norvania.dpaysdk.listener.DPayGetGoodsRecordDetailListener;
import com.norvania.dpaysdk.page.BasePage;

/**
 * Page for a user's record of one goods: how many of it the user holds.
 */
public class GetGoodsRecordDetailPage extends BasePage {

	private GetGoodsRecordDetailPage(PageListener listener) {
		super(listener);
	}

	public GetGoodsRecordDetailPage(int userId, int goodsId, DPayGetGoodsRecordDetailListener listener) {
		this(new GetGoodsRecordDetailTask(userId, goodsId, listener));
	}

	static class GetGoodsRecordDetailTask extends ListenerTask<DPayGetGoodsRecordDetailListener> {

		int userId;
		int goodsId;

		public GetGoodsRecordDetailTask(int userId, int goodsId, DPayGetGoodsRecordDetailListener listener) {
			this.userId = userId;
			this.goodsId = goodsId;
			this.listener = listener;
		}

		@Override
		public Object doInBackground(Object... params) {
			// The user id comes from the caller, not from the shared logged-in user, so whatever
			// id is given is the one asked for.
			return ApiFacade.getUserGoods(userId, goodsId);
		}

		@Override
		public void onResult(DPayResultCode resultCode, Object result) {
			UserGoodsResponse response = (UserGoodsResponse) result;
			listener.onGetGoodsRecordDetail(resultCode, response == null ? null : response.getGoods());
		}
	}
}
