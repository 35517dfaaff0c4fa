/*
 * Wraps a version answer, adding nothing beyond what ApiResponse reads.
 */
package com.norvania.dpaysdk.api.response;

public class VersionResponse extends ApiResponse {
	public VersionResponse(NetResponse netResponse) {
		super(netResponse);
	}
}
