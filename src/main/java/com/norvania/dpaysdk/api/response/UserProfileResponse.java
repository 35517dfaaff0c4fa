/*
 * Fills a DPayUser from a profile answer, reading the same keys LoginResponse exposes one getter
 * at a time.
 */
package com.norvania.dpaysdk.api.response;

import com.norvania.dpaysdk.entity.DPayUser;

public class UserProfileResponse extends ApiResponse {
	public UserProfileResponse(NetResponse netResponse) {
		super(netResponse);
	}

	public DPayUser getUser() {
		// A new user object is built on each call, so changing it leaves later calls unaffected.
		DPayUser user = new DPayUser();
		user.id = data.optInt("id");
		user.userName = data.optString("user_name");
		user.email = data.optString("email");
		user.balance = getFloat("balance");
		user.rechargeTotal = getFloat("recharge_total");
		user.consumeTotal = getFloat("consume_total");
		user.officialBalance = getFloat("official_balance");
		user.officialConsumeTotal = getFloat("official_consume_total");
		user.officialRechargeTotal = getFloat("official_recharge_total");
		user.ustate = data.optInt("ustate");
		user.estate = data.optInt("estate");
		return user;
	}
}
