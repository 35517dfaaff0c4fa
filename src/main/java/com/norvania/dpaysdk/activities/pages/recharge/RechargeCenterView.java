/*
 * Runs one recharge screen. recharge parses and checks the amount, sends a logged-out user to
 * login, or starts a background task that creates an order and, if that succeeds, queries its
 * status. amount, rechargeMode and createdOrder are shared between the UI thread and the task's
 * thread. onTaskComplete adds each created order to orders and resets the activity result to the
 * whole list, so the caller gets every order of the visit, paid or not.
 */
package com.norvania.dpaysdk.activities.pages.recharge;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.activities.pages.BasePage;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.ServerApi;
import com.norvania.dpaysdk.api.response.ApiResponse;
import com.norvania.dpaysdk.api.response.CreateRechargeResponse;
import com.norvania.dpaysdk.api.response.QueryRechargeResponse;
import com.norvania.dpaysdk.entity.DPayRechargeOrder;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.resource.ResourceHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 充值中心: the amount comes preset from the intent's "extra_recharge_amount" or is typed; each
 * recharge creates an order in the intent's "extra_recharge_mode" (0 when absent), queries its
 * status and hands every order so far back to the caller as "extra_recharge_result" with
 * RESULT_OK. A logged-out user logs in first, in recharge mode.
 */
public class RechargeCenterView extends BasePage {
    private EditText amountEdit;
    private TextView statusView;
    private Button rechargeButton;
    private View doneButton;
    /**
     * Set by recharge before execute and read by doInBackground on the task's thread.
     */
    int amount;
    /**
     * Read once from the intent in createContentView and sent with every order creation.
     */
    int rechargeMode;
    /**
     * The order created by the running task, set on the task's thread before its status query.
     */
    DPayRechargeOrder createdOrder;
    /**
     * Grows for the life of the page and is never cleared; each result holds all orders made so
     * far.
     */
    final ArrayList<DPayRechargeOrder> orders = new ArrayList<DPayRechargeOrder>();
    /**
     * Created and registered on the first recharge, then reused.
     */
    private com.norvania.dpaysdk.page.BasePage rechargeTask;
    private PageTask rechargeTaskListener = new PageTask() {

        @Override
        public Object doInBackground(Object... params) {
            // Reset first, so a failed creation leaves it null and onTaskComplete cannot pick up
            // an earlier order.
            createdOrder = null;
            CreateRechargeResponse response = ServerApi.createRecharge(rechargeMode, amount);
            // A null or unsuccessful response is returned as is, with createdOrder still null.
            if (response == null || response.getResultCode() != ResultCode.SUCCESS)
                return response;
            createdOrder = response.getRechargeOrder();
            // The status query uses both ids from the new order.
            return ApiFacade.queryRecharge(createdOrder.rechargeId, createdOrder.uRechargeId);
        }

        @Override
        public void onTaskComplete(String taskId, Object result, boolean isErrorDealt) {
            // A non-null createdOrder means creation succeeded, whatever the status query
            // returned.
            if (createdOrder != null) {
                // The order exists even when its status query failed; it then stays unpaid.
                if (!isErrorDealt && ((ApiResponse) result).getResultCode() == ResultCode.SUCCESS)
                    createdOrder.status = ((QueryRechargeResponse) result).getRechargeOrder().status;
                // Added even when still unpaid, so every created order is reported.
                orders.add(createdOrder);
                // Status 1 picks the paid text and any other value the unpaid text, with
                // rechargeId formatted in; for example, status 0 shows unpaid.
                statusView.setText(String.format(ResourceHelper.getString(createdOrder.status == 1 ? "dpay_recharge_paid"
                        : "dpay_recharge_unpaid"), createdOrder.rechargeId));

                Intent data = new Intent();
                // The whole list goes in each time; after two recharges the extra holds both
                // orders.
                data.putExtra("extra_recharge_result", (Serializable) orders);
                // Replaces any earlier result, so finishing the activity returns the latest full
                // list.
                getActivity().setResult(Activity.RESULT_OK, data);
            } else if (!isErrorDealt) {
                showToast(((ApiResponse) result).getResultCode().message);
            }
            // Re-enabled on every outcome, ready for another recharge.
            rechargeButton.setEnabled(true);
        }
    };

    public RechargeCenterView(PageActivity pageActivity) {
        super(pageActivity);
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString("dpay_recharge_center");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(ResourceHelper.getLayoutId("dpay_recharge_center"), null);
        amountEdit = (EditText) root.findViewById(ResourceHelper.getViewId("dpay_et_recharge_amount"));
        statusView = (TextView) root.findViewById(ResourceHelper.getViewId("dpay_tv_recharge_status"));
        rechargeButton = (Button) root.findViewById(ResourceHelper.getViewId("dpay_btn_recharge"));
        rechargeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recharge();
            }
        });

        // An absent mode is sent as 0.
        rechargeMode = getActivity().getIntent().getIntExtra("extra_recharge_mode", 0);
        int presetAmount = getActivity().getIntent().getIntExtra("extra_recharge_amount", 0);
        // Only a positive preset fills the field; an absent extra or 0 leaves it empty.
        if (presetAmount > 0)
            amountEdit.setText(String.valueOf(presetAmount));
        return root;
    }

    @Override
    public View createFooterView(LayoutInflater inflater, ViewGroup parent) {
        // Built once; later calls return the same button.
        if (doneButton == null) {
            doneButton = inflater.inflate(ResourceHelper.getLayoutId("dpay_btn_done"), null);
            doneButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ends the activity with whatever result the last created order set.
                    finishActivity();
                }
            });
        }
        return doneButton;
    }

    private void recharge() {
        // " 30 " trims and parses to 30. Empty text, decimals such as "12.5", and values beyond
        // int range throw, and are turned into 0.
        try {
            amount = Integer.parseInt(amountEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        // Catches 0 and negatives such as "-5", so only positive amounts reach the server.
        if (amount <= 0) {
            shakeAndShowError(amountEdit, "dpay_recharge_amount_error");
            return;
        }
        // Checked before the button is disabled, so after logging in the button is still usable.
        if (!DPayManager.isUserLoggedIn()) {
            // The login page finishes in recharge mode; the user then taps recharge again.
            DPayManager.startLoginActivityForResult(getActivity(), 1, "com.norvania.dpaysdk.LoginActivity.action_recharge");
            return;
        }
        // Disabled until onTaskComplete runs, so one tap creates at most one order.
        rechargeButton.setEnabled(false);
        // One runner serves every recharge on this page.
        if (rechargeTask == null) {
            rechargeTask = new com.norvania.dpaysdk.page.BasePage(rechargeTaskListener);
            registerTask(rechargeTask);
        }
        rechargeTask.execute(null, false);
    }
}
