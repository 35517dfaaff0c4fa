/*
 * Wraps a feedback answer, adding nothing beyond what ApiResponse reads.
 */
package com.norvania.dpaysdk.api.response;

public class FeedbackResponse extends ApiResponse {
	public FeedbackResponse(NetResponse netResponse) {
		super(netResponse);
	}
}
