package com.norvania.dpaysdk.api.request;

import com.norvania.dpaysdk.entity.DPayGoods;

import java.util.ArrayList;

/**
 * Custom goods at the caller's amount; sent in mode 2 with its own key and IV, and answered under
 * them.
 */
public class CreatePayOrderRequest extends ApiRequest {
	public CreatePayOrderRequest(ArrayList<DPayGoods> goods, float amount, String extra) {
		super(45);
		useOwnKey(true);
		put("goods", PurchaseGoodsRequest.goodsParam(goods));
		put("amount", amount);
		put("extra", extra);
	}

	public String getSessionKey() {
		return ownKey;
	}

	public String getSessionIv() {
		return ownIv;
	}
}
