/*
 * Collects a new email address and the account password, checks them on the device, and sends them
 * to the server through a BindMailTask run on a background task runner. onPageCreate turns the
 * launching intent's action into mode, which BindMailTask later reads to choose between finishing
 * the whole activity and returning to the home page. A valid tap on submit copies the trimmed
 * inputs into the package-visible newMail and password fields, and the task's background method
 * reads them from there. The button stays disabled from that tap until the task reports
 * completion.
 */
package com.norvania.dpaysdk.activities.account;

import android.os.Bundle;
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

public class BindMailPage extends BasePage {

    int mode;
    View submitButton;
    String newMail;
    String password;
    private EditText newMailInput;
    private EditText passwordInput;
    private com.norvania.dpaysdk.page.BasePage taskRunner;
    /**
     * Both arguments are this page: it is the page the task reads its fields from and also the
     * TaskHost that encloses the inner task instance.
     */
    private TaskHost.PageTask taskCallback = new BindMailTask(this, this);

    public BindMailPage(PageActivity activity) {
        super(activity);
    }

    @Override
    public void onPageCreate(Bundle savedInstanceState) {
        super.onPageCreate(savedInstanceState);
        String action = getActivity().getIntent().getAction();
        // 0: account management, 1: payment, 2: recharge, 3: third-party partner
        mode = 0;
        if ("com.norvania.dpaysdk.LoginActivity.action_payment".equals(action)) {
            mode = 1;
        } else if ("com.norvania.dpaysdk.LoginActivity.third_partner".equals(action)) {
            mode = 3;
        } else if ("com.norvania.dpaysdk.LoginActivity.action_recharge".equals(action)) {
            mode = 2;
        }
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
                        // The runner is built and registered only on the first valid tap and is
                        // reused for every later submit.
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
        View view = inflater.inflate(ResourceHelper.getLayoutId("dpay_bind_mail"), null);
        newMailInput = (EditText) view.findViewById(ResourceHelper.getViewId("dpay_bind_new_mail"));
        passwordInput = (EditText) view.findViewById(ResourceHelper.getViewId("dpay_et_password"));
        return view;
    }

    protected boolean validateInput() {
        // Checks run in the order empty email, malformed email, empty password, and the first
        // failure stops. The password is read only after the email passes, so both fields hold
        // fresh values only when this returns true, which is the only case that starts the task.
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
