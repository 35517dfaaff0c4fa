/*
 * Action 47, which looks up one order by its order number.
 */
package com.norvania.dpaysdk.api.request;

public class QueryOrderRequest extends ApiRequest {
	public QueryOrderRequest(String orderId) {
		super(47);
		put("order_num", orderId);
	}
}
