/*
 * Action 2 with no parameters, sent in the default mode 1.
 */
package com.norvania.dpaysdk.api.request;

public class PublicKeyRequest extends ApiRequest {
	public PublicKeyRequest() {
		super(2);
	}
}
