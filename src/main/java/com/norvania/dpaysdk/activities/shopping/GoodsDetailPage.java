/*
 * Shows one goods from the "extra_goods" argument and lets the user choose a count before buying
 * it. onEnter fills the views from the arguments each time the page is shown, and it keeps the
 * typed count when the same goods id comes back. Both buttons go through readPurchase, which
 * checks the count and builds a purchase object. Buy now hands that object to the confirm page,
 * and add to cart stores it for the current user and then opens the cart.
 */
package com.norvania.dpaysdk.activities.shopping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.PurchaseCache;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.resource.ResourceHelper;

/**
 * 商品详情界面: the goods from the "extra_goods" argument and a count (1..999999; one-off goods
 * are bought once), bought now or added to the cart.
 */
public class GoodsDetailPage extends MallPage {
    private TextView nameView, priceView, descriptionView;
    private EditText countEdit;
    /**
     * The goods shown last: onEnter compares its id with the new argument to decide whether to
     * reset the count, and readPurchase builds each purchase from it.
     */
    DPayGoodsDetails goods;

    public GoodsDetailPage(PageActivity pageActivity) {
        super(pageActivity);
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString("dpay_goods_detail");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(ResourceHelper.getLayoutId("dpay_goods_detail"), null);
        nameView = (TextView) root.findViewById(ResourceHelper.getViewId("dpay_goods_name"));
        priceView = (TextView) root.findViewById(ResourceHelper.getViewId("dpay_goods_price"));
        descriptionView = (TextView) root.findViewById(ResourceHelper.getViewId("dpay_goods_description"));
        countEdit = (EditText) root.findViewById(ResourceHelper.getViewId("dpay_et_goods_count"));

        root.findViewById(ResourceHelper.getViewId("dpay_btn_buy_now")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DPayGoodsDetails purchase = readPurchase();
                if (purchase != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_goods", purchase);
                    // An open confirm page is reused with the new bundle; only when switching
                    // fails is a new page built with the same bundle and added.
                    if (!getPageManager().switchToPage(PurchaseConfirmPage.class.getSimpleName(), bundle)) {
                        PurchaseConfirmPage page = new PurchaseConfirmPage(getActivity());
                        page.setArguments(bundle);
                        getPageManager().addPage(page);
                    }
                }
            }
        });
        root.findViewById(ResourceHelper.getViewId("dpay_btn_add_cart")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DPayGoodsDetails purchase = readPurchase();
                if (purchase != null) {
                    // The cart keeps its own copy, merged by goods id.
                    PurchaseCache.getInstance().addPurchase(DPayManager.getUserId(), purchase);
                    openCart();
                }
            }
        });
        return root;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // The arguments are read on every entry, so a page switched to with a new bundle shows the
        // new goods.
        DPayGoodsDetails goods = (DPayGoodsDetails) getArguments().getParcelable("extra_goods");
        // The count restarts at 1 only when another goods is shown.
        if (this.goods == null || goods.id != this.goods.id) {
            countEdit.setText("1");
        }
        this.goods = goods;
        nameView.setText(goods.name);
        priceView.setText(String.format(ResourceHelper.getString("dpay_goods_unit_price"), goods.getPrice(), DPayManager.getAppDetail()
                .getCurrencyName()));
        descriptionView.setText(goods.description);
        // One-off goods (type 2) are bought once, so their count stays 1.
        if (goods.type == 2)
            countEdit.setText("1");
        // This runs on every entry, so a goods of another type shown after a type 2 one gets an
        // editable field back.
        countEdit.setEnabled(goods.type != 2);
    }

    /**
     * A copy of the goods carrying the typed count, or null (with a message) when the count is
     * not a number within 1..999999.
     */
    private DPayGoodsDetails readPurchase() {
        int count;
        try {
            // Spaces around the number are ignored, so " 12 " gives 12; empty text, non-digits or
            // a value beyond int range throw and become 0, which the range check then rejects.
            count = Integer.parseInt(countEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            count = 0;
        }
        // For example, 0 or 1000000 shows the count error and buys nothing.
        if (count < 1 || count > 999999) {
            showToastRes("dpay_goods_count_error");
            return null;
        }
        // The purchase is a new object, so its count is set there and not on this.goods.
        DPayGoodsDetails purchase = new DPayGoodsDetails(goods);
        purchase.count = count;
        return purchase;
    }
}
