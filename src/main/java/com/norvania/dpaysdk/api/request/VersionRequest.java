/*
 * Action 3 with no parameters, in the session-key mode.
 */
package com.norvania.dpaysdk.api.request;

public class VersionRequest extends ApiRequest {
	public VersionRequest() {
		super(3);
	}
}
