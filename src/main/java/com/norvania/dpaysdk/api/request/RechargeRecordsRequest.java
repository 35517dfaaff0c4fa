/*
 * Action 32 asking for one page of recharge records, by page and page size.
 */
package com.norvania.dpaysdk.api.request;

public class RechargeRecordsRequest extends ApiRequest {
	public RechargeRecordsRequest(int page, int itemCountPerPage) {
		super(32);
		put("page", page);
		put("page_size", itemCountPerPage);
	}
}
