/*
 * Action 31; a null value for either recharge id is sent empty.
 */
package com.norvania.dpaysdk.api.request;

public class QueryRechargeRequest extends ApiRequest {
	public QueryRechargeRequest(String rechargeId, String uRechargeId) {
		super(31);
		put("recharge_id", rechargeId);
		put("u_recharge_id", uRechargeId);
	}
}
