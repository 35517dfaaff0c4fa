package com.norvania.dpaysdk.api.response;

/**
 * The answer to LoginRequest; the same fields as LoginResponse.
 */
public class LoginResponse2 extends LoginResponse {
	public LoginResponse2(NetResponse netResponse) {
		super(netResponse);
	}
}
