/*
 * Reads an order query answer: the order number as a string, and the status as an int that is 0
 * when absent.
 */
package com.norvania.dpaysdk.api.response;

public class QueryOrderResponse extends ApiResponse {
	public QueryOrderResponse(NetResponse netResponse) {
		super(netResponse);
	}

	public String getOrderNum() {
		return data.optString("order_num");
	}

	/**
	 * 1 = paid.
	 */
	public int getStatus() {
		return data.optInt("status");
	}
}
