package com.norvania.dpaysdk.api.response;

/**
 * Registering also logs the new account in, so the answer carries the login fields.
 */
public class RegisterResponse extends LoginResponse {
	public RegisterResponse(NetResponse netResponse) {
		super(netResponse);
	}
}
