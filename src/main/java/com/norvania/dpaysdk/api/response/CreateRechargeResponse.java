/*
 * Reads the recharge order out of a recharge-creation answer, using the inherited rechargeOrder
 * helper on the parsed data.
 */
package com.norvania.dpaysdk.api.response;

import com.norvania.dpaysdk.entity.DPayRechargeOrder;

public class CreateRechargeResponse extends ApiResponse {
	public CreateRechargeResponse(NetResponse netResponse) {
		super(netResponse);
	}

	public DPayRechargeOrder getRechargeOrder() {
		return rechargeOrder(data);
	}
}
