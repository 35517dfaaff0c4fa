/*
 * Lists the current user's cart from PurchaseCache and buys all of it in one request. Check out
 * copies the cart into checkOutGoods on the main thread, disables the button and runs the
 * registered pay task, whose background step sends that copy through ApiFacade.purchaseGoods. On
 * success the user's balance and totals are taken from the answer and the success page is shown.
 * Every completion enables the button again.
 */
package com.norvania.dpaysdk.activities.shopping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvania.dpaysdk.DPayConfig;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.PurchaseCache;
import com.norvania.dpaysdk.adapter.ShoppingCartAdapter;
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

import java.util.ArrayList;

/**
 * 购物车界面: the current user's cart; check out buys the whole cart in one purchase and shows the
 * success page, which lists the cart and empties it.
 */
public class ShoppingCartPage extends MallPage {
    /**
     * Created in createContentView; onEnter calls it, so the content view has to exist before the
     * first onEnter.
     */
    private ShoppingCartAdapter cartAdapter;
    private View checkOutButton;
    /**
     * The cart as sent, taken on the main thread when check out is pressed.
     */
    private ArrayList<DPayGoods> checkOutGoods;
    /**
     * Built and registered on the first check out only; later check outs execute the same task
     * again.
     */
    private BasePage payTask;
    private TaskHost.PageTask payTaskListener = new TaskHost.PageTask() {

        @Override
        public Object doInBackground(Object... params) {
            // Runs off the main thread and reads only the copy made in checkOut, not the live
            // cart.
            return ApiFacade.purchaseGoods(checkOutGoods, null);
        }

        @Override
        public void onTaskComplete(String taskId, Object object, boolean isErrorDealt) {
            // When isErrorDealt is set the answer is not read here, and only the button is enabled
            // again.
            if (!isErrorDealt) {
                PurchaseGoodsResponse response = (PurchaseGoodsResponse) object;
                // Both checks are needed: a SUCCESS code with any purchase result other than 1
                // shows the code's message instead.
                if (response.getResultCode() == ResultCode.SUCCESS && response.getPurchaseResult() == 1) {
                    DPayUser user = DPayConfig.getInstance().getUser();
                    user.consumeTotal = response.getConsumeTotal();
                    user.balance = response.getBalance();
                    user.rechargeTotal = response.getRechargeTotal();

                    // No "extra_goods": the success page lists the cached cart, then empties it.
                    if (!getPageManager().switchToPage(PurchaseSuccessPage.class.getSimpleName(), new Bundle())) {
                        PurchaseSuccessPage page = new PurchaseSuccessPage(getActivity());
                        page.setArguments(new Bundle());
                        getPageManager().addPage(page);
                    }
                } else {
                    showToast(response.getResultCode().message);
                }
            }
            // Runs on every completion, success or not, and undoes the disable done in checkOut.
            checkOutButton.setEnabled(true);
        }

    };

    public ShoppingCartPage(PageActivity pageActivity) {
        super(pageActivity);
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString("dpay_cart");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(ResourceHelper.getLayoutId("dpay_shopping_cart"), null);
        ListView listView = (ListView) root.findViewById(ResourceHelper.getViewId("dpay_lv_cart"));
        listView.setEmptyView(root.findViewById(ResourceHelper.getViewId("dpay_tv_cart_empty")));
        cartAdapter = new ShoppingCartAdapter(getActivity());
        listView.setAdapter(cartAdapter);
        return root;
    }

    @Override
    public View createFooterView(LayoutInflater inflater, ViewGroup parent) {
        // Overrides the mall footer, so the cart page shows check out in place of the cart button;
        // the button is built once and reused.
        if (checkOutButton == null) {
            checkOutButton = inflater.inflate(ResourceHelper.getLayoutId("dpay_btn_check_out"), null);
            checkOutButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkOut();
                }
            });
        }
        return checkOutButton;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // The cart may have grown, or the user changed, while another page was shown.
        cartAdapter.notifyDataSetChanged();
    }

    private void checkOut() {
        // Read for the current user id at each tap, so a change of user between taps sends that
        // user's cart.
        ArrayList<DPayGoodsDetails> cart = PurchaseCache.getInstance().getPurchases(DPayManager.getUserId());
        if (cart.isEmpty()) {
            showToastRes("dpay_cart_empty");
            return;
        }
        // A new list on each tap; the background step reads this field, so it has to be filled
        // before execute.
        checkOutGoods = new ArrayList<DPayGoods>();
        for (DPayGoodsDetails details : cart) {
            checkOutGoods.add(new DPayGoods(details));
        }
        // Disabled until the purchase answers, so one tap sends one purchase.
        checkOutButton.setEnabled(false);
        if (payTask == null) {
            payTask = new BasePage(payTaskListener);
            registerTask(payTask);
        }
        payTask.execute(null, false);
    }
}
