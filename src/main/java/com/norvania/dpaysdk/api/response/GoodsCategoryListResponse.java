/*
 * Turns the categories array of a parsed answer into a list of category entities, each holding
 * only an id and a name.
 */
package com.norvania.dpaysdk.api.response;

import com.norvania.dpaysdk.entity.DPayGoodsCategory;

import org.json.JSONArray;

import java.util.ArrayList;

public class GoodsCategoryListResponse extends ApiResponse {
	public GoodsCategoryListResponse(NetResponse netResponse) {
		super(netResponse);
	}

	public ArrayList<DPayGoodsCategory> getCategories() {
		ArrayList<DPayGoodsCategory> list = new ArrayList<DPayGoodsCategory>();
		JSONArray a = data.optJSONArray("categories");
		// A missing categories array ends the loop at once, so the result is an empty list, not
		// null.
		for (int i = 0; a != null && i < a.length(); i++) {
			DPayGoodsCategory category = new DPayGoodsCategory();
			category.id = a.optJSONObject(i).optInt("id");
			category.name = a.optJSONObject(i).optString("name");
			list.add(category);
		}
		return list;
	}
}
