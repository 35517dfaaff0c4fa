package com.norvania.dpaysdk.activities.shopping;

import android.os.Bundle;

import com.norvania.dpaysdk.page.PageActivity;

/**
 * The mall's first page: the goods list of every consumption type, with no category.
 */
public class ShoppingMallPage extends GoodsListPage {

    public ShoppingMallPage(PageActivity pageActivity) {
        super(pageActivity);
        Bundle bundle = new Bundle();
        // "0" lists all goods; switching back with null arguments keeps these.
        bundle.putString("extra_consumption_type", "0");
        setArguments(bundle);
    }
}
