package com.norvania.dpaysdk;

import com.norvania.dpaysdk.api.ResultCode;

/**
 * The result a listener hears: the server's many codes folded into three.
 */
public enum DPayResultCode {
	SUCCESS, NET_ERROR, FAILED;

	/**
	 * SUCCESS and NET_ERROR keep their meaning; every other code, and null, is FAILED.
	 */
	public static DPayResultCode from(ResultCode code) {
		if (code == ResultCode.SUCCESS) {
			return SUCCESS;
		} else if (code == ResultCode.NET_ERROR) {
			return NET_ERROR;
		}
		return FAILED;
	}
}
