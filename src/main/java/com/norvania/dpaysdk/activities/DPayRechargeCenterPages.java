/*
 * Shows the recharge center as the only page. Whenever the screen finishes, it starts an
 * AccountDetailLoader before closing.
 */
package com.norvania.dpaysdk.activities;

import android.os.Bundle;

import com.norvania.dpaysdk.activities.pages.recharge.RechargeCenterView;
import com.norvania.dpaysdk.task.AccountDetailLoader;
import com.norvania.dpaysdk.page.PageActivity;

public class DPayRechargeCenterPages extends PageActivity {

    RechargeCenterView rechargeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rechargeView = new RechargeCenterView(this);
        pageContainer.addPage(rechargeView);
    }

    @Override
    public void finish() {
        // The loader is registered through runLoader and executed with no callback and an empty
        // argument array, before super.finish runs.
        AccountDetailLoader getAccountDetailLoader = new AccountDetailLoader(null);
        runLoader(getAccountDetailLoader);
        getAccountDetailLoader
                .execute(null, false);
        super.finish();
    }
}
