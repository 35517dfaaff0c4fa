/*
 * Action 42 asking about one goods id for one user id.
 */
package com.norvania.dpaysdk.api.request;

public class UserGoodsRequest extends ApiRequest {
	public UserGoodsRequest(int userId, int goodsId) {
		super(42);
		put("user_id", userId);
		put("goods_id", goodsId);
	}
}
