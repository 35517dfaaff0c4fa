/*
 * Reads the token id and the server's public key from a key-exchange answer, empty strings when
 * absent.
 */
package com.norvania.dpaysdk.api.response;

public class KeyExchangeResponse extends ApiResponse {
	public KeyExchangeResponse(NetResponse netResponse) {
		super(netResponse);
	}

	public String getTokenId() {
		return data.optString("token");
	}

	public String getPublicKey() {
		return data.optString("public_key");
	}
}
