/*
 * Runs the background half of BindMailPage: it posts the current user name, the password and the
 * new address. On success it updates the cached user's email and then leaves in the way the page's
 * mode selects.
 */
package com.norvania.dpaysdk.activities.account;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.ServerApi;
import com.norvania.dpaysdk.api.response.BindMailResponse;
import com.norvania.dpaysdk.page.TaskHost;

class BindMailTask extends TaskHost.PageTask {

    final BindMailPage page;

    BindMailTask(BindMailPage page, TaskHost host) {
        // TaskHost.PageTask is an inner class, so this qualified call makes host its enclosing
        // instance.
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
                // Modes 1, 2 and 3 end the whole activity. Mode 0 closes this page and pushes
                // HomePage in its place.
                switch (page.mode) {
                    case 1:
                    case 3:
                    case 2:
                        page.finishActivity();
                        break;
                    default:
                        page.closePage();
                        page.getPageManager().addPage(new HomePage(page.getActivity()));
                        break;
                }
            } else {
                page.showToast(response.getResultCode().message);
            }
        }
        // Re-enabled whether the request succeeded, failed or had its error handled elsewhere.
        if (page.submitButton != null)
            page.submitButton.setEnabled(true);
    }
}
