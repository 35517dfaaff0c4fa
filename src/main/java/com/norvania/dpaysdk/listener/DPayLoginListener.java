/*
 * Callback for a login attempt, receiving only the result code.
 */
package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

public abstract class DPayLoginListener extends DPayListener {
	public abstract void onLogin(DPayResultCode resultCode);
}
