/*
 * Password change form: it checks the old and new passwords and runs ModifyPasswordTask in the
 * background. After a successful change it rewrites the locally saved password if one exists. The
 * trimmed inputs are left in oldPassword and newPassword for the task to read, and the submit
 * button stays disabled from a valid tap until the task completes.
 */
package com.norvania.dpaysdk.activities.account;

import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.activities.pages.BasePage;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.TaskHost;
import com.norvania.dpaysdk.resource.ResourceHelper;
import com.norvania.dpaysdk.utils.JniUtils;

public class ModifyPasswordPage extends BasePage {

    String oldPassword, newPassword;
    View submitButton;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private com.norvania.dpaysdk.page.BasePage taskRunner;
    /**
     * this serves as both the page the task reads and its enclosing TaskHost.
     */
    private TaskHost.PageTask taskCallback = new ModifyPasswordTask(this, this);

    public ModifyPasswordPage(PageActivity activity) {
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
                        // Built and registered on the first valid submit and reused afterwards.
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
        return ResourceHelper.getString("dpay_modify_password");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(ResourceHelper.getLayoutId("dpay_modify_password"), null);
        oldPasswordInput = (EditText) view.findViewById(ResourceHelper.getViewId("dpay_et_old_password"));
        newPasswordInput = (EditText) view.findViewById(ResourceHelper.getViewId("dpay_et_new_password"));
        return view;
    }

    protected boolean validateInput() {
        // The old password only has to be non-empty here; the server decides whether it matches.
        oldPassword = oldPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            shakeAndShowError(oldPasswordInput, "dpay_is_null_error");
            return false;
        }
        newPassword = newPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            shakeAndShowError(newPasswordInput, "dpay_is_null_error");
            return false;
        } else if (newPassword.length() < 7 || newPassword.length() > 15) {
            shakeAndShowError(newPasswordInput, "dpay_password_not_meet_requirements");
            return false;
        }
        return true;
    }

    // Replaces the stored password only when one was saved before
    final void updateSavedPassword() {
        if (!TextUtils.isEmpty(DPayConfig.getInstance().getUserId())) {
            // Uses the same encrypt-then-Base64 format as LoginPage.savePassword, so a later
            // restore on the login page decrypts to the new password.
            byte[] encrypted = JniUtils.encrypt(newPassword.getBytes());
            DPayConfig.getInstance().setUserId(Base64.encodeToString(encrypted, Base64.NO_WRAP));
        }
    }
}
