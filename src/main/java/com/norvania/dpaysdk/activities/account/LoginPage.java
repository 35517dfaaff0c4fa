/*
 * Login screen: it reads a user name and password, runs LoginTask in the background, and keeps the
 * user name in DPayConfig, plus an encrypted copy of the password when asked. bindViews wires
 * every view and listener and must run on each inflation, because onConfigurationChanged rebuilds
 * the layout and rebinds the fields. Saved credentials go back into the fields when the page is
 * entered and after a configuration change, and then focus moves to the password. LoginTask reads
 * userName, password and mode from this page and on success calls back into saveLoginResponse,
 * moveCartTo and notifyUserLogin.
 */
package com.norvania.dpaysdk.activities.account;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.PurchaseCache;
import com.norvania.dpaysdk.activities.pages.BasePage;
import com.norvania.dpaysdk.api.response.LoginResponse;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.listener.DPayOnSDKListener;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.TaskHost;
import com.norvania.dpaysdk.resource.ResourceHelper;
import com.norvania.dpaysdk.utils.JniUtils;

public class LoginPage extends BasePage {

    Button loginButton;
    String userName;
    String password;
    /**
     * Set in onPageCreate from the launch intent; LoginTask uses it to choose between finishing
     * the activity and showing HomePage.
     */
    int mode;

    private EditText userInput;
    private EditText passwordInput;
    private CheckBox savePasswordCheckBox;
    private ImageView accountClearIcon;
    private Button retrieveButton;// 找回密码，忘记密码

    /**
     * Created and registered on the first login attempt and reused for every later one.
     */
    private com.norvania.dpaysdk.page.BasePage taskRunner;

    public LoginPage(PageActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString("dpay_tv_welcome");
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
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(ResourceHelper.getLayoutId("dpay_login"), null);
        bindViews(view);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, LayoutInflater inflater, ViewGroup parent) {
        // The old content view is removed before the new one is added, so the parent holds one
        // copy. The fields are then refilled from the saved config, not from what was typed before
        // the change.
        parent.removeView(contentView);
        contentView = inflater.inflate(ResourceHelper.getLayoutId("dpay_login"), null);
        bindViews(contentView);
        parent.addView(contentView);
        restoreSavedCredentials();
        focusPasswordField();
        super.onConfigurationChanged(newConfig, inflater, parent);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        getActivity().refreshViews();
        // retrieveButton is disabled when tapped and enabled again here, so it works each time
        // this page is entered again.
        retrieveButton.setEnabled(true);
        restoreSavedCredentials();
        focusPasswordField();
    }

    private void bindViews(View view) {
        passwordInput = (EditText) view.findViewById(ResourceHelper.getViewId("dpay_et_password"));
        passwordInput.setOnEditorActionListener(editorActionListener);
        userInput = (EditText) view.findViewById(ResourceHelper.getViewId("dpay_et_user"));
        userInput.addTextChangedListener(textWatcher);

        savePasswordCheckBox = (CheckBox) view.findViewById(ResourceHelper.getViewId("dpay_checkbox_save_password"));
        accountClearIcon = (ImageView) view.findViewById(ResourceHelper.getViewId("dpay_iv_account_clear"));
        accountClearIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the text fires textWatcher, which hides this icon again.
                userInput.setText("");
            }
        });
        loginButton = (Button) view.findViewById(ResourceHelper.getViewId("dpay_btn_login"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    // Disabled before the task starts; LoginTask enables it again when it
                    // completes, whatever the result.
                    loginButton.setEnabled(false);
                    attemptLogin();
                }
            }
        });
        view.findViewById(ResourceHelper.getViewId("dpay_btn_regist")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes the registration page on top of this one.
                getPageManager().addPage(new RegisterPage(getActivity()));
            }
        });

        retrieveButton = (Button) view.findViewById(ResourceHelper.getViewId("dpay_btn_retrieve_password"));
        retrieveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled button ignores further taps, so the page cannot be pushed twice
                // before onEnter restores it.
                retrieveButton.setEnabled(false);
                getPageManager().addPage(new RetrievePasswordPage(getActivity()));
            }
        });

    }

    protected boolean validateInput() {
        // Both fields report the same error key, and the password is read only once the user name
        // is non-empty.
        userName = userInput.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            shakeAndShowError(userInput, "dpay_user_is_null_error");
            return false;
        }
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            shakeAndShowError(passwordInput, "dpay_user_is_null_error");
            return false;
        }
        return true;
    }

    private void attemptLogin() {
        if (taskRunner == null) {
            taskRunner = new com.norvania.dpaysdk.page.BasePage(loginTaskCallback);
            registerTask(taskRunner);
        }
        taskRunner.execute(null, false);
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Fires on the keyboard's Done action or on a hardware Enter key-down; the event can
            // be null for IME actions, hence the null check. It returns true only when a login
            // starts, so every other case falls through to the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before validation, so it is gone even when validation
                // fails.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (validateInput()) {
                    loginButton.setEnabled(false);
                    attemptLogin();
                    return true;
                }
            }
            return false;
        }
    };

    void saveLoginResponse(LoginResponse response) {
        // The profile is stored first, then the password is saved or cleared according to the
        // check box.
        saveUser(userName, response);

        savePassword();
    }

    /**
     * The copy itself, shared with the quick login and the register page.
     */
    public static void saveUser(String userName, LoginResponse response) {
        // Copies every listed value from the server response onto the cached DPayUser and stores
        // the user name in the config.
        DPayConfig config = DPayConfig.getInstance();
        config.setUserName(userName);
        DPayUser user = config.getUser();
        user.userName = userName;
        user.id = response.getId();
        user.balance = response.getBalance();
        user.rechargeTotal = response.getRechargeTotal();
        user.consumeTotal = response.getConsumeTotal();
        user.ustate = response.getUstate();
        user.email = response.getEmail();
        user.estate = response.getEstate();
        user.officialBalance = response.getOfficialBalance();
        user.officialConsumeTotal = response.getOfficialConsumeTotal();
        user.officialRechargeTotal = response.getOfficialRechargeTotal();
    }

    private void restoreSavedCredentials() {
        // Fills the user field only when a name is stored; otherwise the freshly bound field is
        // left as it is.
        String userName = DPayConfig.getInstance().getUserName();
        if (!TextUtils.isEmpty(userName)) {
            userInput.setText(userName);
        }

        // Holds what savePassword wrote: Base64 without line breaks of the JniUtils-encrypted
        // password bytes, reversed here as decode then decrypt.
        String savedPassword = DPayConfig.getInstance().getUserId();
        if (!TextUtils.isEmpty(savedPassword)) {
            passwordInput.setText(new String(JniUtils.decrypt(Base64.decode(savedPassword, Base64.NO_WRAP))));
            savePasswordCheckBox.setChecked(true);
        }
        // When there is nothing to restore, the save-password box starts checked.
        if (TextUtils.isEmpty(userInput.getText()) && TextUtils.isEmpty(passwordInput.getText())) {
            savePasswordCheckBox.setChecked(true);
        }
    }

    private void focusPasswordField() {
        // Acts only when a user name is present; the cursor goes to the end of any restored
        // password.
        if (!TextUtils.isEmpty(userInput.getText())) {
            passwordInput.requestFocus();
            passwordInput.setSelection(passwordInput.getText().length());
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon is visible only while the user field holds text.
            if (s.length() > 0) {
                accountClearIcon.setVisibility(View.VISIBLE);
            } else {
                accountClearIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // Stores the password encrypted when "save password" is checked, otherwise clears it
    private void savePassword() {
        if (savePasswordCheckBox.isChecked()) {
            // getBytes here and new String in restoreSavedCredentials both use the platform
            // default charset, so the two ends of the round trip match.
            byte[] encrypted = JniUtils.encrypt(passwordInput.getText().toString().trim().getBytes());
            DPayConfig.getInstance().setUserId(Base64.encodeToString(encrypted, Base64.NO_WRAP));
        } else {
            // Unchecking stores an empty value, so the next restore leaves the password field
            // empty.
            DPayConfig.getInstance().setUserId("");
        }
    }

    static void moveCartTo(int userId) {
        PurchaseCache cart = PurchaseCache.getInstance();
        // Purchases held under id 0 are removed and added under the logged-in user's id.
        cart.addPurchases(userId, cart.removePurchases(0));
    }

    final void notifyUserLogin() {
        // Walks from the last listener to the first and skips null entries; going backwards means
        // a listener that removes itself during the callback does not shift the ones still to be
        // visited.
        for (int i = DPayManager.listeners.size() - 1; i >= 0; i--) {
            DPayOnSDKListener listener = DPayManager.listeners.get(i);
            if (listener != null) listener.onUserLogin();
        }
    }

    /**
     * Though declared last, it is still initialised before the constructor body runs, like every
     * field initialiser; both arguments are this page.
     */
    private TaskHost.PageTask loginTaskCallback = new LoginTask(this, this);

}
