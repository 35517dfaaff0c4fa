/*
 * Sends the user name and the old and new passwords as action 14, encrypted under the session key.
 */
package com.norvania.dpaysdk.api.request;

public class ChangePasswordRequest extends ApiRequest {
	public ChangePasswordRequest(String userName, String oldPassword, String newPassword) {
		super(14);
		put("user_name", userName);
		put("old_password", oldPassword);
		put("new_password", newPassword);
	}
}
