/*
 * Action 41 with the same consumption type, category, page and page size fields as action 48.
 */
package com.norvania.dpaysdk.api.request;

public class ConsumptionListRequest extends ApiRequest {
	public ConsumptionListRequest(String consumptionType, int categoryId, int page, int itemCountPerPage) {
		super(41);
		put("consumption_type", consumptionType);
		put("category_id", categoryId);
		put("page", page);
		put("page_size", itemCountPerPage);
	}
}
