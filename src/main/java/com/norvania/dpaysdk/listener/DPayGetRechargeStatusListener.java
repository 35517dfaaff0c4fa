/*
 * Callback for a recharge status query, receiving the result code and the recharge order.
 */
package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.entity.DPayRechargeOrder;

public abstract class DPayGetRechargeStatusListener extends DPayListener {
	public abstract void onGetRechargeStatus(DPayResultCode resultCode, DPayRechargeOrder order);
}
