/*
 * Callback for an order status query, given the order number and its int status.
 */
package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

public abstract class DPayGetGoodsOrderStatusListener extends DPayListener {
	public abstract void onGetGoodsOrderStatus(DPayResultCode resultCode, String orderNum, int status);
}
