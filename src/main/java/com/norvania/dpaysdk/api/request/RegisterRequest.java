/*
 * Action 12 with the user name, password and email, the same fields as the mail binding.
 */
package com.norvania.dpaysdk.api.request;

public class RegisterRequest extends ApiRequest {
	public RegisterRequest(String userName, String password, String email) {
		super(12);
		put("user_name", userName);
		put("password", password);
		put("email", email);
	}
}
