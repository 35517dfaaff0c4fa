/*
 * Callback for the goods list, receiving the result code and the list of goods records.
 */
package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;

import java.util.ArrayList;

public abstract class DPayGetGoodsListListener extends DPayListener {
	public abstract void onGetGoodsList(DPayResultCode resultCode, ArrayList<DPayGoodsDetails> goodsList);
}
