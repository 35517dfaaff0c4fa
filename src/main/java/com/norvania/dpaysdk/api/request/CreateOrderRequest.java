/*
 * Action 43 for one goods id, sent with the wanted count.
 */
package com.norvania.dpaysdk.api.request;

public class CreateOrderRequest extends ApiRequest {
	public CreateOrderRequest(int goodsId, int num) {
		super(43);
		put("goods_id", goodsId);
		put("count", num);
	}
}
