package com.norvania.dpaysdk.api.response;

import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.crypto.SessionCipher;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.entity.DPayRechargeOrder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The result code and the body as JSON; data is never null (an empty or unreadable body gives
 * an empty object).
 */
public class ApiResponse {
	private final ResultCode resultCode;
	protected JSONObject data = new JSONObject();

	public ApiResponse(NetResponse netResponse) {
		this(netResponse, null, null);
	}

	/**
	 * A mode 2 body is decrypted with the request's own key and IV (a null IV: the session IV).
	 */
	protected ApiResponse(NetResponse netResponse, String ownKey, String ownIv) {
		resultCode = netResponse.getResultCode();
		try {
			byte[] body = netResponse.getBody();
			if (netResponse.getEncryptMode() == 2 && body.length > 0) {
				body = SessionCipher.decrypt(body, ownKey.getBytes(), ownIv == null ? null : ownIv.getBytes());
			}
			String text = new String(body, "UTF-8").trim();
			if (text.length() > 0) {
				data = new JSONObject(text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ResultCode getResultCode() {
		return resultCode;
	}

	protected float getFloat(String key) {
		return (float) data.optDouble(key, 0);
	}

	protected static DPayGoodsDetails goodsDetails(JSONObject o) {
		DPayGoodsDetails goods = new DPayGoodsDetails();
		goods.id = o.optInt("id");
		goods.type = o.optInt("type");
		goods.count = o.optInt("count");
		goods.categoryId = o.optInt("category_id");
		goods.name = o.optString("name");
		goods.description = o.optString("description");
		goods.setPrice((float) o.optDouble("price", 0));
		return goods;
	}

	/**
	 * The goods under "goods"; a missing list is empty.
	 */
	protected ArrayList<DPayGoodsDetails> goodsDetailsList() {
		ArrayList<DPayGoodsDetails> list = new ArrayList<DPayGoodsDetails>();
		JSONArray a = data.optJSONArray("goods");
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(goodsDetails(a.optJSONObject(i)));
		}
		return list;
	}

	protected static DPayRechargeOrder rechargeOrder(JSONObject o) {
		DPayRechargeOrder order = new DPayRechargeOrder();
		order.rechargeId = o.optString("recharge_id");
		order.uRechargeId = o.optString("u_recharge_id");
		order.extra = o.optString("extra");
		order.status = o.optInt("status");
		order.money = (float) o.optDouble("money", 0);
		return order;
	}
}
