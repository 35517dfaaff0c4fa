/*
 * Shows the same email-binding form as BindMailPage, but without a launch mode and with its own
 * layout. A valid submit leaves the trimmed inputs in newMail and password for the background call
 * in BindMailSimpleTask, which only closes this page on success. The submit button is disabled
 * from a valid tap until the task completes.
 */
package com.norvania.dpaysdk.activities.account;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvania.dpaysdk.activities.pages.BasePage;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.TaskHost;
import com.norvania.dpaysdk.resource.ResourceHelper;
import com.norvania.dpaysdk.utils.EmailValidator;

public class BindMailSimplePage extends BasePage {

    View submitButton;
    String newMail;
    String password;

    private EditText newMailInput;
    private EditText passwordInput;

    private com.norvania.dpaysdk.page.BasePage taskRunner;
    /**
     * Passing this twice makes the page both the task's data source and its enclosing TaskHost.
     */
    private TaskHost.PageTask taskCallback = new BindMailSimpleTask(this, this);

    public BindMailSimplePage(PageActivity activity) {
        super(activity);
    }

    @Override
    public View createFooterView(LayoutInflater inflater, ViewGroup parent) {
        if (submitButton == null) {
            submitButton = inflater.inflate(ResourceHelper.getLayoutId("dpay_btn_submit"), null);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateInput()) {
                        v.setEnabled(false);
                        // Created and registered on the first valid submit, then reused for every
                        // retry.
                        if (taskRunner == null) {
                            taskRunner = new com.norvania.dpaysdk.page.BasePage(taskCallback);
                            registerTask(taskRunner);
                        }
                        taskRunner.execute(null, false);
                    }
                }
            });
        }
        return submitButton;
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString("dpay_tv_bind_mail");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(ResourceHelper.getLayoutId("dpay_bind_new_mail"), null);
        newMailInput = (EditText) view.findViewById(ResourceHelper.getViewId("dpay_bind_new_mail"));
        passwordInput = (EditText) view.findViewById(ResourceHelper.getViewId("dpay_et_password"));
        return view;
    }

    protected boolean validateInput() {
        // Stops at the first failure, in the order empty email, malformed email, empty password,
        // and shakes the field at fault. A true result means both fields were just refreshed from
        // the inputs.
        newMail = newMailInput.getText().toString().trim();
        if (TextUtils.isEmpty(newMail)) {
            shakeAndShowError(newMailInput, "dpay_is_null_error");
            return false;
        } else if (!EmailValidator.isValid(newMail)) {
            shakeAndShowError(newMailInput, "dpay_mail_format_error");
            return false;
        }
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            shakeAndShowError(passwordInput, "dpay_is_null_error");
            return false;
        }
        return true;
    }

}
