/*
 * Action 11, with the same user name and password fields as login.
 */
package com.norvania.dpaysdk.api.request;

public class SessionLoginRequest extends ApiRequest {
	public SessionLoginRequest(String userName, String password) {
		super(11);
		put("user_name", userName);
		put("password", password);
	}
}
