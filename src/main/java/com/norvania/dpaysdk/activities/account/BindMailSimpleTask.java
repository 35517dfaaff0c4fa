/*
 * Sends the bind-email request in the background. On success it records the new address on the
 * cached user and closes only this page; on any other result code it shows that code's message.
 */
package com.norvania.dpaysdk.activities.account;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.ServerApi;
import com.norvania.dpaysdk.api.response.BindMailResponse;
import com.norvania.dpaysdk.page.TaskHost;

class BindMailSimpleTask extends TaskHost.PageTask {

    final BindMailSimplePage page;

    BindMailSimpleTask(BindMailSimplePage page, TaskHost host) {
        // Qualified superclass call: TaskHost.PageTask is an inner class, so host becomes the
        // enclosing instance of this task.
        host.super();
        this.page = page;
    }

    @Override
    public Object doInBackground(Object... params) {
        return ServerApi.bindMail(DPayManager.getUserName(), page.password, page.newMail);
    }

    @Override
    public void onTaskComplete(String taskId, Object result, boolean isErrorDealt) {
        if (!isErrorDealt) {
            BindMailResponse response = (BindMailResponse) result;
            if (response.getResultCode() == ResultCode.SUCCESS) {
                page.showToastRes("dpay_bind_mail_successed");
                DPayConfig.getInstance().getUser().email = page.newMail;
                page.closePage();
            } else {
                page.showToast(response.getResultCode().message);
            }
        }
        // Runs on every outcome, including errors already handled elsewhere, so the form can be
        // submitted again.
        if (page.submitButton != null) page.submitButton.setEnabled(true);
    }
}
