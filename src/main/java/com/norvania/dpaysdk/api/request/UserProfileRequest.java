/*
 * Action 13, with the user id as its only parameter.
 */
package com.norvania.dpaysdk.api.request;

public class UserProfileRequest extends ApiRequest {
	public UserProfileRequest(int userId) {
		super(13);
		put("user_id", userId);
	}
}
