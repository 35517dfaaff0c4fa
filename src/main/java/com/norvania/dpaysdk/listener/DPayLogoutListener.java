/*
 * Callback for a logout, receiving only the result code.
 */
package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

public abstract class DPayLogoutListener extends DPayListener {
	public abstract void onLogout(DPayResultCode resultCode);
}
