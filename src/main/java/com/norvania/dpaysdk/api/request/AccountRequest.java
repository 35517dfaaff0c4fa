/*
 * Action 16 with no parameters, in the default session-key mode.
 */
package com.norvania.dpaysdk.api.request;

public class AccountRequest extends ApiRequest {
	public AccountRequest() {
		super(16);
	}
}
