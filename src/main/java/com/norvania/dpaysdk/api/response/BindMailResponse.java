/*
 * Only the result code and the parsed body are kept; no field of the body is read.
 */
package com.norvania.dpaysdk.api.response;

public class BindMailResponse extends ApiResponse {
	public BindMailResponse(NetResponse netResponse) {
		super(netResponse);
	}
}
