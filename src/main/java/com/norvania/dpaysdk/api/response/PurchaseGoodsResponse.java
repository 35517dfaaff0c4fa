/*
 * Reads a purchase answer: the purchase result flag, the goods bought with their counts, a
 * message, the order number, the extra string, and the same six money figures a login answer
 * carries.
 */
package com.norvania.dpaysdk.api.response;

import com.norvania.dpaysdk.entity.DPayGoods;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The answer to a purchase, sent under the request's own key (and the session IV).
 */
public class PurchaseGoodsResponse extends ApiResponse {
	public PurchaseGoodsResponse(NetResponse netResponse, String sessionKey) {
		// The IV argument is left null here; only subclasses can pass their own through the
		// protected constructor.
		super(netResponse, sessionKey, null);
	}

	protected PurchaseGoodsResponse(NetResponse netResponse, String sessionKey, String sessionIv) {
		super(netResponse, sessionKey, sessionIv);
	}

	/**
	 * 1 = paid.
	 */
	public int getPurchaseResult() {
		return data.optInt("purchase_result");
	}

	public ArrayList<DPayGoods> getGoods() {
		ArrayList<DPayGoods> list = new ArrayList<DPayGoods>();
		JSONArray a = data.optJSONArray("goods");
		// Each goods entry keeps only id, name and count; without a goods array the list is empty.
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			DPayGoods goods = new DPayGoods();
			goods.id = o.optInt("id");
			goods.name = o.optString("name");
			goods.count = o.optInt("count");
			list.add(goods);
		}
		return list;
	}

	public String getMessage() {
		// Message, order number and extra are read with optString, so each is an empty string when
		// the answer lacks it.
		return data.optString("message");
	}

	public String getOrderNum() {
		return data.optString("order_num");
	}

	public String getExtra() {
		return data.optString("extra");
	}

	public float getBalance() {
		// The money getters use the same keys LoginResponse reads, through the inherited getFloat.
		return getFloat("balance");
	}

	public float getConsumeTotal() {
		return getFloat("consume_total");
	}

	public float getRechargeTotal() {
		return getFloat("recharge_total");
	}

	public float getOfficialBalance() {
		return getFloat("official_balance");
	}

	public float getOfficialConsumeTotal() {
		return getFloat("official_consume_total");
	}

	public float getOfficialRechargeTotal() {
		return getFloat("official_recharge_total");
	}
}
