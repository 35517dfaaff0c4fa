/*
 * Shows one goods item with its unit price, quantity and total next to the user's balance, and
 * runs the purchase when the pay button is tapped. pay compares the total with the balance: a
 * shortfall opens the recharge center for the missing amount, otherwise a background task sends a
 * one-item purchase. On success the task copies the new balance and totals into the shared user
 * object and moves to the success page with the same goods. The pay button is disabled while a
 * purchase is being decided or sent and re-enabled once it ends.
 */
package com.norvania.dpaysdk.activities.shopping;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.activities.DPayRechargeCenterPages;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.response.PurchaseGoodsResponse;
import com.norvania.dpaysdk.entity.DPayGoods;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.page.BasePage;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.TaskHost;
import com.norvania.dpaysdk.resource.ResourceHelper;
import com.norvania.dpaysdk.utils.MathUtils;

import java.util.ArrayList;

/**
 * 订单确认界面
 *
 */
public class PurchaseConfirmPage extends MallPage {
    private TextView usernameView, balanceView, nameView, unitPriceView, quantityView, totalView;
    Button payButton;
    DPayGoodsDetails goods;
    private BasePage payTask;
    /**
     * Background work sends the current goods as a single-item purchase; completion updates the
     * user and chooses the next page or message.
     */
    private TaskHost.PageTask payTaskListener = new TaskHost.PageTask() {

        @Override
        public Object doInBackground(Object... params) {
            ArrayList<DPayGoods> goodsList = new ArrayList<DPayGoods>();
            goodsList.add(new DPayGoods(goods));

            return ApiFacade.purchaseGoods(goodsList, null);
        }

        @Override
        public void onTaskComplete(String taskId, Object object, boolean isErrorDealt) {
            if (!isErrorDealt) {
                PurchaseGoodsResponse response = (PurchaseGoodsResponse) object;
                // Success needs both the SUCCESS result code and a purchase result of 1; any other
                // pairing falls through to the messages below.
                if (response.getResultCode() == ResultCode.SUCCESS && response.getPurchaseResult() == 1) {
                    // Balance and totals are written into the shared user object, so later pages
                    // reading it see the amounts the server returned.
                    DPayUser user = DPayConfig.getInstance().getUser();
                    user.consumeTotal = response.getConsumeTotal();
                    user.balance = response.getBalance();
                    user.rechargeTotal = response.getRechargeTotal();

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_goods", goods);
                    // The success page receives the same goods so it lists only this purchase; one
                    // is created if switchToPage finds none.
                    if (!getPageManager().switchToPage(PurchaseSuccessPage.class.getSimpleName(), bundle)) {
                        PurchaseSuccessPage page = new PurchaseSuccessPage(getActivity());
                        page.setArguments(bundle);
                        getPageManager().addPage(page);
                    }
                } else if (response.getResultCode() == ResultCode.GOODS_PURCHASED) {
                    showToastRes("dpay_goods_has_purchased");
                } else {
                    // Other failures show the message carried by the result code itself.
                    showToast(response.getResultCode().message);
                }
            }
            // Re-enabled on every outcome, including when isErrorDealt is true, so the user can
            // retry.
            payButton.setEnabled(true);
        }

    };

    public PurchaseConfirmPage(PageActivity context) {
        super(context);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        super.createContentView(inflater, parent);
        View content = inflater.inflate(ResourceHelper.getLayoutId("dpay_purchase_confirm"), null);
        bindViews(content);
        return content;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        DPayGoodsDetails goods = (DPayGoodsDetails) getArguments().getParcelable("extra_goods");

        // Goods are redrawn only on first entry or when the goods id changes; the balance below is
        // refreshed on every entry.
        if (this.goods == null || goods.id != this.goods.id) {
            this.goods = goods;
            showGoods();
        }

        showUserBalance();
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString("dpay_purchase_confirm");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, LayoutInflater inflater, ViewGroup parent) {
        // The content view is rebuilt for the new configuration, and its new views are filled
        // again before it is put back into the parent.
        parent.removeView(contentView);
        contentView = createContentView(inflater, parent);
        showUserBalance();
        showGoods();
        parent.addView(contentView);
        super.onConfigurationChanged(newConfig, inflater, parent);
    }

    private void bindViews(View content) {
        payButton = (Button) content.findViewById(ResourceHelper.getViewId("dpay_btn_payment_now"));
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pay();
            }
        });

        usernameView = (TextView) content.findViewById(ResourceHelper.getViewId("dpay_tv_username"));
        balanceView = (TextView) content.findViewById(ResourceHelper.getViewId("dpay_tv_balance"));

        nameView = (TextView) content.findViewById(ResourceHelper.getViewId("dpay_goods_name"));
        unitPriceView = (TextView) content.findViewById(ResourceHelper.getViewId("dpay_tv_unit_price"));
        quantityView = (TextView) content.findViewById(ResourceHelper.getViewId("dpay_tv_goods_number"));
        totalView = (TextView) content.findViewById(ResourceHelper.getViewId("dpay_total_payment"));
    }

    private void showGoods() {
        nameView.setText(goods.name);
        unitPriceView.setText(String
                .format(ResourceHelper.getString("dpay_goods_unit_price"), goods.getPrice(), DPayManager.getAppDetail().getCurrencyName()));
        quantityView.setText(String.format(ResourceHelper.getString("dpay_goods_number"), goods.count));
        // Total is unit price times count: a price of 2.5 with count 4 shows 10.0.
        totalView.setText(Html.fromHtml(String
                .format(ResourceHelper.getString("dpay_total_payment"), goods.getPrice() * goods.count, DPayManager.getAppDetail().getCurrencyName())));
    }

    private void showUserBalance() {
        showUserInfo(DPayManager.getUserName(),
                String.format(ResourceHelper.getString("dpay_balance_colon"), DPayManager.getUserBalance(), DPayManager.getAppDetail().getCurrencyName()));
    }

    private void showUserInfo(String username, String balance) {
        usernameView.setText(username);
        balanceView.setText(Html.fromHtml(balance));
    }

    private void pay() {
        // Disabling first keeps a second tap from starting another purchase while this one is
        // being decided or sent.
        payButton.setEnabled(false);
        float needPayAmount = goods.getPrice() * goods.count;
        float balance = DPayManager.getUserBalance();
        // Remaining balance after paying, passed through MathUtils.round with 2; below zero means
        // the balance is short.
        float overage = (float) MathUtils.round(balance - needPayAmount, 2);

        if (overage < 0) {
            // Not enough balance: open the recharge center for the missing amount
            Toast.makeText(getActivity(), ResourceHelper.getString("dpay_purchase_not_enough"), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), DPayRechargeCenterPages.class);
            intent.putExtra("extra_recharge_mode", 0);
            // The shortfall is rounded up to a whole amount: balance 10.5 against a total of 12.8
            // gives an overage of about -2.3, so 3 is requested.
            intent.putExtra("extra_recharge_amount", (int) Math.ceil(Math.abs(overage)));
            getActivity().startActivity(intent);
            // No purchase runs on this path, so the button is enabled again straight away.
            payButton.setEnabled(true);
        } else {
            // Created and registered on the first payment only, then reused for later taps.
            if (payTask == null) {
                payTask = new BasePage(payTaskListener);
                registerTask(payTask);
            }
            payTask.execute(null, false);
        }
    }
}
