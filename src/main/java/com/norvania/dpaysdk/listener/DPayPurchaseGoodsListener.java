/*
 * Callback for a goods purchase, receiving the result code, the goods bought, a message, the order
 * number and extra.
 */
package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.entity.DPayGoods;

import java.util.ArrayList;

public abstract class DPayPurchaseGoodsListener extends DPayListener {
	public abstract void onPurchaseGoods(DPayResultCode resultCode, ArrayList<DPayGoods> goods, String message, String orderNum, String extra);
}
