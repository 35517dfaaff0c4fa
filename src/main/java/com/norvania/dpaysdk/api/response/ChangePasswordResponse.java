/*
 * Carries nothing beyond the result code and the parsed body.
 */
package com.norvania.dpaysdk.api.response;

public class ChangePasswordResponse extends ApiResponse {
	public ChangePasswordResponse(NetResponse netResponse) {
		super(netResponse);
	}
}
