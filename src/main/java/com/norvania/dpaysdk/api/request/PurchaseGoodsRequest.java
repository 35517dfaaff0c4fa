package com.norvania.dpaysdk.api.request;

import com.norvania.dpaysdk.entity.DPayGoods;

import java.util.ArrayList;

/**
 * Sent in mode 2 with its own key alone (the IV is the session's); the answer comes under that
 * key too.
 */
public class PurchaseGoodsRequest extends ApiRequest {
	public PurchaseGoodsRequest(ArrayList<DPayGoods> goods, String extra) {
		super(44);
		useOwnKey(false);
		put("goods", goodsParam(goods));
		put("extra", extra);
	}

	public String getSessionKey() {
		return ownKey;
	}

	/**
	 * id:count,id:count
	 */
	static String goodsParam(ArrayList<DPayGoods> goods) {
		StringBuilder s = new StringBuilder();
		for (DPayGoods g : goods) {
			if (s.length() > 0) {
				s.append(',');
			}
			s.append(g.id).append(':').append(g.count);
		}
		return s.toString();
	}
}
