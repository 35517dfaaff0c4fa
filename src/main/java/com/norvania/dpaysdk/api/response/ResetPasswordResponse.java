/*
 * Wraps a password reset answer, adding nothing beyond what ApiResponse reads.
 */
package com.norvania.dpaysdk.api.response;

public class ResetPasswordResponse extends ApiResponse {
	public ResetPasswordResponse(NetResponse netResponse) {
		super(netResponse);
	}
}
