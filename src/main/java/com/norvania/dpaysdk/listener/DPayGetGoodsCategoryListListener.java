/*
 * Callback for the goods category list, receiving the result code and the list of categories.
 */
package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.entity.DPayGoodsCategory;

import java.util.ArrayList;

public abstract class DPayGetGoodsCategoryListListener extends DPayListener {
	public abstract void onGetGoodsCategoryList(DPayResultCode resultCode, ArrayList<DPayGoodsCategory> categories);
}
