/*
 * Runs the background half of ModifyPasswordPage: it sends the user name with the old and new
 * passwords. On success it refreshes the saved password, closes the page and opens HomePage;
 * otherwise it shows the server's message.
 */
package com.norvania.dpaysdk.activities.account;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.ServerApi;
import com.norvania.dpaysdk.api.response.ChangePasswordResponse;
import com.norvania.dpaysdk.page.TaskHost;

class ModifyPasswordTask extends TaskHost.PageTask {

    final ModifyPasswordPage page;

    ModifyPasswordTask(ModifyPasswordPage page, TaskHost host) {
        // TaskHost.PageTask is an inner class, so host becomes the enclosing instance.
        host.super();
        this.page = page;
    }

    @Override
    public Object doInBackground(Object... params) {
        return ServerApi.changePassword(DPayManager.getUserName(), page.oldPassword, page.newPassword);
    }

    @Override
    public void onTaskComplete(String taskId, Object result, boolean isErrorDealt) {
        if (!isErrorDealt) {
            ChangePasswordResponse response = (ChangePasswordResponse) result;
            if (response.getResultCode() == ResultCode.SUCCESS) {
                page.showToastRes("dpay_modify_password_successed");
                page.updateSavedPassword();
                page.closePage();
                page.getPageManager().addPage(new HomePage(page.getActivity()));
            } else {
                page.showToast(response.getResultCode().message);
            }
        }
        // Re-enabled on every outcome; the button exists because this task is started only from
        // its click handler.
        page.submitButton.setEnabled(true);
    }
}
