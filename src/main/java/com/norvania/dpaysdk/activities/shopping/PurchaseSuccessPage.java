/*
 * Confirms a purchase by listing the bought goods with their combined cost and the user's balance.
 * onEnter takes a single goods item from the arguments, or when there is none lists the user's
 * cached purchases and then removes them from the cache. The balance is first drawn from the
 * locally stored value, then a background request for the app config replaces the user's balances
 * and totals and redraws the balance line. The back button returns to the shopping mall page.
 */
package com.norvania.dpaysdk.activities.shopping;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.PurchaseCache;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.response.AppConfigResponse;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.page.BasePage;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.TaskHost;
import com.norvania.dpaysdk.resource.ResourceHelper;
import com.norvania.dpaysdk.ui.views.PurchaseItemViews;

import java.util.ArrayList;

/**
 * 购买成功界面
 *
 */
public class PurchaseSuccessPage extends MallPage {

    private Button backButton;
    private TextView usernameView, totalView;
    TextView balanceView;
    private LinearLayout purchasesContainer;
    private DPayGoodsDetails goods;
    private BasePage balanceLoader;
    /**
     * Refreshes every balance and total on the shared user object from the app config answer; only
     * a SUCCESS result changes them or the screen.
     */
    private TaskHost.PageTask balanceTask = new TaskHost.PageTask() {

        @Override
        public Object doInBackground(Object... params) {
            return ApiFacade.getAppConfig();
        }

        @Override
        public void onTaskComplete(String taskId, Object object, boolean isErrorDealt) {
            if (!isErrorDealt) {
                AppConfigResponse response = (AppConfigResponse) object;
                if (response.getResultCode() == ResultCode.SUCCESS) {
                    DPayUser user = DPayConfig.getInstance().getUser();
                    user.balance = response.getBalance();
                    user.consumeTotal = response.getConsumeTotal();
                    user.rechargeTotal = response.getRechargeTotal();
                    user.officialBalance = response.getOfficialBalance();
                    user.officialConsumeTotal = response.getOfficialConsumeTotal();
                    user.officialRechargeTotal = response.getOfficialRechargeTotal();
                    balanceView.setText(Html.fromHtml(String.format(ResourceHelper.getString("dpay_balance_colon"), user.balance, DPayManager.getAppDetail()
                            .getCurrencyName())));
                }
            }
        }

    };

    public PurchaseSuccessPage(PageActivity pageActivity) {
        super(pageActivity);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        super.createContentView(inflater, parent);
        View root = inflater.inflate(ResourceHelper.getLayoutId("dpay_purchase_successed"), null);
        bindViews(root);
        return root;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // No arguments or no goods key clears the field, so showPurchases falls back to the cached
        // purchases.
        if (getArguments() == null || !getArguments().containsKey("extra_goods")) {
            goods = null;
        } else {
            DPayGoodsDetails goods = (DPayGoodsDetails) getArguments().getParcelable("extra_goods");
            // A goods item with the same id as the one already held is ignored and the held object
            // is kept.
            if (this.goods == null || goods.id != this.goods.id) {
                this.goods = goods;
            }
        }
        showPurchases();

        usernameView.setText(DPayManager.getUserName());
        balanceView
                .setText(Html.fromHtml(String.format(ResourceHelper.getString("dpay_balance_colon"), DPayManager.getUserBalance(), DPayManager.getAppDetail()
                        .getCurrencyName())));

        // The balance is then asked of the server, and the line redrawn with it.
        if (balanceLoader == null) {
            balanceLoader = new BasePage(balanceTask);
            registerTask(balanceLoader);
        }
        balanceLoader.execute(null, false);
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString("dpay_purchase_successed");
    }

    private void bindViews(View root) {

        backButton = (Button) root.findViewById(ResourceHelper.getViewId("dpay_btn_back_shopping_mall"));
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the existing shopping mall page when one is found; otherwise a new one is
                // created and added, with no arguments in either case.
                if (!getPageManager().switchToPage(ShoppingMallPage.class.getSimpleName(), null)) {
                    ShoppingMallPage page = new ShoppingMallPage(getActivity());
                    getPageManager().addPage(page);
                }
            }
        });

        usernameView = (TextView) root.findViewById(ResourceHelper.getViewId("dpay_tv_username"));
        balanceView = (TextView) root.findViewById(ResourceHelper.getViewId("dpay_tv_balance"));
        totalView = (TextView) root.findViewById(ResourceHelper.getViewId("dpay_total_payment"));
        purchasesContainer = (LinearLayout) root.findViewById(ResourceHelper.getViewId("dpay_ll_purchase"));
    }

    private void showPurchases() {
        // Cleared first because onEnter calls this on every entry and would otherwise stack the
        // items again.
        purchasesContainer.removeAllViews();

        // Without a single goods item, show the cached purchases of the current user
        ArrayList<DPayGoodsDetails> list;
        if (goods == null)
            list = PurchaseCache.getInstance().getPurchases(DPayManager.getUserId());
        else {
            list = new ArrayList<DPayGoodsDetails>();
            list.add(goods);
        }

        float total = 0;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            DPayGoodsDetails goods = list.get(i);
            // Sums price times count over all items: 2.5 × 2 plus 1.0 × 3 gives 8.0.
            total += goods.getPrice() * goods.count;
            purchasesContainer.addView(PurchaseItemViews.createGoodsView(getActivity(), goods));
            // Dividers go only between items, so three items get two dividers and a single item
            // gets none.
            if (i < count - 1)
                purchasesContainer.addView(PurchaseItemViews.createDivider(getActivity()));
        }
        totalView.setText(Html.fromHtml(String.format(ResourceHelper.getString("dpay_total_cost"), total, DPayManager.getAppDetail().getCurrencyUnit(),
                DPayManager.getAppDetail().getCurrencyName())));

        // Cached purchases are dropped once shown; a single goods item passed in leaves the cache
        // untouched.
        if (goods == null)
            PurchaseCache.getInstance().removePurchases(DPayManager.getUserId());
    }
}
