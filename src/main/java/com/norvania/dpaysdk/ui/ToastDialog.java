package com.norvania.dpaysdk.ui;

import android.app.Activity;
import android.widget.Toast;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.resource.ResourceHelper;

/**
 * The short "logged in" notice with the user name, shown after a login.
 */
public class ToastDialog {

    private final Activity activity;

    public ToastDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // The application context keeps the toast alive when the activity finishes right after.
        Toast.makeText(activity.getApplicationContext(),
                String.format(ResourceHelper.getString("dpay_login_success"), DPayManager.getUserName()),
                Toast.LENGTH_SHORT).show();
    }
}
