/*
 * Runs the background login for LoginPage with the page's user name and password. On success it
 * saves the profile and the password choice, moves cart purchases from id 0 to the user's id,
 * leaves according to the page's mode, then shows a ToastDialog and notifies SDK listeners. On
 * failure it picks a toast from the result code.
 */
package com.norvania.dpaysdk.activities.account;

import android.app.Activity;

import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.ServerApi;
import com.norvania.dpaysdk.api.response.LoginResponse;
import com.norvania.dpaysdk.page.TaskHost;
import com.norvania.dpaysdk.ui.ToastDialog;

class LoginTask extends TaskHost.PageTask {

    final LoginPage page;

    LoginTask(LoginPage page, TaskHost host) {
        // TaskHost.PageTask is an inner class, so host becomes this task's enclosing instance.
        host.super();
        this.page = page;
    }

    @Override
    public Object doInBackground(Object... params) {
        return ServerApi.loginSession(page.userName, page.password);
    }

    @Override
    public void onTaskComplete(String taskId, Object result, boolean isErrorDealt) {
        if (!isErrorDealt) {
            LoginResponse response = (LoginResponse) result;
            if (response.getResultCode() == ResultCode.SUCCESS) {
                page.saveLoginResponse(response);
                LoginPage.moveCartTo(response.getId());
                // Modes 1, 2 and 3 report RESULT_OK to the caller and finish the activity. Mode 0
                // closes the login page and pushes HomePage.
                switch (page.mode) {
                    case 1:
                    case 2:
                    case 3:
                        page.getActivity().setResult(Activity.RESULT_OK);
                        page.finishActivity();
                        break;
                    default:
                        page.closePage();
                        page.getPageManager().addPage(new HomePage(page.getActivity()));
                        break;
                }
                new ToastDialog(page.getActivity()).show();
                page.notifyUserLogin();
            } else if (response.getResultCode() == ResultCode.USER_NOT_EXIST || response.getResultCode() == ResultCode.PASSWORD_ERROR) {
                page.showToastRes("dpay_user_or_password_error");
            } else if (response.getResultCode() == ResultCode.USER_FORBIDDEN) {
                page.showToastRes("dpay_user_forbidden");
            } else {
                page.showToast(response.getResultCode().message);
            }
        }
        // Always re-enabled; after a configuration change, loginButton is the button set by the
        // latest bindViews.
        page.loginButton.setEnabled(true);
    }
}
