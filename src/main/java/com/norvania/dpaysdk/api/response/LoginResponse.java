/*
 * Exposes a login answer as typed getters: id and the two state ints through optInt, name and
 * email through optString, and the six money figures through the inherited getFloat.
 */
package com.norvania.dpaysdk.api.response;

public class LoginResponse extends ApiResponse {
	public LoginResponse(NetResponse netResponse) {
		super(netResponse);
	}

	/**
	 * A missing id reads as 0, as optInt defaults to 0.
	 */
	public int getId() {
		return data.optInt("id");
	}

	public String getUserName() {
		return data.optString("user_name");
	}

	public String getEmail() {
		return data.optString("email");
	}

	public float getBalance() {
		return getFloat("balance");
	}

	public float getRechargeTotal() {
		return getFloat("recharge_total");
	}

	public float getConsumeTotal() {
		return getFloat("consume_total");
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

	/**
	 * ustate and estate are returned as the server sends them, 0 when the key is absent.
	 */
	public int getUstate() {
		return data.optInt("ustate");
	}

	public int getEstate() {
		return data.optInt("estate");
	}
}
