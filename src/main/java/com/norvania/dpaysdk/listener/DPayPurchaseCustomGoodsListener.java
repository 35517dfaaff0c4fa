/*
 * Callback for a custom goods purchase, receiving the same goods list, message, order number and
 * extra as the plain purchase callback.
 */
package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.entity.DPayGoods;

import java.util.ArrayList;

public abstract class DPayPurchaseCustomGoodsListener extends DPayListener {
	public abstract void onPurchaseCustomGoods(DPayResultCode resultCode, ArrayList<DPayGoods> goods, String message, String orderNum, String extra);
}
