/*
 * Opens the user center on HomePage when DPayManager reports a logged-in user, and on LoginPage
 * otherwise; this check runs once, in onCreate. It then registers and starts an
 * AccountDetailLoader through runLoader, the same way the mall screen does.
 */
package com.norvania.dpaysdk.activities;

import android.os.Bundle;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.activities.account.HomePage;
import com.norvania.dpaysdk.activities.account.LoginPage;
import com.norvania.dpaysdk.task.AccountDetailLoader;
import com.norvania.dpaysdk.page.PageActivity;

public class DPayUserCenterPages extends PageActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(DPayManager.isUserLoggedIn()){
            pageContainer.addPage(new HomePage(this));
        } else {
            pageContainer.addPage(new LoginPage(this));

        }

        AccountDetailLoader getAccountDetailLoader = new AccountDetailLoader(null);
        runLoader(getAccountDetailLoader);
        getAccountDetailLoader
                .execute(null, false);
    }
}
