/*
 * Action 51 carrying the user id, the feedback text and a contact.
 */
package com.norvania.dpaysdk.api.request;

public class FeedbackRequest extends ApiRequest {
	public FeedbackRequest(int userId, String content, String contact) {
		super(51);
		put("user_id", userId);
		put("content", content);
		put("contact", contact);
	}
}
