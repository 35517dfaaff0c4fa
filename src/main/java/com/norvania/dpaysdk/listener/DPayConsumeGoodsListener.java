/*
 * Callback for consuming goods, receiving the result code and a goods record.
 */
package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;

public abstract class DPayConsumeGoodsListener extends DPayListener {
	public abstract void onConsumeGoods(DPayResultCode resultCode, DPayGoodsDetails goods);
}
