/*
 * Action 48 with a consumption type, a category id, a page number and a page size, in that order.
 */
package com.norvania.dpaysdk.api.request;

public class ConsumptionHistoryRequest extends ApiRequest {
	public ConsumptionHistoryRequest(String consumptionType, int categoryId, int page, int itemCountPerPage) {
		super(48);
		put("consumption_type", consumptionType);
		put("category_id", categoryId);
		put("page", page);
		put("page_size", itemCountPerPage);
	}
}
