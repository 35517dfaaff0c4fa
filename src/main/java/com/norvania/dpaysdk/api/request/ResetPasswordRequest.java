/*
 * Action 15 with the user name and email; a null value is sent empty.
 */
package com.norvania.dpaysdk.api.request;

public class ResetPasswordRequest extends ApiRequest {
	public ResetPasswordRequest(String userName, String email) {
		super(15);
		put("user_name", userName);
		put("email", email);
	}
}
