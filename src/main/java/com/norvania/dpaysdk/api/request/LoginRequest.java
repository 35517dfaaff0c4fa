/*
 * Action 10 with the user name and password, encrypted under the session key.
 */
package com.norvania.dpaysdk.api.request;

public class LoginRequest extends ApiRequest {
	public LoginRequest(String userName, String password) {
		super(10);
		put("user_name", userName);
		put("password", password);
	}
}
