/*
 * Collects feedback text and contact details and submits them for the current user. Clicking
 * submit validates both fields, disables the button and runs one reused task runner, whose callback
 * calls ApiFacade.submitFeedback in the background. The trimmed values are kept in content and
 * contact for that background call to read. On the result the page either shows success and goes
 * back or shows the server's message, and in both cases it re-enables the button.
 */
package com.norvania.dpaysdk.activities.pages.feedback;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.activities.pages.BasePage;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.response.FeedbackResponse;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.resource.ResourceHelper;

public class FeedbackPage extends BasePage {

    /**
     * Created once and reused; while it is disabled, a submission is in flight.
     */
    View submitButton;

    private EditText contentEdit;
    private EditText contactEdit;
    private com.norvania.dpaysdk.page.BasePage submitTask;

    /**
     * Written by validateInput on the UI thread and read later by the background call, so each
     * submission sends the values from its own click.
     */
    String content;
    String contact;

    public FeedbackPage(PageActivity host) {
        super(host);
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString("dpay_user_feedback");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {

        // Inflated without a parent, so layout params declared on the layout's root element are
        // not applied.
        View view = inflater.inflate(
                ResourceHelper.getLayoutId("dpay_user_feedback"), null);

        bindViews(view);

        return view;
    }

    @Override
    public View createFooterView(LayoutInflater inflater, ViewGroup container) {
        // Built only once; later calls return the same view with its listener already attached.
        if (submitButton == null) {
            submitButton = inflater.inflate(
                    ResourceHelper.getLayoutId("dpay_btn_submit"), null);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateInput()) {
                        // Disabled before the task starts, so repeated clicks cannot start a
                        // second submission until onTaskComplete re-enables the button.
                        v.setEnabled(false);

                        // The loader is created and registered on the first submission, then
                        // executed again on each later one.
                        if (submitTask == null) {
                            submitTask = new com.norvania.dpaysdk.page.BasePage(callback);
                            registerTask(submitTask);
                        }

                        submitTask
                                .execute(null, false);
                    }
                }
            });
        }

        return submitButton;
    }

    protected boolean validateInput() {
        // Input is trimmed first, so text made only of spaces counts as empty. Content is checked
        // before contact, and only the first empty field is shaken.
        content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            shakeAndShowError(contentEdit, "dpay_is_null_error");
            return false;
        }

        contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            shakeAndShowError(contactEdit, "dpay_is_null_error");
            return false;
        }

        return true;
    }

    private void bindViews(View view) {

        contentEdit = (EditText) view.findViewById(ResourceHelper
                .getViewId("dpay_feedback_content"));
        contactEdit = (EditText) view.findViewById(ResourceHelper
                .getViewId("dpay_feedback_contact"));
    }

    private PageTask callback = new PageTask() {
        @Override
        public Object doInBackground(Object... objects) {
            return ApiFacade.submitFeedback(DPayManager.getUserId(), content, contact);
        }

        @Override
        public void onTaskComplete(String taskId, Object result, boolean handled) {
            // When handled is true the result is not inspected, but the button is still re-enabled
            // below.
            if (!handled) {
                FeedbackResponse response = (FeedbackResponse) result;
                if (response.getResultCode() == ResultCode.SUCCESS) {
                    showToastRes("dpay_feed_back_success");
                    closePage();
                } else {
                    // Shows the text carried by the result code rather than a resource string.
                    showToast(response.getResultCode().message);
                }
            }

            submitButton.setEnabled(true);
        }
    };
}
