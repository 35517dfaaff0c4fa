/*
 * Returns the goods under the "goods" key; an answer without that list gives an empty list.
 */
package com.norvania.dpaysdk.api.response;

import com.norvania.dpaysdk.entity.DPayGoodsDetails;

import java.util.ArrayList;

public class ConsumptionHistoryResponse extends ApiResponse {
	public ConsumptionHistoryResponse(NetResponse netResponse) {
		super(netResponse);
	}

	public ArrayList<DPayGoodsDetails> getGoodsList() {
		return goodsDetailsList();
	}
}
