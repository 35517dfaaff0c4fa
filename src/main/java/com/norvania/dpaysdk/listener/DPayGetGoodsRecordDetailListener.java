/*
 * Callback for a goods record request, receiving the result code and one goods record.
 */
package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;

public abstract class DPayGetGoodsRecordDetailListener extends DPayListener {
	public abstract void onGetGoodsRecordDetail(DPayResultCode resultCode, DPayGoodsDetails goods);
}
