/*
 * Validates a user name and mail on the UI thread, then sends them to ServerApi.resetPassword on a
 * background task. On success it shows a toast and closes the page; a server failure shows the
 * server's message and leaves the form for another try. The fields copied in validateInput carry
 * the input to the task's thread.
 */
package com.norvania.dpaysdk.activities.account;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvania.dpaysdk.activities.pages.BasePage;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.ServerApi;
import com.norvania.dpaysdk.api.response.ResetPasswordResponse;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.resource.ResourceHelper;
import com.norvania.dpaysdk.utils.EmailValidator;

/**
 * Asks the server to reset the password of a user name to the mail bound to it; closes on
 * success.
 */
public class RetrievePasswordPage extends BasePage {

    /**
     * Built once by createFooterView, then returned again and re-enabled after each answer.
     */
    private View submitButton;
    private EditText userInput, mailInput;
    /**
     * Trimmed input, written by validateInput before the task reads it on its own thread.
     */
    private String userName, mail;
    /**
     * Created and registered on the first valid submit, then reused for later ones.
     */
    private com.norvania.dpaysdk.page.BasePage taskRunner;

    public RetrievePasswordPage(PageActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString("dpay_retrieve_password");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(ResourceHelper.getLayoutId("dpay_retrieve_password"), null);
        userInput = (EditText) view.findViewById(ResourceHelper.getViewId("dpay_et_user"));
        mailInput = (EditText) view.findViewById(ResourceHelper.getViewId("dpay_et_mail"));
        return view;
    }

    @Override
    public View createFooterView(LayoutInflater inflater, ViewGroup parent) {
        if (submitButton == null) {
            submitButton = inflater.inflate(ResourceHelper.getLayoutId("dpay_btn_submit"), null);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateInput()) {
                        // Disabled until onTaskComplete, so only one request runs at a time.
                        v.setEnabled(false);
                        if (taskRunner == null) {
                            taskRunner = new com.norvania.dpaysdk.page.BasePage(task);
                            registerTask(taskRunner);
                        }
                        taskRunner.execute(null, false);
                    }
                }
            });
        }
        return submitButton;
    }

    /**
     * Checks in order, and the first failure shakes that field and stops: an empty name, then an
     * empty mail, then a mail EmailValidator rejects.
     */
    private boolean validateInput() {
        userName = userInput.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            shakeAndShowError(userInput, "dpay_is_null_error");
            return false;
        }
        mail = mailInput.getText().toString().trim();
        if (TextUtils.isEmpty(mail)) {
            shakeAndShowError(mailInput, "dpay_is_null_error");
            return false;
        } else if (!EmailValidator.isValid(mail)) {
            shakeAndShowError(mailInput, "dpay_mail_format_error");
            return false;
        }
        return true;
    }

    private PageTask task = new PageTask() {
        @Override
        public Object doInBackground(Object... params) {
            // Runs off the UI thread; its response is handed to onTaskComplete.
            return ServerApi.resetPassword(userName, mail);
        }

        @Override
        public void onTaskComplete(String taskId, Object result, boolean isErrorDealt) {
            // When isErrorDealt is set, the response is not read; the button is still re-enabled
            // below.
            if (!isErrorDealt) {
                ResetPasswordResponse response = (ResetPasswordResponse) result;
                if (response.getResultCode() == ResultCode.SUCCESS) {
                    showToastRes("dpay_retrieve_password_successed");
                    closePage();
                } else {
                    showToast(response.getResultCode().message);
                }
            }
            // Re-enabled on every outcome, so the user can submit again.
            submitButton.setEnabled(true);
        }
    };
}
