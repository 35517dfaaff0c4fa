/*
 * Reads the app config answer: the whole top-level JSON feeds DPayAppDetail, and six float getters
 * read the user's and the official balances and totals, each 0 when absent.
 */
package com.norvania.dpaysdk.api.response;

import com.norvania.dpaysdk.entity.DPayAppDetail;

public class AppConfigResponse extends ApiResponse {
	public AppConfigResponse(NetResponse netResponse) {
		super(netResponse);
	}

	/**
	 * The app detail keys sit at the top level of the answer, beside the balances.
	 */
	public DPayAppDetail getAppDetail() {
		// The whole object, balances included, is passed on as a JSON string.
		return new DPayAppDetail(data.toString());
	}

	public float getBalance() {
		return getFloat("balance");
	}

	public float getConsumeTotal() {
		return getFloat("consume_total");
	}

	public float getRechargeTotal() {
		return getFloat("recharge_total");
	}

	public float getOfficialBalance() {
		return getFloat("official_balance");
	}

	public float getOfficialConsumeTotal() {
		return getFloat("official_consume_total");
	}

	public float getOfficialRechargeTotal() {
		return getFloat("official_recharge_total");
	}
}
