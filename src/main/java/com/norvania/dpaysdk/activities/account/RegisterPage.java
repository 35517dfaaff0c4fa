/*
 * Collects a user name, password and optional mail, then registers them on a background task. On
 * success it saves the user, moves the cart to the new id, and replaces itself and the LoginPage
 * beneath it with BindMailPage before listeners hear of the login. validateInput copies the
 * trimmed input into fields that doInBackground reads, so validation runs before every execute.
 */
package com.norvania.dpaysdk.activities.account;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.activities.pages.BasePage;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.ServerApi;
import com.norvania.dpaysdk.api.response.RegisterResponse;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.resource.ResourceHelper;

/**
 * Registers an account (mail optional); opened from LoginPage. The server logs the new account
 * in, so on success the login ends as on the login page and the flow goes on to BindMailPage,
 * whose mode ends it.
 */
public class RegisterPage extends BasePage {

    /**
     * Built once by createFooterView and returned again on later calls.
     */
    private View submitButton;
    private EditText userInput, passwordInput, mailInput;
    /**
     * Trimmed snapshots of the input, written by validateInput and read on the task's thread.
     */
    private String userName, password, mail;
    /**
     * Created and registered on the first valid submit, then reused, so it is registered only
     * once.
     */
    private com.norvania.dpaysdk.page.BasePage taskRunner;

    public RegisterPage(PageActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString("dpay_register");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(ResourceHelper.getLayoutId("dpay_register"), null);
        userInput = (EditText) view.findViewById(ResourceHelper.getViewId("dpay_et_user"));
        passwordInput = (EditText) view.findViewById(ResourceHelper.getViewId("dpay_et_password"));
        mailInput = (EditText) view.findViewById(ResourceHelper.getViewId("dpay_et_mail"));
        return view;
    }

    @Override
    public View createFooterView(LayoutInflater inflater, ViewGroup parent) {
        // The footer may be asked for more than once; the same button comes back, keeping its
        // listener and enabled state.
        if (submitButton == null) {
            submitButton = inflater.inflate(ResourceHelper.getLayoutId("dpay_btn_submit"), null);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateInput()) {
                        // Stays disabled until onTaskComplete, so one submit cannot start two
                        // registrations.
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
     * Checks the name, then the password; the first empty one is shaken, shown an error, and stops
     * the submit. For example, "   " trims to empty. The mail is not checked, so an empty mail is
     * sent.
     */
    private boolean validateInput() {
        userName = userInput.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            shakeAndShowError(userInput, "dpay_is_null_error");
            return false;
        }
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            shakeAndShowError(passwordInput, "dpay_is_null_error");
            return false;
        }
        mail = mailInput.getText().toString().trim();
        return true;
    }

    private PageTask task = new PageTask() {
        @Override
        public Object doInBackground(Object... params) {
            // Runs off the UI thread; its return value reaches onTaskComplete as result.
            return ServerApi.register(userName, password, mail);
        }

        @Override
        public void onTaskComplete(String taskId, Object result, boolean isErrorDealt) {
            // When isErrorDealt is set, the result is not read; only the button is re-enabled.
            if (!isErrorDealt) {
                RegisterResponse response = (RegisterResponse) result;
                if (response.getResultCode() == ResultCode.SUCCESS) {
                    LoginPage.saveUser(userName, response);
                    LoginPage.moveCartTo(response.getId());
                    // A password saved for an earlier account must not be used with this name.
                    DPayConfig.getInstance().setUserId("");
                    // Logged in now: this page and the login page under it give way to
                    // BindMailPage, as a login replaces the login page, and the SDK listeners hear
                    // of the login.
                    closePage();
                    // Once this page is closed, the page beneath must be the LoginPage, or this
                    // cast throws.
                    LoginPage loginPage = (LoginPage) getPageManager().getCurrentPage();
                    // The login page is removed before BindMailPage is added, so going back does
                    // not land on it.
                    getPageManager().closePage(loginPage);
                    getPageManager().addPage(new BindMailPage(getActivity()));
                    // Listeners are told only after the pages have been swapped.
                    loginPage.notifyUserLogin();
                } else {
                    // On failure the server's message is shown and the form stays for another try.
                    showToast(response.getResultCode().message);
                }
            }
            // Re-enabled on every outcome, including errors the task runner handled.
            submitButton.setEnabled(true);
        }
    };
}
