/*
 * Sends the user name, password and email as action 17, encrypted with the session key.
 */
package com.norvania.dpaysdk.api.request;

public class BindMailRequest extends ApiRequest {
	public BindMailRequest(String userName, String password, String email) {
		super(17);
		put("user_name", userName);
		put("password", password);
		put("email", email);
	}
}
