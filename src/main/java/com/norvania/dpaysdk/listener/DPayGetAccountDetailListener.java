/*
 * Callback for the account detail request, receiving the result code and the account summary.
 */
package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.entity.AccountInfo;

public abstract class DPayGetAccountDetailListener extends DPayListener {
	public abstract void onGetAccountDetail(DPayResultCode resultCode, AccountInfo accountInfo);
}
