/*
 * Callback for a goods detail request, receiving the result code and a list of goods records.
 */
package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;

import java.util.ArrayList;

public abstract class DPayGetGoodsDetailListener extends DPayListener {
	public abstract void onGetGoodsDetail(DPayResultCode resultCode, ArrayList<DPayGoodsDetails> goodsDetail);
}
