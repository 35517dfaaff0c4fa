/*
 * Reads the same way as the history answer: the "goods" array becomes goods details, and the list
 * is empty when the array is absent.
 */
package com.norvania.dpaysdk.api.response;

import com.norvania.dpaysdk.entity.DPayGoodsDetails;

import java.util.ArrayList;

public class ConsumptionListResponse extends ApiResponse {
	public ConsumptionListResponse(NetResponse netResponse) {
		super(netResponse);
	}

	public ArrayList<DPayGoodsDetails> getGoodsList() {
		return goodsDetailsList();
	}
}
