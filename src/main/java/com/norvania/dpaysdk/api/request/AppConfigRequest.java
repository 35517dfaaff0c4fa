/*
 * Action 20, sent with no parameters in the default session-key mode.
 */
package com.norvania.dpaysdk.api.request;

public class AppConfigRequest extends ApiRequest {
	public AppConfigRequest() {
		super(20);
	}
}
