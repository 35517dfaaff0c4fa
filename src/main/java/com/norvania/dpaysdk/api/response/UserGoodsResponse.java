package com.norvania.dpaysdk.api.response;

import com.norvania.dpaysdk.entity.DPayGoodsDetails;

public class UserGoodsResponse extends ApiResponse {
	public UserGoodsResponse(NetResponse netResponse) {
		super(netResponse);
	}

	/**
	 * The user's record of the goods: count is what the user still holds.
	 */
	public DPayGoodsDetails getGoods() {
		return goodsDetails(data);
	}
}
