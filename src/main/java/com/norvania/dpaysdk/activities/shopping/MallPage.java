package com.norvania.dpaysdk.activities.shopping;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.TaskHost;
import com.norvania.dpaysdk.resource.ResourceHelper;

/**
 * Base of the mall's pages; their footer is the cart button, so the cart is reachable from every
 * mall page.
 */
public abstract class MallPage extends TaskHost {
    private View cartButton;

    public MallPage(PageActivity pageActivity) {
        super(pageActivity);
    }

    @Override
    public View createFooterView(LayoutInflater inflater, ViewGroup parent) {
        // Built once; the page activity detaches it before showing it again.
        if (cartButton == null) {
            cartButton = inflater.inflate(ResourceHelper.getLayoutId("dpay_btn_cart"), null);
            cartButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openCart();
                }
            });
        }
        return cartButton;
    }

    /**
     * Goes back to an open cart page, or opens one on top.
     */
    protected void openCart() {
        if (!getPageManager().switchToPage(ShoppingCartPage.class.getSimpleName(), null)) {
            getPageManager().addPage(new ShoppingCartPage(getActivity()));
        }
    }
}
