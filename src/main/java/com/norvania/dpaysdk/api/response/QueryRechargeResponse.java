/*
 * Reads the recharge order of a recharge-status answer through the inherited rechargeOrder helper.
 */
package com.norvania.dpaysdk.api.response;

import com.norvania.dpaysdk.entity.DPayRechargeOrder;

public class QueryRechargeResponse extends ApiResponse {
	public QueryRechargeResponse(NetResponse netResponse) {
		super(netResponse);
	}

	public DPayRechargeOrder getRechargeOrder() {
		return rechargeOrder(data);
	}
}
