/*
 * Reads the account fields from the JSON answer: a missing string becomes empty and a missing
 * balance becomes 0, because optString and getFloat fall back to those defaults.
 */
package com.norvania.dpaysdk.api.response;

import com.norvania.dpaysdk.entity.AccountInfo;

public class AccountResponse extends ApiResponse {
	public AccountResponse(NetResponse netResponse) {
		super(netResponse);
	}

	public AccountInfo getAccountInfo() {
		AccountInfo info = new AccountInfo();
		info.userName = data.optString("user_name");
		info.email = data.optString("email");
		info.currencyName = data.optString("currency_name");
		info.balance = getFloat("balance");
		return info;
	}
}
