/*
 * Shows the mall as the only page. On creation it also registers and starts an AccountDetailLoader
 * with no callback, right after the mall view is added.
 */
package com.norvania.dpaysdk.activities;

import android.os.Bundle;

import com.norvania.dpaysdk.activities.shopping.ShoppingMallPage;
import com.norvania.dpaysdk.task.AccountDetailLoader;
import com.norvania.dpaysdk.page.PageActivity;

public class DPayShoppingMallPages extends PageActivity {
    ShoppingMallPage mallView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mallView = new ShoppingMallPage(this);
        pageContainer.addPage(mallView);

        AccountDetailLoader getAccountDetailLoader = new AccountDetailLoader(null);
        runLoader(getAccountDetailLoader);
        getAccountDetailLoader
                .execute(null, false);
    }
}
