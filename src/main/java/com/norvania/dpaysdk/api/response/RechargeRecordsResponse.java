/*
 * Builds a list of recharge orders from the orders array, parsing each entry with the inherited
 * rechargeOrder helper.
 */
package com.norvania.dpaysdk.api.response;

import com.norvania.dpaysdk.entity.DPayRechargeOrder;

import org.json.JSONArray;

import java.util.ArrayList;

public class RechargeRecordsResponse extends ApiResponse {
	public RechargeRecordsResponse(NetResponse netResponse) {
		super(netResponse);
	}

	public ArrayList<DPayRechargeOrder> getRechargeOrders() {
		ArrayList<DPayRechargeOrder> list = new ArrayList<DPayRechargeOrder>();
		JSONArray a = data.optJSONArray("orders");
		// Without an orders array the loop never runs and the list stays empty.
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(rechargeOrder(a.optJSONObject(i)));
		}
		return list;
	}
}
