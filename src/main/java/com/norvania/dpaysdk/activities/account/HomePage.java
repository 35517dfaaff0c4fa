/*
 * Shows the logged-in account and routes its four buttons. Modify password and bind mail open
 * pages on the same page stack, feedback starts a separate activity, and logout calls the SDK and
 * then swaps this page for LoginPage. The views are looked up once in createContentView and
 * refilled in onEnter each time the page is shown.
 */
package com.norvania.dpaysdk.activities.account;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.activities.DPayOtherPages;
import com.norvania.dpaysdk.activities.pages.BasePage;
import com.norvania.dpaysdk.listener.DPayLogoutListener;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.resource.ResourceHelper;

/**
 * The logged-in user's page: name, balance and mail, with modify password, bind mail, feedback
 * and logout. Logging out, whatever the answer, replaces this page with the login page, as the
 * modify password page replaces it.
 */
public class HomePage extends BasePage implements View.OnClickListener {

    /**
     * Looked up once in createContentView and refilled on every onEnter.
     */
    private TextView userNameText, balanceText, mailText;
    /**
     * onClick tells these apart by identity.
     */
    private View modifyButton, bindButton, feedbackButton, logoutButton;

    public HomePage(PageActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString("dpay_user_center");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(ResourceHelper.getLayoutId("dpay_home"), null);
        userNameText = (TextView) view.findViewById(ResourceHelper.getViewId("dpay_tv_username"));
        balanceText = (TextView) view.findViewById(ResourceHelper.getViewId("dpay_tv_balance"));
        mailText = (TextView) view.findViewById(ResourceHelper.getViewId("dpay_tv_mail"));
        modifyButton = bind(view, "dpay_btn_modify_password");
        bindButton = bind(view, "dpay_btn_bind_mail");
        feedbackButton = bind(view, "dpay_btn_feedback");
        logoutButton = bind(view, "dpay_btn_logout");
        return view;
    }

    /**
     * Looks the view up by resource name and routes its clicks to onClick; an id absent from the
     * layout fails with NullPointerException at setOnClickListener.
     */
    private View bind(View view, String id) {
        View v = view.findViewById(ResourceHelper.getViewId(id));
        v.setOnClickListener(this);
        return v;
    }

    /**
     * Shows the account every time the page comes back, so a mail bound meanwhile is shown.
     */
    @Override
    public void onEnter() {
        super.onEnter();
        // The format strings take the user name, the balance with the currency name, and the mail;
        // the balance string goes through Html.fromHtml so its markup is shown.
        userNameText.setText(String.format(ResourceHelper.getString("dpay_home_user_name"), DPayManager.getUserName()));
        balanceText.setText(Html.fromHtml(String.format(ResourceHelper.getString("dpay_balance_colon"),
                DPayManager.getUserBalance(), DPayManager.getAppDetail().getCurrencyName())));
        // An empty or null mail shows the not-bound text instead.
        String mail = DPayConfig.getInstance().getUser().email;
        mailText.setText(String.format(ResourceHelper.getString("dpay_home_mail"),
                TextUtils.isEmpty(mail) ? ResourceHelper.getString("dpay_mail_not_bound") : mail));
    }

    @Override
    public void onClick(View v) {
        if (v == modifyButton) {
            // ModifyPasswordTask brings a new HomePage back on success, so this one gives way.
            closePage();
            getPageManager().addPage(new ModifyPasswordPage(getActivity()));
        } else if (v == bindButton) {
            // Bind mail is stacked above this page, which stays underneath and is refreshed by
            // onEnter on return.
            getPageManager().addPage(new BindMailSimplePage(getActivity()));
        } else if (v == feedbackButton) {
            getActivity().startActivity(new Intent(getActivity(), DPayOtherPages.class));
        } else if (v == logoutButton) {
            // Disabled to stop a second logout request, and never enabled again here, since the
            // callback closes the page.
            v.setEnabled(false);
            DPayManager.logout(new DPayLogoutListener() {
                @Override
                public void onLogout(DPayResultCode resultCode) {
                    // The request may answer after the activity started finishing; then the pages
                    // are left alone.
                    if (getActivity().isFinishing()) return;
                    // The result code is not checked, so any answer leads to the login page.
                    closePage();
                    getPageManager().addPage(new LoginPage(getActivity()));
                }
            });
        }
    }
}
