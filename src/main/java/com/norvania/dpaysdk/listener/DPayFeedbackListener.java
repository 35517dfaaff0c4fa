/*
 * Callback for sending feedback, receiving only the result code.
 */
package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

public abstract class DPayFeedbackListener extends DPayListener {
	public abstract void onFeedback(DPayResultCode resultCode);
}
