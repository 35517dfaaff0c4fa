/*
 * Action 40 asking for one page of categories, by page and page_size.
 */
package com.norvania.dpaysdk.api.request;

public class GoodsCategoryListRequest extends ApiRequest {
	public GoodsCategoryListRequest(int page, int itemCountPerPage) {
		super(40);
		put("page", page);
		put("page_size", itemCountPerPage);
	}
}
