/*
 * Reads the server's public key from the answer's data, or an empty string when absent.
 */
package com.norvania.dpaysdk.api.response;

public class PublicKeyResponse extends ApiResponse {
	public PublicKeyResponse(NetResponse netResponse) {
		super(netResponse);
	}

	public String getPublicKey() {
		return data.optString("public_key");
	}
}
