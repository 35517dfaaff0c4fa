/*
 * Action 46 with the goods ids joined by commas; for example [3, 7] is sent as ids=3%2C7.
 */
package com.norvania.dpaysdk.api.request;

import android.text.TextUtils;

import java.util.ArrayList;

public class GoodsPriceRequest extends ApiRequest {
	public GoodsPriceRequest(ArrayList<Integer> goodsIdList) {
		super(46);
		put("ids", TextUtils.join(",", goodsIdList));
	}
}
